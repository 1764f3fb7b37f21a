// Stand-in for ML Kit's acceleration analytics log event and its builder (the decompiled code had
// them under androidx.room's RoomOpenHelper and camera-effects' GlContext names).
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class LogEvent {
    public final zzsd options;
    public final zzbt events;

    private LogEvent(Builder builder) {
        this.options = builder.options;
        this.events = builder.events;
    }

    public static LogEvent zzf(Builder builder) {
        return new LogEvent(builder);
    }

    public static final class Builder {
        public zzsd options;
        public zzbt events;
    }
}
