package com.selvitro.dualcamera.utils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Reads back an object stored in the preferences as text: each byte is two letters 'a'..'p', high
 * nibble first (the form CameraFragment writes the motion path in).
 */
public final class ObjectSerializer {

    /** The object, or null for an empty or unreadable string. */
    public static Object deserialize(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            // Two letters make one byte, so an odd trailing letter is dropped.
            byte[] bytes = new byte[str.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // Example: "bc" gives (1 << 4) | 2 = 0x12.
                bytes[i] = (byte) (((str.charAt(i * 2) - 'a') << 4) | (str.charAt(i * 2 + 1) - 'a'));
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
                return in.readObject();
            }
        } catch (Exception e) {
            // Any decoding or read failure yields null instead of an exception.
            return null;
        }
    }
}
