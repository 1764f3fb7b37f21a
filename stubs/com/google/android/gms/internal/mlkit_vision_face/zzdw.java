// Stand-in for ML Kit's shaded JSON parser, over org.json.
package com.google.android.gms.internal.mlkit_vision_face;

import com.google.android.gms.internal.mlkit_vision_pose_common.zzcy;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class zzdw {
    private final Object value;

    private zzdw(Object value) {
        this.value = value;
    }

    public static zzdw zzb(String json) {
        try {
            return new zzdw(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new com.google.android.gms.internal.mlkit_vision_pose_common.zzdc(e);
        }
    }

    public zzcy zzb() {
        if (!(value instanceof JSONObject)) {
            throw new IllegalStateException("Not a JSON object: " + value);
        }
        return new zzcy(value);
    }
}
