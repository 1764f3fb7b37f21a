// Stand-in for ML Kit's shaded toString helper: "{name=value, ...}" over the zzr entries that
// follow the head; zzb_2 is the last entry. With (int, boolean) it is a builder of an error or
// metric entry (kind zza, value zzb_2).
package com.google.android.gms.internal.tflite;

import com.google.android.gms.internal.mlkit_acceleration.zzr;

public final class zzh {
    private final zzr head = new zzr();
    public Object zzb_2 = head;
    public Object zza;

    public zzh(int classId) {
    }

    public zzh(int classId, boolean unused) {
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (zzr entry = head.zzc; entry != null; entry = entry.zzc) {
            out.append(entry == head.zzc ? "" : ", ").append(entry.zza).append('=').append(entry.zzb);
        }
        return out.append('}').toString();
    }
}
