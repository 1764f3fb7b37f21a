/*
 * Provides one shared ObjectEncoder whose encode adds nothing to the context, because each call
 * throws. Class setup assigns INSTANCE and then runs a nested MapHelper chain over zzcm.class keys
 * numbered 1 to 9.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class EncodedEventEncoder11 implements ObjectEncoder {
    public static final EncodedEventEncoder11 INSTANCE;

    @Override
    public final void encode(final Object o, final Object rawContext) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException.
        if (o == null) {
            // This cast happens before the throw, so a null value with a context of the wrong type
            // fails here with a ClassCastException.
            final ObjectEncoderContext context = (ObjectEncoderContext)rawContext;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        INSTANCE = new EncodedEventEncoder11();
        // Builds the property maps for tags 1 to 9; the result is unused.
        final Class<zzcm> tag1Key = zzcm.class;
        final Class<zzcm> tag2Key = zzcm.class;
        final Class<zzcm> tag3Key = zzcm.class;
        final Class<zzcm> tag4Key = zzcm.class;
        final Class<zzcm> tag5Key = zzcm.class;
        final Class<zzcm> tag6Key = zzcm.class;
        final Class<zzcm> tag7Key = zzcm.class;
        final Class<zzcm> tag8Key = zzcm.class;
        // The chain has nine newPropertyMap calls, tag1Key through tag8Key and then zzcm.class,
        // and eight nextProperty calls with 2 through 9, starting from zzch(1) at the innermost
        // level.
        MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag8Key,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag7Key,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag6Key,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag5Key,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag4Key,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag3Key,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag2Key,
                MapHelper.nextProperty(MapHelper.newPropertyMap(tag1Key, new zzch(1)), 2)), 3)), 4)),
                5)), 6)), 7)), 8)), 9)));
    }
}
