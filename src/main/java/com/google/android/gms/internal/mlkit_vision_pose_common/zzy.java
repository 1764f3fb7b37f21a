/*
 * A set view over the keys of a map whose values are collections. Size, emptiness, membership,
 * equality and hashing all read the map's key set, while iteration walks the entry set through a
 * zzv wrapper.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.zzgae;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class zzy extends zzgae {
    public final zzah zza;
    public final Map zzb;

    /**
     * The map is held by reference, so changes through either side show in both. map.getClass()
     * throws NullPointerException at once for a null map.
     */
    public zzy(zzah parentContainer, Map map) {
        super(2);
        this.zza = parentContainer;
        map.getClass();
        this.zzb = map;
    }

    @Override
    public final void clear() {
        // Removes entries one at a time through the wrapped iterator, so zzv's remove runs for
        // each entry.
        Iterator it = iterator();
        while (true) {
            zzv entryIterator = (zzv) it;
            if (entryIterator.hasNext()) {
                entryIterator.next();
                entryIterator.remove();
            } else {
                return;
            }
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return this.zzb.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.zzb.keySet().containsAll(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || this.zzb.keySet().equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.zzb.keySet().hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.zzb.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        Iterator it = this.zzb.entrySet().iterator();
        return new zzv(this, it);
    }

    @Override
    public final boolean remove(Object obj) {
        // Removing a key also empties its collection. It returns true only if that collection held
        // items: a key holding three items gives true, an empty one gives false.
        Collection collection = (Collection) this.zzb.remove(obj);
        if (collection != null) {
            int size = collection.size();
            collection.clear();
            this.zza.getClass();
            if (size > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int size() {
        return this.zzb.size();
    }
}
