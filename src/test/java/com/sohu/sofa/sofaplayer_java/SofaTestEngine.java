package com.sohu.sofa.sofaplayer_java;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The engine stand-in built into target/native, installed and loaded as the host and SDKUtil do. */
public final class SofaTestEngine {
    private SofaTestEngine() {
    }

    /**
     * Links the built library at <filesDir>/sohu/libs/libsofaplayer.so, where the host installs the engine. A link,
     * not a copy: every test's files dir then leads to one file, which the JVM loads only once (a second copy would
     * bind some natives to the other copy's state).
     */
    public static String install(Context context) throws IOException {
        File lib = new File(context.getFilesDir(), "sohu/libs/libsofaplayer.so");
        lib.getParentFile().mkdirs();
        File built = new File(System.getProperty("java.library.path"), System.mapLibraryName("sofaplayer"));
        lib.delete();
        Files.createSymbolicLink(lib.toPath(), built.getAbsoluteFile().toPath());
        return lib.getAbsolutePath();
    }

    /** Loads the installed library once per JVM (a native library binds to one class loader). */
    public static void load(Context context) throws IOException {
        String path = install(context);
        assertTrue(SofaMediaPlayer.globalInitializeFromApkLoad(name -> System.load(path)));
    }

    /** Engine events come from its thread onto the main looper: run it until done, on the real clock. */
    public static void await(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
