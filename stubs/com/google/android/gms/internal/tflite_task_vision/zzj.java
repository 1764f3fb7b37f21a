// Stand-in for TFLite Task's client key enum (one initialization per key).
package com.google.android.gms.internal.tflite_task_vision;

public enum zzj {
    CUSTOMER_TASKS_VISION
}
