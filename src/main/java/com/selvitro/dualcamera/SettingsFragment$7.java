package com.selvitro.dualcamera;

/**
 * Passed as a color-picker listener but has no members, so color changes are not acted on while
 * picking.
 */
public final class SettingsFragment$7 {
}
