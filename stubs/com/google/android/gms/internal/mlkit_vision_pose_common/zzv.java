// Stand-in for ML Kit's shaded key iterator of zzy: walks the map's entries, and removing a key
// also empties its value collection.
package com.google.android.gms.internal.mlkit_vision_pose_common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

final class zzv implements Iterator {
    private final Iterator entries;
    private Map.Entry current;

    zzv(zzy keySet, Iterator entries) {
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        current = (Map.Entry) entries.next();
        return current.getKey();
    }

    @Override
    public void remove() {
        Collection values = (Collection) current.getValue();
        entries.remove();
        values.clear();
        current = null;
    }
}
