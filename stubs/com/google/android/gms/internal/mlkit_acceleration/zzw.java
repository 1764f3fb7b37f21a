// Stand-in for ML Kit acceleration's shaded iterator over split pieces.
package com.google.android.gms.internal.mlkit_acceleration;

import java.util.Iterator;

public final class zzw implements Iterator<Object> {
    private final Iterator<String> pieces;

    zzw(Iterator<String> pieces) {
        this.pieces = pieces;
    }

    @Override
    public boolean hasNext() {
        return pieces.hasNext();
    }

    @Override
    public Object next() {
        return pieces.next();
    }
}
