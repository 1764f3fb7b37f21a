/*
 * One class plays three unrelated roles, and each role reads the three Object fields under a
 * different cast. As an EncoderConfig it keeps object encoders and value encoders in two HashMaps
 * keyed by class. As an AccelerationLogger it turns benchmark results and failures into events
 * built by zzb(), wraps them in a list and hands them to zzd(), which queues the upload on the ML
 * Kit worker thread. zza() posts an installation request through a client and stores the parsed
 * token on that client. zzb() also lazily creates one static zzud that every event shares, guarded
 * by the static lock zza$1.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.tflite.zzh;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.EncoderConfig;
import com.google.mlkit.acceleration.internal.AcceleratableDetectorOptions;
import com.google.mlkit.acceleration.internal.AccelerationInfraException;
import com.google.mlkit.acceleration.internal.AccelerationLogger;
import com.google.mlkit.acceleration.internal.MiniBenchmarkResult;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.vision.pose.PoseDetectorOptionsBase;

import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class zzl implements EncoderConfig, AccelerationLogger, zzxn {
    /** A singleton created lazily in {@link #zzb()}. */
    public static zzud zzb;
    public static final zzcn zzb_3 = new zzcn(1);
    /**
     * Lock that serializes the lazy creation of the static zzb across all instances, because the
     * synchronized zzb() method only locks one instance.
     */
    public static final Object zza$1 = new Object();
    /**
     * The meaning depends on the role: the encoder methods treat zza and zzb_4 as HashMaps of
     * object and value encoders, zza() reads the client, installation and parent stats from zza,
     * zzb_4 and zzc, zzb() reads zzb_4 and zzc as event fields, and zzd() uses zza as the upload
     * backend; a field of the wrong type fails with ClassCastException.
     */
    public Object zza;
    public Object zzb_4;
    public Object zzc;

    /**
     * Only error types 1 and 2 produce an event: type 1 is logged as a storage failure, and type 2
     * as a system-info failure whose OPEN_GL error entry carries the exception's code; any other
     * type logs nothing.
     */
    @Override
    public void logAccelerationInfraError(AccelerationInfraException e) {
        Log.isLoggable("MlKitAccLogger", 3);
        if (e.getErrorType() == 1) {
            zzur event = zzb();
            event.zzg = zzuq.CANNOT_ACCESS_STORAGE;
            zzd(/* options= */ null, zzbd.zzh(new zzuu(event)));
        } else if (e.getErrorType() == 2) {
            zzur event = zzb();
            event.zzg = zzuq.CANNOT_GET_SYSTEM_INFO;
            zzh errorBuilder = new zzh(11, false);
            errorBuilder.zza = zzuf.OPEN_GL;
            errorBuilder.zzb_2 = e.getErrorCode();
            event.zzf = zzbd.zzh(new zzuh(errorBuilder));
            zzd(/* options= */ null, zzbd.zzh(new zzuu(event)));
        }
    }

    /**
     * The options must report a non-null run config name, or checkNotNull throws before anything
     * is logged.
     */
    @Override
    public void logBenchmarkPipelineError(AcceleratableDetectorOptions acceleratableOptions, Throwable throwable) {
        "logBenchmarkPipelineError for options: ".concat(String.valueOf(acceleratableOptions));
        Log.isLoggable("MlKitAccLogger", 3);
        String configName = acceleratableOptions.getRunConfigName();
        com.google.android.gms.common.internal.Preconditions.checkNotNull(configName);

        // The default of -1 stays when no link in the cause chain matches; the first
        // MlKitException gives its own code and the first TimeoutException gives -2, so a
        // RuntimeException wrapping a TimeoutException yields -2.
        int errorCode = -1;
        // Try to extract an ML Kit error code if possible.
        Throwable current = throwable;
        // Search through the 'cause of cause'... chain.
        while (current != null) {
            if (current instanceof MlKitException) {
                MlKitException mlkitException = (MlKitException) current;
                errorCode = mlkitException.getErrorCode();
                break;
            }

            if (current instanceof TimeoutException) {
                errorCode = -2;
                break;
            }
            current = current.getCause();
        }

        zzur event = zzb();
        zzum.Builder benchmarkInfo = new zzum.Builder();
        benchmarkInfo.name = configName;
        event.zzd = new zzum(benchmarkInfo);
        event.zzg = zzuq.PIPELINE_ERROR;
        zzh errorBuilder = new zzh(11, false);
        errorBuilder.zza = zzuf.MLKIT;
        errorBuilder.zzb_2 = errorCode;
        event.zzf = zzbd.zzh(new zzuh(errorBuilder));
        zzd(acceleratableOptions, zzbd.zzh(new zzuu(event)));
    }

    /**
     * Maps the stability status onto one event: 0 logs nothing, 1 logs a completed success with
     * accuracy and latency, 2 logs a missing end event, and any other value logs an event that
     * carries only the config name.
     */
    @Override
    public void logBenchmarkResult(AcceleratableDetectorOptions acceleratableOptions, MiniBenchmarkResult result) {
        String.valueOf(acceleratableOptions);
        String.valueOf(result);
        Log.isLoggable("MlKitAccLogger", 3);
        String configName = acceleratableOptions.getRunConfigName();
        com.google.android.gms.common.internal.Preconditions.checkNotNull(configName);
        int stabilityStatus = result.getStabilityStatus();
        if (stabilityStatus == 0) {
            return;
        }
        zzur event = zzb();
        zzum.Builder benchmarkInfo = new zzum.Builder();
        benchmarkInfo.name = configName;
        event.zzd = new zzum(benchmarkInfo);
        if (stabilityStatus == 1) {
            event.zze = zzus.COMPLETED_EVENT;
            event.zzg = zzuq.SUCCESS;
            zzvf.Builder validationBuilder = new zzvf.Builder();
            zzvd.Builder accuracyBuilder = new zzvd.Builder();
            zzh metricBuilder = new zzh(12, false);
            metricBuilder.zza = zzux.MEAN_ABSOLUTE_ERROR;
            metricBuilder.zzb_2 = result.getCorrectnessScore();
            accuracyBuilder.metrics = zzbd.zzh(new zzuz(metricBuilder));
            validationBuilder.accuracies = zzbd.zzh(new zzvd(accuracyBuilder));
            event.zzh = new zzvf(validationBuilder);
            // Latency is stored as milliseconds times 1000, so a 12 ms run records 12000, the same
            // microsecond unit as the timestamp set in zzb().
            event.zzj = result.getRunLatencyMs() * 1000;
        } else if (stabilityStatus == 2) {
            event.zze = zzus.MISSING_END_EVENT;
        }
        zzd(acceleratableOptions, zzbd.zzh(new zzuu(event)));
    }

    /**
     * Putting the class here and removing it from the value map keeps at most one encoder per
     * class across both maps, so the latest registration of either kind wins; returns this for
     * chaining.
     */
    @Override
    public EncoderConfig registerEncoder(Class cls, ObjectEncoder objectEncoder) {
        ((HashMap) zza).put(cls, objectEncoder);
        ((HashMap) zzb_4).remove(cls);
        return this;
    }

    /**
     * Mirrors the object-encoder overload with the two maps swapped.
     */
    @Override
    public EncoderConfig registerEncoder(Class cls, ValueEncoder valueEncoder) {
        ((HashMap) zzb_4).put(cls, valueEncoder);
        ((HashMap) zza).remove(cls);
        return this;
    }

    // Registers a Firebase installation and stores the returned auth token.
    @Override
    public boolean zza() {
        zzvn client = (zzvn) this.zza;
        zzvk installation = (zzvk) this.zzb_4;
        zzvr parentStats = (zzvr) zzc;
        zzba errors = parentStats.zzf;
        CallStatsLogger eventLogger = client.zze;
        String baseUrl = client.zzf;
        String apiKey = client.zza;
        String url = baseUrl + "/projects/YOUR_PROJECT_NUMBER/installations";
        Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.add("x-goog-api-key", apiKey);
        Headers headers = headersBuilder.build();
        String body = "{fid: '" + installation.zza
                + "', appId: 'YOUR_APP_ID', authVersion: 'FIS_v2', sdkVersion: 'o:a:mlkit:1.0.0'}";
        // Captured before the request, so the token expiry is measured from when the call was
        // sent, not from when the reply was parsed.
        long requestTimeMillis = System.currentTimeMillis();
        zzvr callStats = new zzvr();
        // zzg() and zze() on callStats bracket the client call, and the finished stats are later
        // logged under INSTALLATION_ID_FIS_CREATE_INSTALLATION.
        callStats.zzg();
        String response = client.zzf(headers, url, body, parentStats, callStats);
        callStats.zze();
        boolean success;
        // Labeled blocks route the outcome: break done skips the failure assignment once a token
        // is stored, while a null response, a parse error or a traversal error all fall through to
        // success = false.
        done: {
            failed: {
                if (response != null) {
                    try {
                        zzcy json;
                        try {
                            json = com.google.android.gms.internal.mlkit_vision_face.zzdw.zzb(response).zzb();
                        } catch (IllegalStateException | NullPointerException | zzdc e) {
                            // An unparseable response is counted as malformed on both the call
                            // stats and the parent error collector.
                            Log.e("MLKitFbInstsRestClient",
                                    "Error parsing JSON object returned from <" + url + ">", e);
                            zztd status = zztd.RPC_RETURNED_MALFORMED_RESULT;
                            callStats.zzd(status);
                            errors.zzb(status);
                            break failed;
                        }
                        RuntimeException traversalError;
                        traversal: {
                            String name;
                            zzvk fid;
                            String refreshToken;
                            String token;
                            String expiresIn;
                            zzcy authToken;
                            try {
                                // A missing field or a wrong JSON type here is caught and reported
                                // as an invalid result rather than a malformed one.
                                name = json.zzc("name").zze();
                                fid = new zzvk(json.zzc("fid").zze());
                                refreshToken = json.zzc("refreshToken").zze();
                                authToken = json.zza();
                                token = authToken.zzc("token").zze();
                                expiresIn = authToken.zzc("expiresIn").zze();
                            } catch (IllegalStateException | NullPointerException | ClassCastException e) {
                                traversalError = e;
                                break traversal;
                            }
                            try {
                                // expiresIn arrives as seconds with a trailing s, so "3600s"
                                // becomes 3600 * 1000 + requestTimeMillis; a non-numeric value
                                // throws NumberFormatException, which these catches do not cover
                                // and the outer handler rethrows.
                                long expiresAtMillis =
                                        Long.parseLong(expiresIn.replaceFirst("s$", "")) * 1000L + requestTimeMillis;
                                Log.i("MLKitFbInstsRestClient", "installation name: " + name);
                                String.valueOf(authToken);
                                client.zzd = new com.google.android.gms.measurement.internal.zzz(
                                        fid, refreshToken, token, expiresAtMillis, 1);
                                success = true;
                                break done;
                            } catch (IllegalStateException | NullPointerException | ClassCastException e) {
                                traversalError = e;
                            }
                        }
                        Log.e("MLKitFbInstsRestClient",
                                "Error traversing JSON object returned from url <" + url + ">", traversalError);
                        zztd status = zztd.RPC_RETURNED_INVALID_RESULT;
                        callStats.zzd(status);
                        errors.zzb(status);
                    } catch (Throwable e) {
                        // Logs the call stats before rethrowing, so an unexpected error still
                        // records the attempt.
                        eventLogger.zza(zzpp.INSTALLATION_ID_FIS_CREATE_INSTALLATION, callStats);
                        throw e;
                    }
                }
            }
            success = false;
        }
        eventLogger.zza(zzpp.INSTALLATION_ID_FIS_CREATE_INSTALLATION, callStats);
        return success;
    }

    /* Creates a new event and populate the shared data. */
    public synchronized zzur zzb() {
        // Lock order is this instance first, then zza$1; the nested zzb() call below re-enters
        // both locks, which Java monitors allow.
        zzur event = new zzur();
        // Timestamp is elapsed realtime in microseconds.
        event.zzi = SystemClock.elapsedRealtimeNanos() / 1000L;
        event.zza = (zzua) zzb_4;
        synchronized (zza$1) {
            if (zzb == null) {
                Exception failure;
                try {
                    zzc instrumentation = zzg.zza();
                    zzl encoder = new zzl();
                    encoder.zzb_4 = instrumentation.zze;
                    encoder.zza = instrumentation.zza;
                    encoder.zzc = instrumentation.zzb;
                    zzb = new zzud(encoder);
                    failure = null;
                } catch (zzd e) {
                    failure = e;
                } catch (RuntimeException e) {
                    failure = e;
                }
                if (failure != null) {
                    // Failed to get instrumentationFactory. Init with a dummy value.
                    zzl encoder = new zzl();
                    // zzb is assigned before the nested zzb() call, so that call finds it non-null
                    // and does not attempt creation again.
                    zzb = new zzud(encoder);

                    // Manually log this error.
                    Log.isLoggable("MlKitAccLogger", 3);
                    // The code from a zzd failure is reported; a RuntimeException leaves -1.
                    int errorCode = -1;
                    if (failure instanceof zzd) {
                        errorCode = ((zzd) failure).zza;
                    }

                    zzur errorEvent = zzb();
                    errorEvent.zzg = zzuq.CANNOT_GET_SYSTEM_INFO;
                    zzh errorBuilder = new zzh(11, false);
                    errorBuilder.zza = zzuf.OPEN_GL;
                    errorBuilder.zzb_2 = errorCode;
                    errorEvent.zzf = zzbd.zzh(new zzuh(errorBuilder));
                    zzd(/* options= */ null, zzbd.zzh(new zzuu(errorEvent)));
                }
            }
            // Shared devdata fully created. Use it.
            event.zzb = zzb;
        }
        event.zzc = (zzup) zzc;
        return event;
    }

    /**
     * Wraps the event list in one LogEvent, adding the detector options only when they are
     * non-null, and queues the upload on the worker thread, so it returns before anything is sent.
     */
    public void zzd(AcceleratableDetectorOptions options, zzbt list) {
        LogEvent.Builder eventBuilder = new LogEvent.Builder();

        if (options != null) {
            // Non-null options must be a PoseDetectorOptionsBase, or this cast throws
            // ClassCastException.
            PoseDetectorOptionsBase poseOptions = (PoseDetectorOptionsBase) options;
            zzsd.Builder optionsBuilder = new zzsd.Builder();
            optionsBuilder.options = poseOptions.zzb();
            eventBuilder.options = new zzsd(optionsBuilder);
        }
        eventBuilder.events = list;
        zzwk clearcutBackend = (zzwk) this.zza;
        LogEvent logEvent = LogEvent.zzf(eventBuilder);
        zzpp logEventType = zzpp.PIPELINE_ACCELERATION_ANALYTICS;
        String apiKey = clearcutBackend.zzk();
        MLTaskExecutor.workerThreadExecutor().execute(new com.google.android.gms.internal.ads.zzqv(
                clearcutBackend,
                logEvent,
                logEventType,
                apiKey,
                6,
                false));
    }
}
