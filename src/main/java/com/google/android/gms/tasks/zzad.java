/*
 * Bundles many unrelated callbacks into one class, with zza holding the single captured object
 * each role needs. Each method casts zza to the type its role expects, and some methods also
 * switch on $r8$classId. Roles include task-completion latches, dependency factories, measurement
 * session start, an app set ID fallback, overlay event handling, and remote calls that write
 * parcels to a service. CountDownLatch roles release on the first of success, failure or
 * cancellation.
 */
package com.google.android.gms.tasks;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.util.AtomicFile;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.transition.Transition$1;

import com.selvitro.dualcamera.utils.BVRLocationManager$1;
import com.bumptech.glide.load.model.ModelCache$1;
import com.google.android.datatransport.runtime.backends.CreationContextFactory;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.overlay.zzz;
import com.google.android.gms.ads.internal.util.zzo;
import com.google.android.gms.ads.internal.zzk;
import com.google.android.gms.ads.nonagon.signalgeneration.zzbk;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.internal.ListenerHolder$Notifier;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.service.zai;
import com.google.android.gms.common.internal.service.zap;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;
import com.google.android.gms.common.moduleinstall.internal.zaab;
import com.google.android.gms.common.moduleinstall.internal.zaf;
import com.google.android.gms.common.moduleinstall.internal.zar;
import com.google.android.gms.common.moduleinstall.internal.zav;
import com.google.android.gms.common.moduleinstall.internal.zay;
import com.google.android.gms.common.moduleinstall.internal.zaz;
import com.google.android.gms.internal.ads.zzbdc;
import com.google.android.gms.internal.ads.zzdel;
import com.google.android.gms.internal.ads.zzfpa;
import com.google.android.gms.internal.ads.zzfsp;
import com.google.android.gms.internal.ads.zzgcx;
import com.google.android.gms.internal.ads.zzggc;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.internal.consent_sdk.zzam;
import com.google.android.gms.internal.consent_sdk.zzbc;
import com.google.android.gms.internal.consent_sdk.zzbo;
import com.google.android.gms.internal.consent_sdk.zzcr;
import com.google.android.gms.internal.consent_sdk.zzcs;
import com.google.android.gms.internal.consent_sdk.zzct;
import com.google.android.gms.internal.consent_sdk.zzdn;
import com.google.android.gms.internal.consent_sdk.zzdo;
import com.google.android.gms.internal.consent_sdk.zzdp;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.measurement.internal.zzgt;
import com.google.android.gms.measurement.internal.zzgv;
import com.google.android.gms.measurement.internal.zzhg;
import com.google.android.gms.measurement.internal.zzib;
import com.google.android.gms.measurement.internal.zzjh;
import com.google.android.gms.measurement.internal.zzjk;
import com.google.android.gms.measurement.internal.zzli;
import com.google.android.gms.measurement.internal.zzob;
import com.google.android.gms.measurement.internal.zzpf;
import com.google.android.gms.measurement.internal.zzpn;
import com.google.android.gms.tflite.dynamite.NativeInitializationHandle;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.SnackbarManager$1;
import com.google.android.ump.UserMessagingPlatform$OnConsentFormLoadSuccessListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import okhttp3.ConnectionPool;

// Several callback implementations share this class; $r8$classId selects the behaviour.
public final class zzad
    implements Factory,
        zzfpa,
        zzgcx,
        RemoteCall,
        Continuation,
        zzdo,
        UserMessagingPlatform$OnConsentFormLoadSuccessListener,
        ListenerHolder$Notifier,
        SuccessContinuation,
        zzpn,
        zzgv,
        OnSuccessListener,
        OnFailureListener,
        OnCanceledListener,
        AccessibilityViewCommand {
    public static zzad snackbarManager;
    /**
     * Fixed at construction: 0 and the int-only default use a latch, 1 a model cache, 3 a context
     * factory, 8 and 9 remote calls, 12 and 14 factories, 21 a state, and 29 a lock object.
     */
    public final int $r8$classId;
    /**
     * The object's type depends on the role, so a method reached through the wrong role fails with
     * ClassCastException.
     */
    public Object zza;

    public zzad(int i, Object o) {
        this.$r8$classId = i;
        this.zza = o;
    }

    /**
     * A single-character string is mapped through zzjk.zzj; null, empty or longer strings give
     * UNINITIALIZED. For example, "ab" yields UNINITIALIZED. The length-0 branch can't be reached
     * because empty strings are filtered first.
     */
    public static zzad zzc(String str) {
        zzjh state = zzjh.UNINITIALIZED;
        if (!TextUtils.isEmpty(str)) {
            int length = str.length();
            if (length == 0 || length == 1) {
                state = zzjk.zzj(str.charAt(0));
            } else {
                state = zzjh.UNINITIALIZED;
            }
        }
        return new zzad(21, state);
    }

    @Override
    public final Task then(Object obj) {
        // zza must be a tflite_task_vision zze. The returned task fails when the native method
        // can't be linked and succeeds with null otherwise.
        return ((com.google.android.gms.internal.tflite_task_vision.zze) this.zza).zzb((NativeInitializationHandle) obj);
    }

    /**
     * Case 12 builds from the Application held in zzdp, and case 14 from a ConnectionPool plus
     * zzcs.zzb. Every other role delegates to a zzdn.
     */
    @Override
    public final Object zza_3() {
        switch (this.$r8$classId) {
            case 12:
                Application application = (Application) ((zzdp) this.zza).zza;
                return new zzam(application);
            case 14:
                zzcr dependency = zzcs.zzb;
                zzct.zza(dependency);
                return new zzbo((ConnectionPool) this.zza, dependency);
            default:
                zzdn delegateFactory = (zzdn) this.zza;
                if (delegateFactory != null) {
                    return delegateFactory.zza_3();
                }
                // Reached when the delegate factory was never set.
                throw new IllegalStateException();
        }
    }

    /**
     * Reports elapsed milliseconds, for example a start of 1000 and a current time of 1250 give
     * 250.
     */
    @Override
    public final void zzb(int i, String str, long startTimeMillis) {
        ((zzk) this.zza).zzj.zzh(i, System.currentTimeMillis() - startTimeMillis, (String) null, (byte[]) null, str);
    }

    /**
     * The boolean is ignored and zza stays null.
     */
    public zzad(int i, boolean z) {
        this.$r8$classId = i;
    }

    /**
     * Passes through successes and any failure whose zzw zzd flag is set. An ApiException status
     * picks the outcome, and any other exception or status returns the original task.
     */
    @Override
    public final Object then(Task task) {
        Api api = (Api) this.zza;
        if (!task.isSuccessful() && !((zzw) task).zzd) {
            Exception exception = task.getException();
            if (exception instanceof ApiException) {
                int statusCode = ((ApiException) exception).mStatus.zzb;
                // These statuses switch to the fallback source's getAppSetIdInfo; for example,
                // 43002 returns that new task instead of failing.
                if (statusCode == 43001 || statusCode == 43002 || statusCode == 43003 || statusCode == 17) {
                    return ((AtomicFile) api.zac).getAppSetIdInfo();
                }
                // Internal errors are not retried; they become a failed task with a fixed message.
                if (statusCode == 43000) {
                    return Tasks.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                }
                if (statusCode == 15) {
                    return Tasks.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
                }
            }
        }
        return task;
    }

    /**
     * The zay argument is not used.
     */
    public zzad(zay zay, Object obj, int i) {
        this.$r8$classId = i;
        this.zza = obj;
    }

    public zzad(int i) {
        this.$r8$classId = i;
        // Case 1 holds a model cache, and case 29 holds a plain lock object and creates a
        // main-looper Handler. Every other id gets a one-shot latch.
        switch (i) {
            case 1:
                this.zza = new ModelCache$1(500L);
                return;
            case 29:
                this.zza = new Object();
                new Handler(Looper.getMainLooper(), new SnackbarManager$1(0, this));
                return;
            default:
                // A count of 1 means the first countDown from onSuccess, onFailure case 0 or
                // onCanceled releases any waiter.
                this.zza = new CountDownLatch(1);
                return;
        }
    }

    /**
     * Does nothing unless zzB() is true. The session id is the start time in whole seconds, for
     * example 12345678 ms gives 12345. The id is logged as "_sid", stored, and sent with the "_s"
     * event. An "_ssr" event follows only when a stored "_ffr" reason is non-empty.
     */
    public final void zzc(long timeMillis) {
        zzob sessionTracker = (zzob) this.zza;
        sessionTracker.zzg();
        zzib measurement = (zzib) sessionTracker.mOutputOptionsInternal;
        if (measurement.zzB()) {
            zzhg storage = measurement.zzg;
            zzib.zzN(storage);
            storage.zzk.zzb(timeMillis);
            // getClass() here only forces a null check on zzm.
            measurement.zzm.getClass();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            zzgt logger = measurement.zzh;
            zzib.zzP(logger);
            logger.zzl.zzb("Session started, time", elapsedRealtime);
            long sessionSeconds = timeMillis / 1000;
            Long sessionId = Long.valueOf(sessionSeconds);
            zzli eventLogger = measurement.zzo;
            zzib.zzO(eventLogger);
            eventLogger.zzN(timeMillis, sessionId, "auto", "_sid");
            zzib.zzN(storage);
            storage.zzl.zzb(sessionSeconds);
            // Clearing this flag stops zzb from starting another session until zzp sets it again.
            storage.zzg.zzb(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionSeconds);
            zzib.zzO(eventLogger);
            eventLogger.zzG("auto", "_s", timeMillis, bundle);
            String firstFetchReason = storage.zzq.zza();
            if (!TextUtils.isEmpty(firstFetchReason)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", firstFetchReason);
                zzib.zzO(eventLogger);
                eventLogger.zzG("auto", "_ssr", timeMillis, bundle2);
            }
        }
    }

    /**
     * When zzp accepts the time, this sets the pending flag and calls zzi$1. The time is always
     * stored in zzk. A session starts whenever the flag is set, including one left set by an
     * earlier call.
     */
    public final void zzb(long timeMillis) {
        zzob sessionTracker = (zzob) this.zza;
        sessionTracker.zzg();
        sessionTracker.zzn$2();
        zzib measurement = (zzib) sessionTracker.mOutputOptionsInternal;
        zzhg storage = measurement.zzg;
        zzib.zzN(storage);
        if (storage.zzp(timeMillis)) {
            zzib.zzN(storage);
            storage.zzg.zzb(true);
            measurement.zzv().zzi$1();
        }
        zzib.zzN(storage);
        storage.zzk.zzb(timeMillis);
        if (storage.zzg.zza()) {
            zzc(timeMillis);
        }
    }

    /**
     * Uses the current time; the session starts only when the process importance is 100
     * (foreground). Otherwise the pending flag stays set for a later zzb call.
     */
    public final void zza() {
        zzob sessionTracker = (zzob) this.zza;
        sessionTracker.zzg();
        zzib measurement = (zzib) sessionTracker.mOutputOptionsInternal;
        zzhg storage = measurement.zzg;
        zzib.zzN(storage);
        measurement.zzm.getClass();
        if (storage.zzp(System.currentTimeMillis())) {
            zzhg currentStorage = measurement.zzg;
            zzib.zzN(currentStorage);
            currentStorage.zzg.zzb(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                zzgt logger = measurement.zzh;
                zzib.zzP(logger);
                logger.zzl.zza("Detected application was in foreground");
                measurement.zzm.getClass();
                zzc(System.currentTimeMillis());
            }
        }
    }

    /**
     * Wraps the signal in zzc and queues it on the event source while holding its lock.
     */
    @Override
    public final void zzb(Object obj) {
        zzdel eventSource = (zzdel) this.zza;
        zzbk signal = (zzbk) obj;
        synchronized (eventSource) {
            eventSource.zzq(new com.google.android.gms.internal.ads.zzc(17, signal));
        }
    }

    /**
     * Same elapsed-time reporting as the three-argument overload, without a message.
     */
    @Override
    public final void zza(int i, long startTimeMillis) {
        ((zzk) this.zza).zzj.zzd(i, System.currentTimeMillis() - startTimeMillis);
    }

    /**
     * A non-empty event string is stored in overlay.zza unless the zzlK flag is on. Codes 8152,
     * 8153 and 8155 fire named callbacks, and 8160 to 8162 report a failure. Unlisted codes only
     * get the string update.
     */
    @Override
    public final void zza(zzfsp event) {
        zzz overlay = (zzz) this.zza;
        String str = event.zzb;
        int code = event.zza;
        String str2 = str;
        if (!TextUtils.isEmpty(str2)) {
            if (!((Boolean) zzbd.zzc().zzb(zzbdc.zzlK)).booleanValue()) {
                overlay.zza = str;
            }
        }
        switch (code) {
            case 8152:
                overlay.zzf("onLMDOverlayOpened", new HashMap());
                return;
            case 8153:
                overlay.zzf("onLMDOverlayClicked", new HashMap());
                return;
            case 8155:
                overlay.zzf("onLMDOverlayClose", new HashMap());
                return;
            case 8157:
                // Code 8157 resets the overlay state, discarding any string stored just above.
                overlay.zza = null;
                overlay.zzb = null;
                overlay.zze_2 = false;
                return;
            case 8160:
            case 8161:
            case 8162:
                HashMap hashMap = new HashMap();
                // The code itself is the error value; for example, 8161 gives {"error": "8161"}.
                hashMap.put("error", String.valueOf(code));
                overlay.zzf("onLMDOverlayFailedToOpen", hashMap);
                return;
        }
    }

    @Override
    public final void zza(String str, int i, Throwable th, byte[] bArr, Map map) {
        ((zzpf) this.zza).zzW(str, i, th, bArr, map);
    }

    /**
     * Only the client side is supported: a non-empty first argument throws. Otherwise the bundle
     * is logged as an "_err" event stamped with the current time.
     */
    @Override
    public final void zza(String str, Bundle bundle, String str2) {
        zzli eventLogger = (zzli) this.zza;
        if (!TextUtils.isEmpty(str)) {
            eventLogger.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        ((zzib) eventLogger.mOutputOptionsInternal).zzm.getClass();
        eventLogger.zzC("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    @Override
    public final void zza(Throwable th) {
        zzdel eventSource = (zzdel) this.zza;
        String message = th.getMessage();
        synchronized (eventSource) {
            // The message may be null when the throwable has none.
            eventSource.zzq(new zzggc(message, 5));
        }
    }

    /**
     * Sends a request to the bound service and completes the TaskCompletionSource. Case 8
     * completes it directly. Cases 9 and the default pass a callback that completes it when the
     * service replies.
     */
    @Override
    public final void accept(Object client, Object source) {
        try {
            switch (this.$r8$classId) {
                case 8:
                    {
                        BaseGmsClient gmsClient = (zap) client;
                        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) source;
                        zaa service = (zai) gmsClient.getService();
                        TelemetryData telemetryData = (TelemetryData) this.zza;
                        service.getClass();
                        Parcel obtain = Parcel.obtain();
                        obtain.writeInterfaceToken(service.zab);
                        zac.zac(obtain, telemetryData);
                        try {
                            // Flag 1 is a one-way transact with no reply, so the task is set to
                            // null right after the call returns.
                            service.zaa.transact(1, obtain, (Parcel) null, 1);
                        } finally {
                            // The parcel is recycled even when transact throws.
                            obtain.recycle();
                        }
                        taskCompletionSource.setResult(null);
                        return;
                    }
                case 9:
                    {
                        BaseGmsClient gmsClient = (zaz) client;
                        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) source;
                        // The service completes the task later through this callback, so this case
                        // doesn't set a result itself.
                        zav callback = new zav(taskCompletionSource);
                        zaa service = (zaf) gmsClient.getService();
                        zaab request = (zaab) this.zza;
                        service.getClass();
                        Parcel obtain = Parcel.obtain();
                        obtain.writeInterfaceToken(service.zab);
                        zac.zad(obtain, callback);
                        zac.zad(obtain, request);
                        service.zac(obtain, 6);
                        return;
                    }
                default:
                    {
                        BaseGmsClient gmsClient = (zaz) client;
                        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) source;
                        zar callback = new zar(0, taskCompletionSource);
                        zaa service = (zaf) gmsClient.getService();
                        ApiFeatureRequest apiFeatureRequest = (ApiFeatureRequest) this.zza;
                        service.getClass();
                        Parcel obtain = Parcel.obtain();
                        obtain.writeInterfaceToken(service.zab);
                        zac.zad(obtain, callback);
                        zac.zac(obtain, apiFeatureRequest);
                        service.zac(obtain, 1);
                        return;
                    }
            }
        } catch (Throwable th) {
            // Rethrows checked exceptions such as RemoteException unchanged, even though accept
            // can't declare them.
            throw sneakyThrow(th);
        }
    }

    /**
     * Case 3 builds a creation context factory with two clocks. The default role returns the
     * package name of the provided context.
     */
    @Override
    public final Object get() {
        switch (this.$r8$classId) {
            case 3:
                Context context = (Context) ((zzdp) this.zza).zza;
                com.android.billingclient.api.zzcs wallClock = new com.android.billingclient.api.zzcs(29);
                Transition$1 monotonicClock = new Transition$1(29);
                return new CreationContextFactory(context, wallClock, monotonicClock);
            default:
                Context context2 = (Context) ((Provider) this.zza).get();
                String packageName = context2.getPackageName();
                if (packageName != null) {
                    return packageName;
                }
                // A null package name is rejected here rather than handed to dependents.
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    @Override
    public final void notifyListener(Object obj) {
        // A null result leaves the manager's location unchanged.
        BVRLocationManager$1 callback = (BVRLocationManager$1) obj;
        LocationResult locationResult = (LocationResult) this.zza;
        zzo locationManager = callback.this$0;
        if (locationResult != null) {
            List<Location> locations = (List<Location>) locationResult.zzb;
            Location location = null;
            for (Location candidate : locations) {
                // Keeps the candidate with the largest getAccuracy() value, and ties keep the
                // earlier one. For example, 5, 12 and 8 select the 12. An empty list selects
                // nothing.
                if (location == null || location.getAccuracy() < candidate.getAccuracy()) {
                    locationManager.getClass();
                    candidate.getSpeed();
                    location = candidate;
                }
            }
            if (location != null) {
                locationManager.zza = location;
            }
        }
    }

    @Override
    public final void onCanceled() {
        ((CountDownLatch) this.zza).countDown();
    }

    @Override
    public final void onConsentFormLoadSuccess(zzbc consentForm) {
        ((AtomicReference) this.zza).set(consentForm);
    }

    @Override
    public final void onFailure(Exception exc) {
        // Case 0 releases the latch. Every other role logs a warning naming the features whose
        // module installation failed.
        switch (this.$r8$classId) {
            case 0:
                ((CountDownLatch) this.zza).countDown();
                return;
            default:
                Feature[] featureArr = (Feature[]) this.zza;
                String arrays = Arrays.toString(featureArr);
                Locale locale = Locale.US;
                Log.w("TfLiteGMS", "Module installation for features ".concat(arrays) + " failed", exc);
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        ((CountDownLatch) this.zza).countDown();
    }

    @Override
    public final boolean perform(View view) {
        // Returns false without moving the view when it can't be swipe-dismissed.
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.zza;
        boolean canSwipeDismissView = swipeDismissBehavior.canSwipeDismissView(view);
        if (!canSwipeDismissView) {
            return canSwipeDismissView;
        }
        WeakHashMap weakHashMap = ViewCompat.sViewPropertyAnimatorMap;
        boolean isRtl = view.getLayoutDirection() == 1;
        int swipeDirection = swipeDismissBehavior.swipeDirection;
        int towardStart = 0;
        // The view moves toward the start edge, to the left, for direction 0 in RTL or direction 1
        // in LTR. For example, direction 0 in LTR moves it right by its width.
        if ((swipeDirection == 0 && isRtl) || (swipeDirection == 1 && !isRtl)) {
            towardStart = 1;
        }
        view.offsetLeftAndRight((towardStart != 0 ? -1 : 1) * view.getWidth());
        // The view is moved off by its full width and made invisible before the listener is told
        // of the dismissal.
        view.setAlpha(0.0f);
        if (swipeDismissBehavior.listener != null) {
            swipeDismissBehavior.listener.onDismiss(view);
        }
        return true;
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The method never returns; its return type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
