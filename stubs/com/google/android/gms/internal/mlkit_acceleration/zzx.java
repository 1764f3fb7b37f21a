// Stand-in for ML Kit acceleration's shaded split strategy on a literal separator.
package com.google.android.gms.internal.mlkit_acceleration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class zzx {
    private final String separator;

    zzx(String separator) {
        this.separator = separator;
    }

    /**
     * Trimmer ignored here; Guava trims each piece.
     */
    public zzw zza(Splitter splitter, CharSequence text) {
        List<String> pieces = new ArrayList<>();
        for (String piece : Pattern.compile(separator, Pattern.LITERAL).split(text, -1)) {
            if (!splitter.omitEmptyStrings || !piece.isEmpty()) {
                pieces.add(piece);
            }
        }
        return new zzw(pieces.iterator());
    }
}
