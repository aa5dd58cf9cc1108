/*
 * Loads the native H264Util library when the class is first used, and exposes one native call that
 * turns a byte array into an int array.
 */
package com.jalviria.E07.jni;

public class H264Util_01 {

    // ===================================================
    // Load JNI library
    static {
        System.loadLibrary("H264Util");
    }
    // ===================================================
    // Setup native methods
    public native int[] jniconvertByteToColor(byte[] data);
}
