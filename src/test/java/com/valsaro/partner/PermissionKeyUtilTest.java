package com.valsaro.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionKeyUtilTest {
    @Test
    public void appendMkey() {
        assertEquals("http://h/v.mp4?mkey=a%2Bb", PermissionKeyUtil.appendMkey("http://h/v.mp4", "a+b"));
        assertEquals("http://h/v.mp4?x=1&mkey=k", PermissionKeyUtil.appendMkey("http://h/v.mp4?x=1", "k"));
        assertNull(PermissionKeyUtil.appendMkey(null, "k"));
        assertEquals("", PermissionKeyUtil.appendMkey("", "k"));
        assertEquals("http://h/v.mp4", PermissionKeyUtil.appendMkey("http://h/v.mp4", ""));
        assertEquals("http://h/v.mp4", PermissionKeyUtil.appendMkey("http://h/v.mp4", null));
    }
}
