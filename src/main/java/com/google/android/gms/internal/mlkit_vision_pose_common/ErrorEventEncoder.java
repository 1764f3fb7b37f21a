/*
 * Encodes an ErrorEventRecord by writing four named fields, each tagged with a zzch numbered 1 to
 * 4, into the supplied ObjectEncoderContext. The descriptors are built once at class load and
 * shared by the single INSTANCE.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class ErrorEventEncoder implements ObjectEncoder {
    public static final ErrorEventEncoder INSTANCE = new ErrorEventEncoder();
    public static final FieldDescriptor errorCodeField;
    public static final FieldDescriptor isColdCallField;
    public static final FieldDescriptor imageInfoField;
    public static final FieldDescriptor detectorOptionsField;

    static {
        // Each field name gets its own zzch number, 1 to 4, in the same order that encode adds the
        // fields.
        errorCodeField = FieldDescriptor.builder("errorCode").withProperty(new zzch(1)).build();
        isColdCallField = FieldDescriptor.builder("isColdCall").withProperty(new zzch(2)).build();
        imageInfoField = FieldDescriptor.builder("imageInfo").withProperty(new zzch(3)).build();
        detectorOptionsField = FieldDescriptor.builder("detectorOptions").withProperty(new zzch(4)).build();
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both casts throw ClassCastException if any other record or context type is passed in,
        // before anything is written.
        ErrorEventRecord errorEventRecord = (ErrorEventRecord) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        objectEncoderContext.add(errorCodeField, errorEventRecord.errorCode);
        objectEncoderContext.add(isColdCallField, errorEventRecord.isColdCall);
        // imageInfo is always added as null; no field of the record is read for it.
        objectEncoderContext.add(imageInfoField, (Object) null);
        objectEncoderContext.add(detectorOptionsField, errorEventRecord.detectorOptions);
    }
}
