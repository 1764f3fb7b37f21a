/*
 * Holds process-wide static flags and track indices for media encoding. The flags start false and
 * the indices start at zero.
 */
package com.selvitro.dualcamera;

public abstract class MediaCodecConstant {

    public static boolean mediaClosing = false;
    public static boolean encodeStart = false;
    public static boolean surfaceCreate = false;
    public static boolean surfaceChange = false;

    public static boolean videoStop = false;
    public static int videoTrackIndex;

    public static boolean audioStop = false;
    public static int audioTrackIndex;
}
