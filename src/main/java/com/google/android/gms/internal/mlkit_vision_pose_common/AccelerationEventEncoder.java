package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.bumptech.glide.load.DataSource$EnumUnboxingLocalUtility;
import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.HashMap;

/**
 * Encodes an AccelerationEvent as ten fields, each tied to a ProtoField tag from 1 to 10 set up in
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
        // Each descriptor pairs a field name with one ProtoField property. The tag numbers must
        // stay unique within this message: two descriptors with the same tag would collide in the
        // encoded output.
        final HashMap durationMsProperties = MapHelper.newPropertyMap(ProtoField.class, new ProtoFieldImpl(1));
        DURATION_MS = new FieldDescriptor("durationMs", DataSource$EnumUnboxingLocalUtility.toProperties(durationMsProperties));
        final HashMap errorCodeProperties = MapHelper.newPropertyMap(ProtoField.class, new ProtoFieldImpl(2));
        ERROR_CODE = new FieldDescriptor("errorCode", DataSource$EnumUnboxingLocalUtility.toProperties(errorCodeProperties));
        final HashMap isColdCallProperties = MapHelper.newPropertyMap(ProtoField.class, new ProtoFieldImpl(3));
        IS_COLD_CALL = new FieldDescriptor("isColdCall", DataSource$EnumUnboxingLocalUtility.toProperties(isColdCallProperties));
        final HashMap autoManageModelOnBackgroundProperties = MapHelper.newPropertyMap(ProtoField.class, new ProtoFieldImpl(4));
        AUTO_MANAGE_MODEL_ON_BACKGROUND = new FieldDescriptor("autoManageModelOnBackground", DataSource$EnumUnboxingLocalUtility.toProperties(autoManageModelOnBackgroundProperties));
        final HashMap autoManageModelOnLowMemoryProperties = MapHelper.newPropertyMap(ProtoField.class, new ProtoFieldImpl(5));
        AUTO_MANAGE_MODEL_ON_LOW_MEMORY = new FieldDescriptor("autoManageModelOnLowMemory", DataSource$EnumUnboxingLocalUtility.toProperties(autoManageModelOnLowMemoryProperties));
        final HashMap isNnApiEnabledProperties = MapHelper.newPropertyMap(ProtoField.class, new ProtoFieldImpl(6));
        IS_NN_API_ENABLED = new FieldDescriptor("isNnApiEnabled", DataSource$EnumUnboxingLocalUtility.toProperties(isNnApiEnabledProperties));
        final HashMap eventsCountProperties = MapHelper.newPropertyMap(ProtoField.class, new ProtoFieldImpl(7));
        EVENTS_COUNT = new FieldDescriptor("eventsCount", DataSource$EnumUnboxingLocalUtility.toProperties(eventsCountProperties));
        final HashMap otherErrorsProperties = MapHelper.newPropertyMap(ProtoField.class, new ProtoFieldImpl(8));
        OTHER_ERRORS = new FieldDescriptor("otherErrors", DataSource$EnumUnboxingLocalUtility.toProperties(otherErrorsProperties));
        final HashMap remoteConfigValueForAccelerationProperties = MapHelper.newPropertyMap(ProtoField.class, new ProtoFieldImpl(9));
        REMOTE_CONFIG_VALUE_FOR_ACCELERATION = new FieldDescriptor("remoteConfigValueForAcceleration", DataSource$EnumUnboxingLocalUtility.toProperties(remoteConfigValueForAccelerationProperties));
        final HashMap isAcceleratedProperties = MapHelper.newPropertyMap(ProtoField.class, new ProtoFieldImpl(10));
        IS_ACCELERATED = new FieldDescriptor("isAccelerated", DataSource$EnumUnboxingLocalUtility.toProperties(isAcceleratedProperties));
    }
}
