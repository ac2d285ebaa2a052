package com.valsaro.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultListTest {
    @Test
    public void definitionFallsBackToTheNearestLowerThenAHigherOne() {
        // original, super and high urls, as the partner item hands them on
        ResultList list = PlayInfo.valueOf(null, "o", "s", null, "h", null, null, null, null, null, null, null, null,
                "t").mResultList;
        assertEquals("s", list.getResultByDefinition(MediaResource.Definition.SUPER).mMediaResource.mUri);
        assertEquals("o", list.getResultByDefinition(MediaResource.Definition.FOURK).mMediaResource.mUri);
        assertEquals("o", list.getCurResult().mMediaResource.mUri);
        assertEquals("h", list.getResultByDefinition(MediaResource.Definition.FLUENCY).mMediaResource.mUri);
        assertEquals("[HIGH, SUPER, ORIGINAL]", list.getSupportDefinitions().toString());
        assertEquals("[NORMAL, HIGH]", list.getSupportPlayRates().toString());

        assertNull(new ResultList().getResultByDefinition(MediaResource.Definition.HIGH));
    }
}
