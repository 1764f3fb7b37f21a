// Stand-in for the R8 outline helper that builds ML Kit encoders' FieldDescriptor property maps.
package com.google.android.gms.internal.ads;

import com.google.android.gms.internal.mlkit_vision_pose_common.zzch;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MapHelper {
    public static HashMap newPropertyMap(Class key, Object property) {
        HashMap map = new HashMap();
        map.put(key, property);
        return map;
    }

    /** The previous field's map is complete; returns the tag property of the next field. */
    public static Object nextProperty(HashMap previous, int tag) {
        return new zzch(tag);
    }

    public static Map closePropertyMap(HashMap map) {
        return Collections.unmodifiableMap(map);
    }
}
