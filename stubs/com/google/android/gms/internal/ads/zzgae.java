// Stand-in for the shaded set base class (R8 merged it under an ads name) that ML Kit's key-set
// views extend.
package com.google.android.gms.internal.ads;

import java.util.AbstractSet;

public abstract class zzgae extends AbstractSet {
    public zzgae(int classId) {
    }
}
