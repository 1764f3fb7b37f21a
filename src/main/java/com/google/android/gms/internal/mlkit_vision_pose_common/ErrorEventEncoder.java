package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.bumptech.glide.load.ProtoPropertyUtil;
import com.google.android.gms.internal.ads.ProtoMapUtil;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.HashMap;

/**
 * Writes an ErrorEventRecord as four fields tagged 1 to 4. The imageInfo field never carries
 * record data.
 */
public final class ErrorEventEncoder implements ObjectEncoder {
    public static final ErrorEventEncoder INSTANCE = new ErrorEventEncoder();
    public static final FieldDescriptor errorCodeField;
    public static final FieldDescriptor isColdCallField;
    public static final FieldDescriptor imageInfoField;
    public static final FieldDescriptor detectorOptionsField;

    static {
        // The tag numbers are 1 to 4, one per field. Each descriptor must keep a distinct tag.
        HashMap createMap = ProtoMapUtil.createMap(EncodedEvent.class, new FieldTag(1));
        errorCodeField = new FieldDescriptor("errorCode", ProtoPropertyUtil.wrap(createMap));
        HashMap createMap2 = ProtoMapUtil.createMap(EncodedEvent.class, new FieldTag(2));
        isColdCallField = new FieldDescriptor("isColdCall", ProtoPropertyUtil.wrap(createMap2));
        HashMap createMap3 = ProtoMapUtil.createMap(EncodedEvent.class, new FieldTag(3));
        imageInfoField = new FieldDescriptor("imageInfo", ProtoPropertyUtil.wrap(createMap3));
        HashMap createMap4 = ProtoMapUtil.createMap(EncodedEvent.class, new FieldTag(4));
        detectorOptionsField = new FieldDescriptor("detectorOptions", ProtoPropertyUtil.wrap(createMap4));
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) throws IOException {
        // A non-ErrorEventRecord argument fails this cast with ClassCastException before any
        // output is written.
        ErrorEventRecord errorEventRecord = (ErrorEventRecord) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        objectEncoderContext.add(errorCodeField, errorEventRecord.errorCode);
        objectEncoderContext.add(isColdCallField, errorEventRecord.isColdCall);
        // imageInfo is always passed as null, whatever the record holds.
        objectEncoderContext.add(imageInfoField, (Object) null);
        // detectorOptions is added last, under tag 4.
        objectEncoderContext.add(detectorOptionsField, errorEventRecord.detectorOptions);
    }
}
