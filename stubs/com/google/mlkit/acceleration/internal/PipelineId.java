// Stand-in for ML Kit acceleration's pipeline id (ML Kit's acceleration library is not served).
package com.google.mlkit.acceleration.internal;

public abstract class PipelineId {
    public abstract String getNamespace();

    public abstract String getName();

    public abstract String getClientLibraryName();

    public abstract String getClientLibraryVersion();
}
