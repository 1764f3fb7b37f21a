/*
 * Encodes a SourceEvent as two fields, source and then errorCode. Each field is described by a
 * FieldDescriptor that the static block builds once, carrying a zzch property of 1 or 2.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class SourceEventEncoder implements ObjectEncoder {
    public static final SourceEventEncoder INSTANCE;
    public static final FieldDescriptor SOURCE;
    public static final FieldDescriptor ERROR_CODE;

    @Override
    public final void encode(final Object object, final Object rawContext) throws IOException {
        // A value of another type fails here with ClassCastException, while a null value passes
        // the cast and then fails when obj.source is read.
        final SourceEvent obj = (SourceEvent)object;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext)rawContext;
        objectEncoderContext.add(SourceEventEncoder.SOURCE, obj.source);
        objectEncoderContext.add(SourceEventEncoder.ERROR_CODE, obj.errorCode);
    }

    static {
        INSTANCE = new SourceEventEncoder();
        SOURCE = FieldDescriptor.builder("source").withProperty(new zzch(1)).build();
        ERROR_CODE = FieldDescriptor.builder("errorCode").withProperty(new zzch(2)).build();
    }
}
