package com.selvitro.dualcamera.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

/**
 * Permission sets the screens ask for through EasyPermissions.
 */
public final class PermissionsUtil {

    // The galleries read the app's photos and videos from shared storage: Android 13 splits the
    // storage permission by media type.
    public static String[] GetPermissionStringsGallery(Context context) {
        // 33 is Android 13; the READ_MEDIA_* permissions exist only from that level.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        // Below Android 13, one storage permission covers both images and videos.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
