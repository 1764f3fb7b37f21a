package com.selvitro.dualcamera;

/** Texts shared by the camera screens. */
public final class ProjectStatic {
    /**
     * Public and not final, so any class can replace this text at runtime.
     */
    public static String suggestTurnCamera = "Now turn to the back camera";

    private ProjectStatic() {
    }
}
