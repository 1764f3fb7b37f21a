/*
 * Depending on its constructor, one class plays four roles. It forwards reads and queries to a
 * wrapped zzadu/zzadw source, reducing the long-valued queries by headerLimit. It forms a chain of
 * 64-bit segments that behaves as a growable bit list, with headerLimit holding the bits and
 * source linking to the next segment. It logs a request count to a SQLite statistics table. And it
 * acts as a failure listener that stores headerLimit into a field of its source. Each role reads
 * source through its own cast, so a method works only on an instance built for that role.
 */
package okhttp3.internal.http1

import android.database.sqlite.SQLiteDatabase

import com.google.android.gms.ads.internal.util.zzg
import com.google.android.gms.common.internal.zzah
import com.google.android.gms.common.util.DefaultClock
import com.google.android.gms.internal.ads.zzadu
import com.google.android.gms.internal.ads.zzadw
import com.google.android.gms.internal.ads.zzaes
import com.google.android.gms.internal.ads.zzaez
import com.google.android.gms.internal.ads.zzagl
import com.google.android.gms.internal.ads.zzbch.zzaf.zza
import com.google.android.gms.internal.ads.zzdd
import com.google.android.gms.internal.ads.zzeas
import com.google.android.gms.internal.ads.zzffw
import com.google.android.gms.internal.ads.zzga
import com.google.android.gms.internal.ads.zzgf
import com.google.android.gms.internal.ads.zzgx
import com.google.android.gms.internal.ads.zzgyp
import com.google.android.gms.internal.ads.zzha
import com.google.android.gms.internal.ads.zzhg
import com.google.android.gms.internal.mlkit_vision_face.zzoe
import com.google.android.gms.internal.mlkit_vision_pose_common.zzwm
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzti
import com.google.android.gms.tasks.OnFailureListener

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicLong

import kotlin.text.MatcherMatchResult

import okio.BufferedSource

class HeadersReader : zzadu, zzadw, zzffw, OnFailureListener {
    // Selects which of the merged behaviours onFailure and toString use.
    val classId: Int
    /**
     * Holds the wrapped reader, the list, the next bit segment or the listener target, depending
     * on the constructor; segment methods treat null as "no further segments".
     */
    var source: Any? = null
    /**
     * In the bit-list role this is the 64 bits of the segment, with bit i at index i; in the
     * forwarding role it is the offset subtracted from the source's long queries.
     */
    var headerLimit: Long = 0

    constructor(source: BufferedSource) {
        classId = 0
        this.source = source

        // HEADER_LIMIT is 256 * 1024 = 262144.
        headerLimit = HEADER_LIMIT.toLong()
    }

    constructor(limit: Long, source: Any?, classId: Int) {
        this.classId = classId
        this.headerLimit = limit
        this.source = source
    }

    /**
     * Differs from the previous constructor only in the order of its parameters.
     */
    constructor(source: Any?, limit: Long, classId: Int) {
        this.classId = classId
        this.source = source
        this.headerLimit = limit
    }

    /**
     * Segments made by ensureNext use classId 1, take the else branch and start with all bits
     * clear.
     */
    constructor(classId: Int) {
        this.classId = classId
        when (classId) {
            5 -> source = ArrayList<Any?>()
            7 -> {
                source = null
                // -1 sets all 64 bits of headerLimit.
                headerLimit = -1L
            }
            else -> headerLimit = 0L
        }
    }

    @Throws(zzga::class, zzgf::class, zzgx::class, zzha::class, zzhg::class)
    override fun zza(buffer: ByteArray, offset: Int, length: Int): Int {
        return (source as zzadu).zza(buffer, offset, length)
    }

    companion object {
        private const val HEADER_LIMIT = 256 * 1024L
    }

    override fun toString(): String {
        return when (classId) {
            // The chain prints last segment first, each separated by "xx", with leading zeros
            // dropped: bits 0 and 2 set with no next segment gives "101".
            1 -> (if (source == null) java.lang.Long.toBinaryString(headerLimit)
            else source.toString() + "xx" + java.lang.Long.toBinaryString(headerLimit))
            else -> super.toString()
        }
    }


    /**
     * Creates the next 64-bit segment if there is none yet.
     */
    fun ensureNext() {
        // Callers that read or write past the chain's end grow it, so even get and remove can
        // append empty segments.
        if (source == null) source = HeadersReader(1)
    }

    fun reset() {
        // Clears the bits of every segment but keeps the chain's length.
        headerLimit = 0
        (source as HeadersReader?)?.reset()
    }

    /**
     * Sets the bit specified by the index to `false`.
     *
     * @param index
     * the index of the bit to be cleared.
     */
    fun clear(index: Int) {
        // Indexes of 64 or more are passed down the chain, reduced by 64 at each hop.
        if (index >= java.lang.Long.SIZE) {
            (source as HeadersReader?)?.clear(index - java.lang.Long.SIZE)
        } else {
            headerLimit = headerLimit and (1L shl index).inv()
        }
    }

    operator fun get(index: Int): Boolean {
        if (index >= java.lang.Long.SIZE) {
            ensureNext()
            return (source as HeadersReader)[index - java.lang.Long.SIZE]
        }

        return (headerLimit and (1L shl index)) != 0L
    }

    fun set(index: Int) {
        if (index >= java.lang.Long.SIZE) {
            ensureNext()
            (source as HeadersReader).set(index - java.lang.Long.SIZE)
        } else {
            headerLimit = headerLimit or (1L shl index)
        }
    }


    /**
     * Counts set bits below index across the chain: with headerLimit 0b1011 and index 2, the mask
     * is 0b11 and the result is 2.
     */
    fun countOnesBefore(index: Int): Int {
        (source as HeadersReader?)?.let {
            if (index < java.lang.Long.SIZE) {
                return java.lang.Long.bitCount(headerLimit and (1L shl index) - 1L)
            } else {
                // A full segment contributes all of its set bits, and the rest is counted in the
                // next segment.
                return java.lang.Long.bitCount(headerLimit) + (it.countOnesBefore(index - java.lang.Long.SIZE))
            }
        }
        // The last segment counts all of its bits for any index of 64 or more, so missing segments
        // count as zero.
        return if (index >= java.lang.Long.SIZE)
            java.lang.Long.bitCount(headerLimit)
        else
            java.lang.Long.bitCount(headerLimit and (1L shl index) - 1L)
    }

    fun remove(index: Int): Boolean {
        if (index >= java.lang.Long.SIZE) {
            ensureNext()
            return (source as HeadersReader).remove(index - java.lang.Long.SIZE)
        }
        val value = get(index)
        val shiftedMask = 1L shl index
        // The removed bit is cleared first, so the rotation below can bring only a zero into bit
        // 63.
        val hi = headerLimit and shiftedMask.inv()
        headerLimit = hi
        val lo = hi and shiftedMask - 1 // piece remaining within this long
        // Bits above index move down one place: removing index 2 from 0b1101 keeps low bits 0b01,
        // shifts 0b1000 to 0b100, and gives 0b101.
        headerLimit = lo or java.lang.Long.rotateRight((shiftedMask - 1).inv() and hi, 1)
        (source as HeadersReader?)?.let {
            // The next segment's bit 0 fills bit 63, then is removed there, so the shift ripples
            // through the whole chain.
            if (it[0])
                set(java.lang.Long.SIZE - 1)
            it.remove(0)
        }
        return value
    }

    fun insert(index: Int, value: Boolean) {
        if (index >= java.lang.Long.SIZE) {
            ensureNext()
            (source as HeadersReader).insert(index - java.lang.Long.SIZE, value)
            return
        }

        // Bit 63 is saved before shifting, because the shift pushes it out of this segment.
        val isOverflow = headerLimit and java.lang.Long.MIN_VALUE != 0L
        headerLimit =
            (headerLimit xor (headerLimit and (1L shl index) - 1L)) shl 1 or (headerLimit and (1L shl index) - 1L)
        if (value) set(index) else clear(index)

        // The saved top bit becomes bit 0 of the next segment. A segment is created only when that
        // bit is set, while an existing chain always shifts.
        if (isOverflow || source != null)
            (source as HeadersReader? ?: HeadersReader(1))
                .let {
                    it.insert(0, isOverflow)
                    source = it
                }
    }


    override fun zza(input: Any?): Any? {
        val db = (input as SQLiteDatabase?)
        // The count is logged only when zzN() on the source's zzg is false; the method always
        // returns null.
        if (!((source as zzeas).zza as zzg).zzN()) {
            val totalRequestCount = headerLimit
            val requestReport: zzgyp = zza.`zzn$1`()
            requestReport.zzbu()
            zza.zzat(requestReport.zza as zza, totalRequestCount)
            val requestReportBytes = (requestReport.zzbn() as zza).zzaV()
            // The total_requests row is incremented before zzdd.zzc receives the database, the
            // count and the serialized report.
            db!!.execSQL("UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = 'total_requests'")
            zzdd.zzc(db, totalRequestCount, requestReportBytes)
        }
        return null
    }

    constructor(source: DefaultClock) {
        classId = 12
        zzah.checkNotNull(source)
        this.source = source
    }

    override fun onFailure(exception: Exception) {
        when (classId) {
            // Each of classIds 8 to 10 casts source to its own type and stores headerLimit through
            // that type's zzb.set.
            8 -> {
                (source as zzoe)
                    .zzb
                    .set(headerLimit)
            }
            9 -> {
                (source as zzwm)
                    .zzb
                    .set(headerLimit)
            }
            10 -> {
                (source as zzti)
                    .zzb
                    .set(headerLimit)
            }
            else -> {
                ((source as MatcherMatchResult).groupValues_ as AtomicLong).set(headerLimit)
            }
        }
    }

    constructor(source: zzadu, limit: Long) {
        classId = 3
        this.source = source
        // Passes to zzdd.zzd whether the source's zzf() is at least limit, before the offset is
        // stored.
        zzdd.zzd(source.zzf() >= limit)

        headerLimit = limit
    }

    override fun zzb(buffer: ByteArray, offset: Int, length: Int): Int {
        return (source as zzadu).zzb(buffer, offset, length)
    }

    override fun zzd(): Long {
        // zzd, zze and zzf all subtract the same headerLimit from the source's value. Reads, skips
        // and peeks are forwarded without adjustment.
        return (source as zzadu).zzd() - headerLimit
    }

    override fun zze(): Long {
        return (source as zzadu).zze() - headerLimit
    }

    override fun zzf(): Long {
        return (source as zzadu).zzf() - headerLimit
    }

    override fun zzg(length: Int) {
        (source as zzadu).zzg(length)
    }

    override fun zzh(buffer: ByteArray, offset: Int, length: Int) {
        (source as zzadu).zzh(buffer, offset, length)
    }

    override fun zzi(buffer: ByteArray, offset: Int, length: Int) {
        (source as zzadu).zzi(buffer, offset, length)
    }

    override fun zzj() {
        (source as zzadu).zzj()
    }

    override fun zzk(length: Int) {
        (source as zzadu).zzk(length)
    }

    override fun zzm(buffer: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (source as zzadu).zzm(buffer, offset, length, allowEndOfInput)
    }

    override fun zzn(buffer: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (source as zzadu).zzn(buffer, offset, length, allowEndOfInput)
    }

    override fun zzc(): Int {
        return (source as zzadu).zzc()
    }

    override fun zzG() {
        (source as zzadw).zzG()
    }

    /**
     * Wraps the value in a zzagl that also refers to this wrapper before passing it on.
     */
    override fun zzP(value: zzaes?) {
        (source as zzadw).zzP(zzagl(
            this,
            value, value))
    }

    override fun zzw(id: Int, type: Int): zzaez {
        return (source as zzadw).zzw(id, type)
    }
}
