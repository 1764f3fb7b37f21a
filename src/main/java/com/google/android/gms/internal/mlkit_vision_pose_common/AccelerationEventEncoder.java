package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Encodes an AccelerationEvent as ten fields, each tied to a zzcm tag from 1 to 10 set up in
 * the static block. The tag, not the name or the order of the add calls, identifies a field, so a
 * changed tag number changes what readers of the encoded data see.
 */
public final class AccelerationEventEncoder implements ObjectEncoder {
    public static final AccelerationEventEncoder INSTANCE;
    public static final FieldDescriptor DURATION_MS;
    public static final FieldDescriptor ERROR_CODE;
    public static final FieldDescriptor IS_COLD_CALL;
    public static final FieldDescriptor AUTO_MANAGE_MODEL_ON_BACKGROUND;
    public static final FieldDescriptor AUTO_MANAGE_MODEL_ON_LOW_MEMORY;
    public static final FieldDescriptor IS_NN_API_ENABLED;
    public static final FieldDescriptor EVENTS_COUNT;
    public static final FieldDescriptor OTHER_ERRORS;
    public static final FieldDescriptor REMOTE_CONFIG_VALUE_FOR_ACCELERATION;
    public static final FieldDescriptor IS_ACCELERATED;

    @Override
    public final void encode(final Object object, final Object rawContext) throws IOException {
        // Any object that is not an AccelerationEvent fails here with a ClassCastException before
        // anything is written to the context.
        final AccelerationEvent obj = (AccelerationEvent)object;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext)rawContext;
        // The add calls run in tag order, 1 to 10, which keeps this method easy to check against
        // the descriptors below.
        objectEncoderContext.add(AccelerationEventEncoder.DURATION_MS, obj.durationMs);
        objectEncoderContext.add(AccelerationEventEncoder.ERROR_CODE, obj.errorCode);
        objectEncoderContext.add(AccelerationEventEncoder.IS_COLD_CALL, obj.isColdCall);
        objectEncoderContext.add(AccelerationEventEncoder.AUTO_MANAGE_MODEL_ON_BACKGROUND, obj.autoManageModelOnBackground);
        objectEncoderContext.add(AccelerationEventEncoder.AUTO_MANAGE_MODEL_ON_LOW_MEMORY, obj.autoManageModelOnLowMemory);
        // Tags 6, 7 and 8 are always given null, whatever obj holds, so these three fields never
        // carry a value from the event.
        objectEncoderContext.add(AccelerationEventEncoder.IS_NN_API_ENABLED, null);
        objectEncoderContext.add(AccelerationEventEncoder.EVENTS_COUNT, null);
        objectEncoderContext.add(AccelerationEventEncoder.OTHER_ERRORS, null);
        // Tag 9 sits between the three null fields and tag 10, so it keeps its own number even
        // though it is added after them.
        objectEncoderContext.add(AccelerationEventEncoder.REMOTE_CONFIG_VALUE_FOR_ACCELERATION, obj.remoteConfigValueForAcceleration);
        objectEncoderContext.add(AccelerationEventEncoder.IS_ACCELERATED, obj.isAccelerated);
    }

    static {
        INSTANCE = new AccelerationEventEncoder();
        // Each descriptor pairs a field name with one zzcm property. The tag numbers must
        // stay unique within this message: two descriptors with the same tag would collide in the
        // encoded output.
        DURATION_MS = FieldDescriptor.builder("durationMs").withProperty(new zzch(1)).build();
        ERROR_CODE = FieldDescriptor.builder("errorCode").withProperty(new zzch(2)).build();
        IS_COLD_CALL = FieldDescriptor.builder("isColdCall").withProperty(new zzch(3)).build();
        AUTO_MANAGE_MODEL_ON_BACKGROUND = FieldDescriptor.builder("autoManageModelOnBackground").withProperty(new zzch(4)).build();
        AUTO_MANAGE_MODEL_ON_LOW_MEMORY = FieldDescriptor.builder("autoManageModelOnLowMemory").withProperty(new zzch(5)).build();
        IS_NN_API_ENABLED = FieldDescriptor.builder("isNnApiEnabled").withProperty(new zzch(6)).build();
        EVENTS_COUNT = FieldDescriptor.builder("eventsCount").withProperty(new zzch(7)).build();
        OTHER_ERRORS = FieldDescriptor.builder("otherErrors").withProperty(new zzch(8)).build();
        REMOTE_CONFIG_VALUE_FOR_ACCELERATION = FieldDescriptor.builder("remoteConfigValueForAcceleration").withProperty(new zzch(9)).build();
        IS_ACCELERATED = FieldDescriptor.builder("isAccelerated").withProperty(new zzch(10)).build();
    }
}
