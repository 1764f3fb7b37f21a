// Stand-in for ML Kit's shaded JSON element, over org.json values.
package com.google.android.gms.internal.mlkit_vision_pose_common;

import org.json.JSONObject;

public final class zzcy {
    private final Object value;

    public zzcy(Object value) {
        this.value = value;
    }

    /** The nested "authToken" object of an installation response. */
    public zzcy zza() {
        return zzc("authToken");
    }

    public zzcy zzc(String name) {
        return new zzcy(((JSONObject) value).opt(name));
    }

    public String zze() {
        return (String) value;
    }
}
