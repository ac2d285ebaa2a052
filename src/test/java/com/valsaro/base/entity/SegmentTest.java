package com.valsaro.base.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SegmentTest {
    @Test
    public void binarySearchFindsTheSegmentOfAPosition() {
        List<Segment> list = Arrays.asList(new Segment(0, 999), new Segment(1000, 4999), new Segment(6000, 9000));
        assertEquals(0, Collections.binarySearch(list, 0));
        assertEquals(1, Collections.binarySearch(list, 2500));
        assertEquals(1, Collections.binarySearch(list, 4999));
        assertEquals(2, Collections.binarySearch(list, 9000));
        assertTrue(Collections.binarySearch(list, 5500) < 0);
        assertTrue(Collections.binarySearch(list, 9001) < 0);
    }
}
