/*
 * Bundles many unrelated small jobs into one Runnable: the integer given at construction selects a
 * branch of run, and the single payload object is cast to whatever type that branch needs. The
 * branches cover ad-load failure notices, a cancel callback, consent form loading, expiry of a
 * stored app set ID, start-up and backgrounding of a measurement upload pipeline, and summaries of
 * on-device segmentation and pose latencies. Others handle bottom sheet settling and a task-runner
 * worker loop. Branches share no state; each reads and changes only objects reachable from its
 * payload, so a payload whose type does not match the id makes run throw ClassCastException.
 */
package com.google.android.gms.tasks

import android.content.ComponentName
import android.content.Context
import android.media.MediaCodec
import android.media.MediaMetadataRetriever
import android.opengl.EGL14
import android.os.RemoteException
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.util.Size
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.camera2.interop.`CaptureRequestOptions$Builder$$ExternalSyntheticLambda0`
import androidx.camera.effects.opengl.GlContext
import androidx.core.provider.FontRequest
import androidx.core.util.AtomicFile
import androidx.room.RoomOpenHelper
import androidx.work.`Data$Builder`
import com.android.billingclient.api.zzbs
import com.android.billingclient.api.zzcs
import com.android.billingclient.api.zzm
import com.selvitro.dualcamera.`GoogleMobileAdsConsentManager$$ExternalSyntheticLambda2`
import com.selvitro.dualcamera.`GoogleMobileAdsConsentManager$OnConsentGatheringCompleteListener`
import com.selvitro.shadercam.fragments.VideoFragment
import com.selvitro.videoeditor.composer.Mp4Composer
import com.selvitro.videoeditor.composer.Mp4ComposerEngine
import com.selvitro.videoeditor.filter.GlFilter
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.`DataSource$EnumUnboxingLocalUtility`
import com.bumptech.glide.load.engine.`ActiveResources$ResourceWeakReference`
import com.google.android.gms.ads.internal.client.zzfi
import com.google.android.gms.ads.internal.client.zzfm
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.zaae
import com.google.android.gms.common.api.internal.zabq
import com.google.android.gms.common.api.internal.zact
import com.google.android.gms.common.api.internal.zacv
import com.google.android.gms.common.internal.zzah
import com.google.android.gms.internal.ads.zzawp
import com.google.android.gms.internal.ads.zzej
import com.google.android.gms.internal.ads.zzfs
import com.google.android.gms.internal.ads.zzfww
import com.google.android.gms.internal.ads.zzqv
import com.google.android.gms.internal.consent_sdk.zzaj
import com.google.android.gms.internal.consent_sdk.zzap
import com.google.android.gms.internal.consent_sdk.zzba
import com.google.android.gms.internal.consent_sdk.zzbc
import com.google.android.gms.internal.consent_sdk.zzbo
import com.google.android.gms.internal.consent_sdk.zzbq
import com.google.android.gms.internal.consent_sdk.zzdn
import com.google.android.gms.internal.consent_sdk.zzdp
import com.google.android.gms.internal.consent_sdk.zzj
import com.google.android.gms.internal.mlkit_vision_face.zzjt
import com.google.android.gms.internal.mlkit_vision_pose_common.zzag
import com.google.android.gms.internal.mlkit_vision_pose_common.zzfc
import com.google.android.gms.internal.mlkit_vision_pose_common.zzfe
import com.google.android.gms.internal.mlkit_vision_pose_common.zzl
import com.google.android.gms.internal.mlkit_vision_pose_common.zzoq
import com.google.android.gms.internal.mlkit_vision_pose_common.zzpn
import com.google.android.gms.internal.mlkit_vision_pose_common.zzpp
import com.google.android.gms.internal.mlkit_vision_pose_common.zzwk
import com.google.android.gms.internal.mlkit_vision_pose_common.zzy
import com.google.android.gms.internal.mlkit_vision_pose_common.zzz
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzdr
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zznb
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzny
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzoa
import com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zztg
import com.google.android.gms.measurement.internal.zzav
import com.google.android.gms.measurement.internal.zzfx
import com.google.android.gms.measurement.internal.zzgy
import com.google.android.gms.measurement.internal.zzhj
import com.google.android.gms.measurement.internal.zzib
import com.google.android.gms.measurement.internal.zzmg
import com.google.android.gms.measurement.internal.zznc
import com.google.android.gms.measurement.internal.zzne
import com.google.android.gms.measurement.internal.zznm
import com.google.android.gms.measurement.internal.zznw
import com.google.android.gms.measurement.internal.zzob
import com.google.android.gms.measurement.internal.zzoj
import com.google.android.gms.measurement.internal.zzpf
import com.google.android.gms.measurement.internal.zzpg
import com.google.android.gms.measurement.internal.zzv
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.mlkit.common.sdkinternal.MLTaskExecutor
import com.google.mlkit.vision.segmentation.internal.zzf
import okhttp3.ConnectionPool
import okhttp3.Request
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskLoggerKt
import okhttp3.internal.concurrent.TaskRunner
import java.lang.ref.ReferenceQueue
import java.util.ArrayList
import java.util.Collections
import java.util.RandomAccess
import java.util.logging.Level

/**
 * Both fields are fixed at construction: the id picks the run branch and zza is that branch's only
 * input; the secondary constructors set the id so that, for those five cases, the id and the
 * payload type match.
 */
class zzg(@JvmField val `$r8$classId`: Int, @JvmField val zza: Any?) : Runnable {

    /**
     * Only the payload is stored and the helper argument reaches no field; the id 13 branch of run
     * does not read the payload.
     */
    constructor(connectionHelper: zaae, payload: zzbs) : this(13, payload)

    /**
     * Id 17: the payload is the pose logger whose pending latencies run summarises; the detector
     * argument is not stored.
     */
    constructor(payload: zzwk, detector: com.google.mlkit.vision.pose.internal.zzg) : this(17, payload) {
        zzpp.UNKNOWN_EVENT
    }

    /**
     * Id 18: like the pose constructor, but for the segmentation logger whose pending latencies
     * run summarises.
     */
    constructor(payload: zztg, segmenter: zzf) : this(18, payload) {
        zzoa.UNKNOWN_EVENT
    }

    /**
     * Id 19: run reads the payload's zza, casts it to zzpf and calls zzaK on it; the flag is not
     * stored.
     */
    constructor(payload: zzm, flag: Boolean) : this(19, payload)

    /**
     * Id 23: run performs the full start-up sequence on this zzpf; the config argument is not
     * stored.
     */
    constructor(payload: zzpf, config: zzpg) : this(23, payload)

    /**
     * Dispatches on the id; an id with no branch of its own, such as 1 or 2, falls to the else
     * branch and is treated as a TaskRunner worker.
     */
    override fun run() {
        when (`$r8$classId`) {
            28 -> {
                // Wraps the stored exception in an unchecked RuntimeException, so it escapes run
                // on whatever thread executes this Runnable.
                throw RuntimeException(zza as Exception)
            }
            27 -> {
                // Simulates a tap on the text field's end icon; jumpDrawablesToCurrentState then
                // skips the pressed-state animation, so the icon shows its final state at once.
                var endIconView: View =
                    (zza as TextInputLayout).endLayout.endIconView
                endIconView.performClick()
                endIconView.jumpDrawablesToCurrentState()
            }
            8 -> {
                // A null listener means no one is registered, and the notice is dropped; a
                // RemoteException from the binder call is logged rather than thrown, so a dead
                // remote listener cannot crash the posting thread.
                val adListener = (zza as zzfm).zza
                if (adListener != null) {
                    try {
                        adListener.zze(1)
                    } catch (e: RemoteException) {
                        zzo.zzk("Could not notify onAdFailedToLoad event.", e)
                    }
                }
            }
            16 -> {
                val consentTask = zza as `CaptureRequestOptions$Builder$$ExternalSyntheticLambda0`
                val activity = consentTask.`f$0` as AppCompatActivity
                val listener = consentTask.`f$1` as `GoogleMobileAdsConsentManager$OnConsentGatheringCompleteListener`
                val dismissedListener = `GoogleMobileAdsConsentManager$$ExternalSyntheticLambda2`(listener)
                // If ads may already be requested, no form is loaded and the dismissed callback
                // fires at once with a null error, which ends the consent flow.
                if (((zzawp.zza(activity).zzh as zzdn).zza_3() as zzj).canRequestAds()) {
                    dismissedListener.onConsentFormDismissed(null)
                } else {
                    val formLoader = (zzawp.zza(activity).zze as zzdn).zza_3() as zzbo
                    com.google.android.gms.internal.consent_sdk.zzcs.zza()
                    val successListener = com.google.android.gms.internal.tflite.zzh(2, activity, dismissedListener)
                    val failureListener = ConnectionPool(7, dismissedListener)
                    com.google.android.gms.internal.consent_sdk.zzcs.zza()
                    // The loader may hold no form; in that case the failure listener gets a form
                    // error with code 3, and nothing else is built.
                    val form = formLoader.zzc.get() as zzbq?
                    if (form == null) {
                        failureListener.onConsentFormLoadFailure(
                            com.google.android.gms.internal.consent_sdk.zzg(3, "No available form can be built.").zza()
                        )
                    } else {
                        val formProvider = formLoader.zza.zza_3() as zzaj
                        val components = formProvider.zza
                        val baseFactory = components.zzb as zzdp
                        // The same sharedProvider object is passed to both Request constructions
                        // and to requestHolder, so every part of the form graph refers to one
                        // instance.
                        val sharedProvider = zzdn.zzb(ConnectionPool(8, baseFactory))
                        val formFactory = zzdp(form)
                        val formHolder = zzad(15, false)
                        val requestFactory = components.zzb as zzdp
                        val optionsProvider = components.zzf as zzdn
                        val consentInfo = components.zzg as zzap
                        val executorProvider = components.zzc as zzdn
                        val request = Request(requestFactory, sharedProvider, optionsProvider, consentInfo, formHolder, executorProvider, 11)
                        val requestHolder = com.google.android.gms.internal.tflite.zzh(3, sharedProvider, request)
                        val handlerProvider = components.zzd as zzdn
                        val loadedFormProvider = zzdn.zzb(
                            Request(requestFactory, handlerProvider, sharedProvider, executorProvider, formFactory, requestHolder, 10)
                        )
                        // formHolder may be assigned only once: a non-null zza here throws
                        // IllegalStateException instead of being replaced. Once it is set,
                        // resolving the holder yields a zzbc, whose zzf receives the success and
                        // failure listeners.
                        if (formHolder.zza != null) {
                            throw IllegalStateException()
                        }
                        formHolder.zza = loadedFormProvider
                        (formHolder.zza_3() as zzbc).zzf(successListener, failureListener)
                    }
                }
            }
            7 -> {
                // Same notice as id 8, but the listener sits one level deeper, at zzfi.zza.zza.
                val adListener = (zza as zzfi).zza.zza
                if (adListener != null) {
                    try {
                        adListener.zze(1)
                    } catch (e: RemoteException) {
                        zzo.zzk("Could not notify onAdFailedToLoad event.", e)
                    }
                }
            }
            0 -> {
                // onCanceled runs while the zzb lock of zzh is held, so the callback cannot
                // interleave with other code that locks the same object.
                synchronized((zza as zzh).zzb) {
                    ((zza as zzh).zzc as OnCanceledListener).onCanceled()
                }
            }
            14 -> {
                val context = (zza as AtomicFile).mBaseName as Context
                // A stored -1 means no timestamp, so expiryTime stays -1 and nothing is cleared.
                // For example, a last use at 1,000,000 ms gives an expiry at 33,697,000,000 ms;
                // once the clock passes that, both entries are removed.
                val lastUsedTime = AtomicFile.zzf(context).getLong("app_set_id_last_used_time", -1L)
                // 33696000000 = 390 days * 24 * 60 * 60 * 1000
                val expiryTime = if (lastUsedTime != -1L) lastUsedTime + 33696000000L else -1L
                if ((expiryTime != -1L) && (System.currentTimeMillis() > expiryTime)) {
                    // The ID is removed through the AtomicFile.zzf(context) preferences, while the
                    // timestamp is removed from the preferences named app_set_id_storage. Each
                    // commit result is checked on its own, and a failure is only logged, so one
                    // failed removal does not stop the other.
                    if (!AtomicFile.zzf(context).edit().remove("app_set_id").commit()) {
                        Log.e("AppSet", "Failed to clear app set ID generated for App "
                                + context.packageName)
                    }
                    if (!context.getSharedPreferences("app_set_id_storage", 0)
                            .edit().remove("app_set_id_last_used_time").commit()) {
                        Log.e("AppSet", "Failed to clear app set ID last used time for App "
                                + context.packageName)
                    }
                }
            }
            15 -> {
                // getAndSet(null) takes the pending load listener and clears it in one atomic
                // step: only the first caller receives it, and a later run finds null and does
                // nothing.
                val formError = com.google.android.gms.internal.consent_sdk.zzg(4, "Web view timed out.")
                val loadListener = (zza as zzbc).zzj.getAndSet(null) as zzba?
                if (loadListener != null) {
                    loadListener.onConsentFormLoadFailure(formError.zza())
                }
            }
            6 -> {
                // Blocks on ReferenceQueue.remove until a weak reference is enqueued, then passes
                // it to cleanupActiveReference. On interruption, the interrupt flag is set again
                // and the outer loop resumes; only some other escaping exception ends the loop.
                val activeResources = zza as zzfs
                while (true) {
                    try {
                        while (true) {
                            activeResources.cleanupActiveReference(
                                (activeResources.zzc as ReferenceQueue<*>).remove() as `ActiveResources$ResourceWeakReference`
                            )
                        }
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
            // Resets the fragment's blockRearCache flag to false.
            3 -> {
                (zza as VideoFragment).blockRearCache.set(false)
            }
            4 -> {
                // The Mp4Composer compose job stands in com.selvitro.videoeditor.composer.Mp4Composer.compose().
            }
            5 -> {
                // Registers the RequestManager as a listener on its own lifecycle, so it receives
                // that lifecycle's callbacks from now on.
                val requestManager = zza as RequestManager
                requestManager.lifecycle.addListener(requestManager)
            }
            23 -> {
                val controller = zza as zzpf
                // Each component below is built with the controller and has zzaz called before it
                // is stored in its controller field; the zzs and zzt comparison further down
                // checks that all of them reached that point.
                controller.zzaW().zzg()
                controller.zzm = zzhj(controller)
                val store = zzav(controller)
                store.zzaz()
                controller.zze = store
                val metadata = controller.zzc
                val settings = controller.zzd()
                // checkNotNull throws if zzc is null, so settings never receive a null zzc.
                zzah.checkNotNull(metadata)
                settings.zzc = metadata
                val sessionStore = zznm(controller)
                sessionStore.zzaz()
                controller.zzk = sessionStore
                val uploadHelper = com.google.android.gms.measurement.internal.zzad(controller)
                uploadHelper.zzaz()
                controller.zzh = uploadHelper
                val uriStore = zzgy(controller, 1)
                uriStore.zzaz()
                controller.zzj = uriStore
                val uploadScheduler = zzoj(controller)
                uploadScheduler.zzaz()
                controller.zzg = uploadScheduler
                controller.zzf = zzm(controller)
                // A mismatch is only logged: start-up still continues, and the zzo flag is still
                // set.
                if (controller.zzs != controller.zzt) {
                    controller.zzaV().zzd.zzc("Not all upload components initialized", controller.zzs, controller.zzt)
                }
                // zzo becomes true only after every component field has been assigned.
                controller.zzo.set(true)
                controller.zzaV().zzl.zza("UploadController is now fully initialized")
                controller.zzaW().zzg()
                val initializedStore = controller.zze
                zzpf.zzaS(initializedStore)
                initializedStore.zzI()
                val triggerStore = controller.zze
                zzpf.zzaS(triggerStore)
                triggerStore.zzg()
                triggerStore.zzay()
                // Stale trigger cleanup runs only when zzai is true and the configured TTL is
                // nonzero.
                if (triggerStore.zzai()) {
                    val staleTriggerTtl = zzfx.zzav
                    if ((staleTriggerTtl.zzb(null) as Long) != 0L) {
                        val database = triggerStore.zze()
                        val scion = triggerStore.mOutputOptionsInternal as zzib
                        // Rows whose timestamp_millis differs from now by more than the TTL, in
                        // either direction, are deleted. For example, with a TTL of 86,400,000,
                        // now at 200,000,000 and a row at 100,000,000, the difference is
                        // 100,000,000 and the row is deleted; a row at 150,000,000 is kept. The
                        // cast makes the TTL string compare as an integer.
                        val rowsDeleted: Int = database.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)",
                            arrayOf(System.currentTimeMillis().toString(), staleTriggerTtl.zzb(null).toString()))
                        if (rowsDeleted > 0) {
                            val log = scion.zzh
                            zzib.zzP(log)
                            log.zzl.zzb("Deleted stale trigger uris. rowsDeleted", rowsDeleted)
                        }
                    }
                }
                // A zero in zzk.zzd marks the first run: zzaZ is called and the current time is
                // stored, so later runs skip this block.
                if (controller.zzk.zzd.zza() == 0L) {
                    val firstRunTime = controller.zzk.zzd
                    controller.zzaZ()
                    firstRunTime.zzb(System.currentTimeMillis())
                }
                // zzaK runs last, after every component exists and stale triggers are gone; id 19
                // calls the same method.
                controller.zzaK()
            }
            22 -> {
                val event = zza as zznw
                // Marks the app as backgrounded: it logs the event, then sets the zzn preference
                // and tracker.zze to true, each after a tracker.zzg call.
                val tracker = event.zzc.zzb_2 as zzob
                tracker.zzg()
                val scion = tracker.mOutputOptionsInternal as zzib
                val log = scion.zzh
                val context = scion.zzc
                zzib.zzP(log)
                log.zzk.zza("Application going to the background")
                val prefs = scion.zzg
                zzib.zzN(prefs)
                prefs.zzn.zzb(true)
                tracker.zzg()
                tracker.zze = true
                val config = scion.zzf
                // Only when zzv is false is the session timer advanced to the event's zzb
                // timestamp, followed by zzd on its zzc member.
                if (!config.zzv()) {
                    val timestamp = event.zzb
                    val sessionTimer = tracker.zzb
                    sessionTimer.zzd(timestamp, false, false)
                    (sessionTimer.zzc as com.google.android.gms.measurement.internal.zzny).zzd()
                }
                val backgroundedAt = event.zza
                zzib.zzP(log)
                log.zzj.zzb("Application backgrounded at: timestamp_millis", backgroundedAt)
                val lifecycle = scion.zzo
                zzib.zzO(lifecycle)
                lifecycle.zzg()
                val lifecycleScion = lifecycle.mOutputOptionsInternal as zzib
                lifecycle.`zzb$1`()
                val serviceClient = lifecycleScion.zzt()
                serviceClient.zzg()
                serviceClient.`zzb$1`()
                // The upload is skipped only when zzK is true and utils.zzah() is below 242600.
                // For example, zzah at 242500 skips it; zzah at 242600 or higher, or zzK false,
                // lets zzaf run.
                val skipUpload = if (serviceClient.zzK()) {
                    val utils = (serviceClient.mOutputOptionsInternal as zzib).zzk
                    zzib.zzN(utils)
                    utils.zzah() < 242600
                } else {
                    false
                }
                if (!skipUpload) {
                    val uploadClient = lifecycleScion.zzt()
                    uploadClient.zzg()
                    uploadClient.`zzb$1`()
                    val appInfo = uploadClient.zzah(true)
                    uploadClient.zzaf(zzmg(uploadClient, appInfo, 1))
                }
                // A batch upload is scheduled only when zzaN is enabled. Latency is a fixed 1000
                // ms when zzaa matches the package name and config.zzb; otherwise it is the zzD
                // value for the package.
                if (config.zzp(null, zzfx.zzaN)) {
                    val utils = scion.zzk
                    zzib.zzN(utils)
                    val latency: Long = if (utils.zzaa(context.packageName, config.zzb)) {
                        1000L
                    } else {
                        config.zzl(context.packageName, zzfx.zzD)
                    }
                    zzib.zzP(log)
                    log.zzl.zzb("[sgtm] Scheduling batch upload with minimum latency in millis", latency)
                    zzib.zzM(scion.zzw)
                    scion.zzw.zzh(latency)
                }
            }
            9 -> {
                // Runs adsTask.zza directly on the thread that executes this Runnable.
                val adsTask = zza as com.google.android.gms.ads.internal.util.zzb
                Thread.currentThread()
                adsTask.zza()
            }
            // Delivers a ConnectionResult with status code 4, which in ConnectionResult is
            // SIGN_IN_REQUIRED, to zah.zae.
            12 -> {
                (zza as zact).zah.zae(ConnectionResult(4))
            }
            10 -> {
                (zza as zabq).zaH()
            }
            11 -> {
                // The client's class name is put in front of the disconnect reason; for example, a
                // client of class Foo reports "Foo disconnecting because it was signed out."
                val client = ((zza as ConnectionPool).delegate as zabq).zac
                client.disconnect(client.javaClass.name + " disconnecting because it was signed out.")
            }
            13 -> {
                throw NullPointerException()
            }
            18 -> {
                // Summarises all latencies recorded for AGGREGATED_ON_DEVICE_SEGMENTATION: for
                // each key, one summary event is built and logged on the ML Kit worker executor.
                // If no entry exists for the event, nothing happens.
                val segmenter = zza as zztg
                val eventType = zzoa.AGGREGATED_ON_DEVICE_SEGMENTATION
                val pendingLatencies = segmenter.zzl
                val latencies = pendingLatencies.get(eventType) as com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzz?
                if (latencies != null) {
                    val multimap = latencies as com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzy
                    var keys = multimap.zza
                    // The key view is created lazily on first use and cached back into the
                    // multimap's zza, so later runs reuse it.
                    if (keys == null) {
                        // The subclass field of the same name hides the backing map.
                        val base = (latencies as com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzz)
                        keys = com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzq(base, base.zza)
                        multimap.zza = keys
                    }
                    for (key in keys) {
                        val backingMap = (latencies as com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzz).zza
                        var values = backingMap.get(key) as Collection<*>?
                        if (values == null) {
                            values = ArrayList<Any?>(3)
                        }
                        val list = values as List<*>
                        // RandomAccess lists get one wrapper class and others the zzfww wrapper;
                        // both present the same key's values through the multimap.
                        val wrapped: Collection<*> = if (list is RandomAccess) {
                            com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzr(latencies, key, list, null)
                        } else {
                            zzfww(latencies, key, list, null)
                        }
                        val sorted = ArrayList<Long>(wrapped as Collection<Long>)

                        // Sorting ascending comes before the zza calls, which receive the sorted
                        // list with 100.0, 75.0, 50.0, 25.0 and 0.0.
                        Collections.sort(sorted)

                        val stats = zzjt()

                        var total = 0L

                        for (value in sorted) {
                            total += value
                        }

                        // Integer division truncates the mean: samples 10, 20 and 25 give 55 / 3 =
                        // 18. Masking with 0x7fffffffffffffff clears the sign bit, so stored
                        // values are non-negative; -1 would become 9,223,372,036,854,775,807.
                        stats.zzc = (total / sorted.size) and 0x7fffffffffffffffL
                        stats.zza = zztg.zza(sorted, 100.0) and 0x7fffffffffffffffL
                        stats.zzf = zztg.zza(sorted, 75.0) and 0x7fffffffffffffffL
                        stats.zze = zztg.zza(sorted, 50.0) and 0x7fffffffffffffffL
                        stats.zzd = zztg.zza(sorted, 25.0) and 0x7fffffffffffffffL
                        stats.zzb = zztg.zza(sorted, 0.0) and 0x7fffffffffffffffL

                        val latencyStats = zznb(stats)

                        val eventCount = sorted.size

                        val errorType = key as com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzdp
                        val fontRequest = FontRequest(29)
                        fontRequest.mQuery = zzny.TYPE_THICK
                        val eventDetails = com.google.android.gms.internal.mlkit_vision_segmentation_bundled.zzd()
                        // The count is masked to 31 bits in the same way; a list size is never
                        // negative, so the mask leaves it unchanged.
                        eventDetails.zzb_3 = (eventCount and 0x7fffffff)
                        eventDetails.zza = errorType
                        eventDetails.zzc = latencyStats
                        fontRequest.mCertificates = zzdr(eventDetails)
                        val helper = RoomOpenHelper(fontRequest, 0)
                        val sessionId = segmenter.zzj()
                        // Logging is handed to the worker executor, so run returns without waiting
                        // for it; sessionId is read from the segmenter at this moment.
                        MLTaskExecutor.workerThreadExecutor().execute(zzqv(segmenter, helper, eventType, sessionId, 7, false))
                    }
                    // The entry is removed after all keys are queued, so the next run starts with
                    // no samples for this event.
                    pendingLatencies.remove(eventType)
                }
            }
            17 -> {
                // Same summary as id 18, for AGGREGATED_ON_DEVICE_POSE_DETECTION. Here the event
                // is built through GlContext fields and RoomOpenHelper.zzf, and 6 instead of 7 is
                // passed to zzqv.
                val poseLogger = zza as zzwk
                val eventType = zzpp.AGGREGATED_ON_DEVICE_POSE_DETECTION
                val pendingLatencies = poseLogger.zzl
                val latencies = pendingLatencies.get(eventType) as com.google.android.gms.internal.mlkit_vision_pose_common.zzah?
                if (latencies != null) {
                    val multimap = latencies as zzag
                    var keys = multimap.zza
                    if (keys == null) {
                        // The subclass field of the same name hides the backing map.
                        val base = (latencies as com.google.android.gms.internal.mlkit_vision_pose_common.zzah)
                        keys = zzy(base, base.zza)
                        multimap.zza = keys
                    }
                    for (key in keys) {
                        val backingMap = (latencies as com.google.android.gms.internal.mlkit_vision_pose_common.zzah).zza
                        var values = backingMap.get(key) as Collection<*>?
                        if (values == null) {
                            values = ArrayList<Any?>(3)
                        }
                        val list = values as List<*>
                        val wrapped: Collection<*> = if (list is RandomAccess) {
                            zzz(latencies, key, list, null)
                        } else {
                            zzfww(latencies, key, list, null)
                        }
                        val sorted = ArrayList<Long>(wrapped as Collection<Long>)

                        Collections.sort(sorted)

                        val stats = zzjt()

                        var total = 0L

                        for (value in sorted) {
                            total += value
                        }

                        stats.zzc = (total / sorted.size) and 0x7fffffffffffffffL
                        stats.zza =          zzwk.zza(sorted, 100.0)     and 0x7fffffffffffffffL
                        stats.zzf =          zzwk.zza(sorted, 75.0)      and 0x7fffffffffffffffL
                        stats.zze =          zzwk.zza(sorted, 50.0)      and 0x7fffffffffffffffL
                        stats.zzd =          zzwk.zza(sorted, 25.0)      and 0x7fffffffffffffffL
                        // The operands are swapped compared with the lines above; the result is
                        // the same, because a bitwise and gives the same value in either order.
                        stats.zzb =          0x7fffffffffffffffL and zzwk.zza(sorted, 0.0)

                        val latencyStats = zzoq(stats)

                        val eventCount = sorted.size

                        val errorType = key as zzfc

                        val glContext = GlContext(12, false)
                        glContext.mEglConfig = zzpn.TYPE_THICK
                        val eventDetails = zzl()

                        eventDetails.zzb_4 = (eventCount and 0x7fffffff)
                        eventDetails.zza = errorType
                        eventDetails.zzc = latencyStats
                        glContext.mTempSurface = zzfe(eventDetails)

                        val helper = RoomOpenHelper.zzf(glContext)
                        val sessionId = poseLogger.zzk()
                        MLTaskExecutor.workerThreadExecutor().execute(zzqv(poseLogger, helper, eventType, sessionId, 6, false))
                    }
                    pendingLatencies.remove(eventType)
                }
            }
            24 -> {
                val scion = (zza as zzej).zza as zzib
                zzib.zzM(scion.zzw)
                // Passes the zzfx.zzC value, read with a null argument, to zzw.zzh after zzM has
                // been called on zzw.
                scion.zzw.zzh(zzfx.zzC.zzb(null) as Long)
            }
            25 -> {
                val scion = zza as zzib
                val utils = scion.zzk
                val lifecycle = scion.zzo
                zzib.zzN(utils)
                utils.zzg()
                // Registration goes ahead only when zzV returns 1: zzd is first called on any
                // pending trigger, then zzv(lifecycle, 0) runs on a new thread and run returns,
                // which skips the not-eligible log.
                if (utils.zzV() == 1L) {
                    zzib.zzO(lifecycle)
                    lifecycle.zzg()
                    val pendingTrigger = lifecycle.zzl
                    if (pendingTrigger != null) {
                        pendingTrigger.zzd()
                    }
                    zzib.zzO(lifecycle)
                    Thread(zzv(lifecycle, 0)).start()
                    return
                }
                val log = scion.zzh
                zzib.zzP(log)
                log.zzg.zza("registerTrigger called but app not eligible")
            }
            19 -> {
                ((zza as zzm).zza as zzpf).zzaK()
            }
            20 -> {
                val serviceClient = (zza as zzne).zza
                // Passes zzW an explicit ComponentName built from the scion's context and the
                // AppMeasurementService class name.
                serviceClient.zzW(ComponentName((serviceClient.mOutputOptionsInternal as zzib).zzc,
                    "com.google.android.gms.measurement.AppMeasurementService"))
            }
            21 -> {
                val serviceClient = ((zza as zze).zzb as zzne).zza
                // Does no work here; it queues a zznc for serviceClient on the zzi scheduler.
                val scheduler = (serviceClient.mOutputOptionsInternal as zzib).zzi
                zzib.zzP(scheduler)
                scheduler.zzj(zznc(serviceClient, 0))
            }
            26 -> {
                val settlingTracker = zza as zacv
                // zab is cleared first. If the drag helper is still settling,
                // continueSettlingToState is called again for target zac and run returns;
                // otherwise a behavior still in state 2, BottomSheetBehavior.STATE_SETTLING, is
                // moved to zac.
                settlingTracker.zab = false
                val behavior = settlingTracker.zaa as BottomSheetBehavior<*>
                val viewDragHelper = behavior.viewDragHelper
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    settlingTracker.continueSettlingToState(settlingTracker.zac)
                    return
                }
                if (behavior.state == 2) {
                    behavior.setStateInternal(settlingTracker.zac)
                }
            }
            else -> {
                // Worker loop for a TaskRunner: the first task is taken under the runner's lock,
                // and runCallCount is incremented there; a null result means no task is due, and
                // the worker exits.
                val concurrent: TaskRunner = zza as TaskRunner
                val firstTask: Task? = synchronized(concurrent) {
                    concurrent.runCallCount++
                    concurrent.awaitTaskToRun()
                }
                if (firstTask == null) {
                    return
                }
                val thread: Thread = Thread.currentThread()
                // The thread takes each task's name while that task runs; the finally block
                // restores the original name even if a task throws.
                val oldName: String = thread.name
                var currentTask: Task = firstTask
                try {
                    // Repeat until no task is left to run.
                    while (true) {
                        val nextTask: Task? = try {
                            thread.name = currentTask.name
                            val logger = concurrent.`logger$1`
                            val queue = currentTask.queue!!
                            val loggingEnabled = logger.isLoggable(Level.FINE)
                            var startNs = -1L
                            if (loggingEnabled) {
                                startNs = System.nanoTime()
                                TaskLoggerKt.`_access$log`(logger, currentTask, queue, "starting")
                            }

                            val delayNanos: Long = try {
                                // runOnce returns the delay that is passed unchanged to afterRun,
                                // together with true, once the run succeeds.
                                currentTask.runOnce()
                            } catch (e: Throwable) {
                                if (loggingEnabled) {
                                    TaskLoggerKt.`_access$log`(
                                        logger, currentTask, queue,
                                        "failed a run in " + TaskLoggerKt.formatDuration(System.nanoTime() - startNs)
                                    )
                                }
                                throw e
                            }
                            if (loggingEnabled) {
                                TaskLoggerKt.`_access$log`(
                                    logger, currentTask, queue,
                                    "finished run in " + TaskLoggerKt.formatDuration(System.nanoTime() - startNs)
                                )
                            }

                            // afterRun and awaitTaskToRun share one hold of the lock, so finishing
                            // this task and claiming the next are a single step as seen by other
                            // workers.
                            synchronized(concurrent) {
                                TaskRunner.`_access$afterRun`(concurrent, currentTask, delayNanos, true)
                                concurrent.awaitTaskToRun()
                            }
                        } catch (e: Throwable) {
                            // On failure, afterRun is called with -1 and false, still under the
                            // lock, before the exception propagates and ends this worker.
                            synchronized(concurrent) {
                                TaskRunner.`_access$afterRun`(concurrent, currentTask, -1L, false)
                            }
                            throw e
                        }
                        if (nextTask == null) {
                            return
                        }
                        currentTask = nextTask
                    }
                } finally {
                    thread.name = oldName
                }
            }
        }
    }
}
