// Stand-in for TFLite Task's direct executor (runs listeners on the calling thread).
package com.google.android.gms.internal.tflite_task_vision;

import java.util.concurrent.Executor;

public enum zzf implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
