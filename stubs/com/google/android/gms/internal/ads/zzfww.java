// Stand-in for the shaded wrapped-collection base class (R8 merged it under an ads name): a view
// of one key's values in ML Kit's multimap.
package com.google.android.gms.internal.ads;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public class zzfww extends AbstractCollection {
    final Object key;
    final Collection values;
    final zzfww ancestor;

    public zzfww(Object multimap, Object key, Collection values, zzfww ancestor) {
        this.key = key;
        this.values = values;
        this.ancestor = ancestor;
    }

    @Override
    public Iterator iterator() {
        return values.iterator();
    }

    @Override
    public int size() {
        return values.size();
    }
}
