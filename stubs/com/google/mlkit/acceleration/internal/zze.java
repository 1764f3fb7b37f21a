// Stand-in for ML Kit acceleration's pipeline version code type.
package com.google.mlkit.acceleration.internal;

public final class zze {
}
