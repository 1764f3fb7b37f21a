// Stand-in for ML Kit acceleration's shaded string splitter (the decompiled code had it under a
// camera-video holder name). Splits on a literal separator, optionally dropping empty pieces.
package com.google.android.gms.internal.mlkit_acceleration;

public final class Splitter {
    public final zzx strategy;
    public final boolean omitEmptyStrings;
    /** Trimming matcher; the only one used here trims nothing. */
    public final Object trimmer;

    public Splitter(zzx strategy, boolean omitEmptyStrings, Object trimmer) {
        this.strategy = strategy;
        this.omitEmptyStrings = omitEmptyStrings;
        this.trimmer = trimmer;
    }

    /**
     * Empty separator isn't rejected, unlike Guava's.
     */
    public static Splitter zzd(String separator) {
        return new Splitter(new zzx(separator), false, zzo.zzb);
    }
}
