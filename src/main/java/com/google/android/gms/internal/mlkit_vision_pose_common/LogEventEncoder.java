/*
 * Encodes a LogEventRecord by copying its three fields, tagged with zzch properties 1 to 3, into
 * the supplied ObjectEncoderContext. The descriptors are built once at class load and reused by
 * the shared INSTANCE.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class LogEventEncoder implements ObjectEncoder {
    public static final LogEventEncoder INSTANCE = new LogEventEncoder();
    public static final FieldDescriptor logEventKeyField;
    public static final FieldDescriptor eventCountField;
    public static final FieldDescriptor inferenceDurationStatsField;

    static {
        // Tags 1 to 3 follow the order in which encode adds the fields.
        logEventKeyField = FieldDescriptor.builder("logEventKey").withProperty(new zzch(1)).build();
        eventCountField = FieldDescriptor.builder("eventCount").withProperty(new zzch(2)).build();
        inferenceDurationStatsField = FieldDescriptor.builder("inferenceDurationStats").withProperty(new zzch(3)).build();
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) throws IOException {
        // A value of any other type fails here with ClassCastException, so nothing reaches the
        // context.
        LogEventRecord logEventRecord = (LogEventRecord) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        objectEncoderContext.add(logEventKeyField, logEventRecord.logEventKey);
        objectEncoderContext.add(eventCountField, logEventRecord.eventCount);
        objectEncoderContext.add(inferenceDurationStatsField, logEventRecord.inferenceDurationStats);
    }
}
