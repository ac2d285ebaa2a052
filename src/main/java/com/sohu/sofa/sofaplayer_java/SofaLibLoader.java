/*
 * Contract for loading a native library named by a String, which may throw UnsatisfiedLinkError.
 */
package com.sohu.sofa.sofaplayer_java;

public interface SofaLibLoader {

    void loadLibrary(String so) throws UnsatisfiedLinkError, SecurityException;
}
