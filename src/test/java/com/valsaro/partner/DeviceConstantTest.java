package com.valsaro.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class DeviceConstantTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gidIsStableAndPersisted() throws Exception {
        String gid = DeviceConstant.getGid(context);
        assertTrue(gid.startsWith("x") && gid.length() > 1);
        DeviceConstant.getInstance().generateGID(context);
        assertEquals(gid, DeviceConstant.getInstance().getGID());

        // a new instance (a new start) reads the saved id even when the device values changed
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "another");
        Constructor<DeviceConstant> constructor = DeviceConstant.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        DeviceConstant restarted = constructor.newInstance();
        restarted.generateGID(context);
        assertEquals(gid, restarted.getGID());
    }

    @Test
    public void networkTypeFollowsTheConnection() {
        DeviceConstant.getInstance().generateGID(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", DeviceConstant.getInstance().getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("2", DeviceConstant.getInstance().getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", DeviceConstant.getInstance().getNetworkType());
    }
}
