/*
 * Gathers many small callback and factory roles into one class: classId chooses the role, and
 * future holds the single object that role works on. Constructors set both fields, and each method
 * casts future to the type its role expects, so a method called on an instance built for another
 * role fails at the cast or at first use. The roles cover gallery taps, Glide loaders, fetchers
 * and encoders, image header reading, RecyclerView bounds checks, camera filter and mask
 * callbacks, ad signal and consent handling, billing results and cache key hashing. Apart from
 * future itself, the roles share no state between them.
 */
package androidx.work;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.camera2.interop.CaptureRequestOptions$Builder$$ExternalSyntheticLambda0;
import androidx.camera.effects.internal.TextureFrame;
import androidx.camera.effects.opengl.GlContext;
import androidx.concurrent.futures.CallbackToFutureAdapter$SafeFuture;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView$LayoutManager;
import androidx.recyclerview.widget.RecyclerView$LayoutParams;
import androidx.recyclerview.widget.ViewBoundsCheck$Callback;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.android.billingclient.api.QueryProductDetailsParams$Product;
import com.android.billingclient.api.zzu;
import com.selvitro.dualcamera.CameraFilter.CameraFragment;
import com.selvitro.dualcamera.GalleryAdapter$OnClickListener;
import com.selvitro.dualcamera.GalleryFragment;
import com.selvitro.dualcamera.GoogleMobileAdsConsentManager$$ExternalSyntheticLambda1;
import com.selvitro.dualcamera.GoogleMobileAdsConsentManager$OnConsentGatheringCompleteListener;
import com.selvitro.dualcamera.ImageGalleryActivity;
import com.selvitro.dualcamera.SpaceProj.SpacePhotoActivity;
import com.selvitro.dualcamera.SpaceProj.SpaceVideoActivity;
import com.selvitro.dualcamera.SquareViewItem;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_arrayadapter$OnClickListener;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_item;
import com.selvitro.dualcamera.surface.CameraManagerSurface;
import com.selvitro.dualcamera.testaudiovideosample.CameraGLView$CameraThread;
import com.selvitro.videoeditor.filter.GlSepiaFilter;
import com.selvitro.videoeditor.source.DataSource;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Option$CacheKeyUpdater;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.EngineJob;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.AssetUriLoader$AssetFetcherFactory;
import com.bumptech.glide.load.model.ByteBufferEncoder;
import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UriLoader;
import com.bumptech.glide.load.model.UriLoader$LocalUriFetcherFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;
import com.bumptech.glide.manager.SingletonConnectivityReceiver$1;
import com.bumptech.glide.util.pool.FactoryPools$Factory;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.ads.nonagon.signalgeneration.zzaa;
import com.google.android.gms.ads.nonagon.signalgeneration.zzau;
import com.google.android.gms.internal.ads.zzaqf;
import com.google.android.gms.internal.ads.zzaqk;
import com.google.android.gms.internal.ads.zzawp;
import com.google.android.gms.internal.ads.zzbdc;
import com.google.android.gms.internal.ads.zzcai;
import com.google.android.gms.internal.ads.zzcdk;
import com.google.android.gms.internal.ads.zzdsh;
import com.google.android.gms.internal.ads.zzeci;
import com.google.android.gms.internal.ads.zzgcx;
import com.google.android.gms.internal.ads.zzmm;
import com.google.android.gms.internal.consent_sdk.zzdn;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.tflite.zzh;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.zzad;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.squareup.picasso.LruCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import okhttp3.ConnectionPool;

/**
 * Internal implementation of {@link Operation}.
 */
public final class OperationImpl implements ViewBoundsCheck$Callback, Operation, ActivityResultCallback,
        videoeditor_opengl_arrayadapter$OnClickListener, GalleryAdapter$OnClickListener, OnSuccessListener,
        OnFailureListener, DataSource, FactoryPools$Factory, ModelLoaderFactory, AssetUriLoader$AssetFetcherFactory,
        Encoder, UriLoader$LocalUriFetcherFactory, DefaultImageHeaderParser$Reader, Option$CacheKeyUpdater, Factory,
        zzaqf, zzgcx {

    public static OperationImpl instance;
    // Selects which of the merged implementations this instance acts as.
    public final int classId;
    /**
     * Its type depends on the constructor and classId; setProductList can replace it later.
     */
    public Object future;

    /**
     * Keeps the target as given; the caller must pair classId with a matching target type.
     */
    public OperationImpl(int classId, Object target) {
        this.classId = classId;
        this.future = target;
    }

    /**
     * Fixes classId at 0 and keeps only the safe future as the target.
     */
    public OperationImpl(MutableLiveData operationResult, CallbackToFutureAdapter$SafeFuture safeFuture) {
        this.classId = 0;
        future = safeFuture;
    }


    /**
     * Ids other than 7 fall to the default branch, which treats the target as an
     * ImageGalleryActivity.
     */
    @Override
    public void onItemClick(int position) {
        switch (classId) {
            case 7:
                GalleryFragment fragment = (GalleryFragment) future;
                // While any item is selected, a tap goes to the selection handler instead of
                // opening a viewer.
                if (fragment.mAdapter.selected_items.size() > 0)
                    GalleryFragment.onItemLongClick(fragment, position);
                else
                {
                    String.valueOf(position);
                    Intent intent = new Intent( fragment.mContext, SpaceVideoActivity.class);

                    intent.putExtra("FileName",((SquareViewItem) fragment.mFiles.get(position)).AbsolutePath );
                    // Passes the paths of every file in list order so the viewer can page through
                    // them. Example: with three files and a tap on index 1, FileName is the path
                    // at index 1, FilesName holds all three paths and POSITION is 1.
                    String[] filesArray = new String[fragment.mFiles.size()];
                    for (int i = 0; i < fragment.mFiles.size(); i++)
                        filesArray[i]=((SquareViewItem) fragment.mFiles.get(i)).AbsolutePath;

                    intent.putExtra("FilesName",filesArray );
                    intent.putExtra("POSITION",position );


                    // The fragment's startActivityForResult takes the request code first, unlike
                    // the activity call below; 900 is the code a result handler would match.
                    fragment.startActivityForResult(900,intent);
                }
                break;
            default:
                ImageGalleryActivity activity = (ImageGalleryActivity) future;
                if (activity.mAdapter.selected_items.size() > 0)
                    ImageGalleryActivity.onItemLongClick(activity, position);
                else
                {
                    String.valueOf(position);
                    Intent intent = new Intent( activity.mContext, SpacePhotoActivity.class);

                    intent.putExtra("FileName",((SquareViewItem) activity.mFiles.get(position)).AbsolutePath );
                    String[] filesArray = new String[activity.mFiles.size()];
                    for (int i = 0; i < activity.mFiles.size(); i++)
                        filesArray[i]=((SquareViewItem) activity.mFiles.get(i)).AbsolutePath;

                    intent.putExtra("FilesName",filesArray );
                    intent.putExtra("POSITION",position );
                    activity.startActivityForResult(intent,900);
                }
                break;
        }

    }
    /**
     * Ignores long presses that could clash with a tap or an animation in progress, then hands the
     * position to the owner's selection handler.
     */
    @Override
    public void onItemLongClick(int position)
    {
        switch (classId) {
            case 7:

                long currentTimeMillis = SystemClock.elapsedRealtime();

                // elapsedRealtime only moves forward, so the difference is never thrown off by
                // clock changes. Example: mLastClickTime 10,000 and now 10,300 gives 300, under
                // 500, so the press is dropped.
                if ((currentTimeMillis  - ((GalleryFragment)future).mLastClickTime < 500) || (((GalleryFragment)future).itemAnimator.isRunning()) ||(((GalleryFragment)future).recyclerView.mIsScaling))
                    return;
                GalleryFragment.onItemLongClick((GalleryFragment)future, position);
                break;
            default:
                currentTimeMillis = SystemClock.elapsedRealtime();

                if ((currentTimeMillis  - ((ImageGalleryActivity)future).mLastClickTime < 500) || (((ImageGalleryActivity)future).itemAnimator.isRunning()) ||(((ImageGalleryActivity)future).recyclerView.mIsScaling))
                    return;
                ImageGalleryActivity.onItemLongClick((ImageGalleryActivity)future, position);
                break;
        }

    }

    @Override
    public FileDescriptor getFileDescriptor() {
        return (FileDescriptor) future;
    }

    /**
     * Picks the loader by classId: 19 passes this object as the asset fetcher factory
     * (buildFetcher), 23 passes it as the local Uri fetcher factory (build(Uri)), 20 and 21 wrap
     * the target, and any other id builds an HttpGlideUrlLoader.
     */
    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
        switch (this.classId) {
            case 19:
                return new AssetUriLoader(0, (AssetManager) future,this);
            case 20:
                return new FileLoader(2, (ByteBufferEncoder) future);
            case 21:
                // Resource loads are turned into Uri loads, so this loader needs a Uri to
                // InputStream loader from the multi factory.
                return new AssetUriLoader((Resources) future, multiFactory.build(Uri.class, InputStream.class));
            case 23:
                return new UriLoader(this);
            default:
                return new HttpGlideUrlLoader((zzad) future);
        }
    }

    /**
     * Returns how many bytes were actually skipped, which is fewer than asked only at end of
     * stream; a negative request skips nothing.
     */
    @Override
    public long skip(long totalBytesToSkip) throws IOException {
        InputStream stream = (InputStream) future;
        if (totalBytesToSkip < 0L) {
            return 0L;
        }
        long toSkip = totalBytesToSkip;
        while (toSkip > 0L) {
            long skipped = stream.skip(toSkip);
            if (skipped <= 0L) {
                // skip() made no progress; probe one byte to tell a stall from end of stream
                if (stream.read() == -1) {
                    break;
                }
                skipped = 1L;
            }
            // Example: asking for 10 with 4 bytes left, skip returns 4 and leaves 6, the next skip
            // returns 0, read returns -1, and the method returns 4.
            toSkip -= skipped;
        }
        return totalBytesToSkip - toSkip;
    }

    /**
     * Fills buffer from index 0 with up to position bytes, looping because one read may return
     * fewer than asked.
     */
    @Override
    public int read(int position, byte[] buffer) throws IOException {
        int totalRead = 0;
        int lastRead = 0;
        while (totalRead < position) {
            lastRead = ((InputStream) future).read(buffer, totalRead, position - totalRead);
            if (lastRead == -1) {
                break;
            }
            totalRead += lastRead;
        }
        // Throws only when the stream ended before any byte arrived; a partial fill returns its
        // count. Example: asking for 8 with 5 left returns 5, and asking for 0 returns 0 without a
        // read.
        if (totalRead == 0 && lastRead == -1) {
            throw new DefaultImageHeaderParser$Reader$EndOfFileException();
        }
        return totalRead;
    }

    @Override
    public void zza(zzaqk zzaqk) {
        ((zzcai)future).zzd(zzaqk);
    }

    /**
     * classId 18 builds a connectivity receiver from the context; any other id takes the consent
     * object from zzawp that gatherConsent and isPrivacyOptionsRequired later cast future to.
     */
    public OperationImpl(Context context, int classId) {
        this.classId = classId;
        switch (this.classId) {
            case 18:
                this.future = new SingletonConnectivityReceiver$1(context,2);
                break;
            default:
                this.future = (zzj) ((zzdn)zzawp.zza(context).zzh).zza_3();
        }
    }

    /**
     * Failure path of the webview setup: reports the throwable, logs an sgf event with the message
     * and current attempt count, and may retry.
     */
    @Override
    public void zza(Throwable throwable) {
        zzv.zzp().zzw("SignalGeneratorImpl.initializeWebViewForSignalCollection",throwable);

        final zzau mService = (zzau)future;
        final zzdsh sgfErrorLoggerGclid = mService.zzp;
        zzaa.zzd( sgfErrorLoggerGclid, null, "sgf",
                new Pair<>("sgf_reason", throwable.getMessage()),
                new Pair<>("se", "query_g"),
                new Pair<>("ad_format", AdFormat.BANNER.name()),
                new Pair<>("rtype", Integer.toString(6)),
                new Pair<>("scar", "true"),
                new Pair<>("sgi_rn", Integer.toString(mService.zzH.get())));
        zzo.zzh("Failed to initialize webview for loading SDKCore. ", throwable);
        // Retries only when flag zzjV is on, no success has been recorded in zzG, and the attempt
        // counter is below the zzjW limit; && stops early, so the counter grows only when the
        // first two checks pass. Example: limit 3 and counter 2 gives a retry and counter 3, and
        // the next failure reads 3 and stops.
        if ((Boolean)zzbd.zzc().zzb(zzbdc.zzjV) && !mService.zzG.get() && mService.zzH.getAndIncrement() < (Integer) zzbd.zzc().zzb(zzbdc.zzjW))
        {
            mService.zzT();
        }
    }

    /**
     * Success path of the webview setup: when zzjV is on it logs an sgs event and sets zzG, which
     * blocks any later retry in the failure path above.
     */
    @Override
    public void zzb(Object webView) {
        zzo.zze("Initialized webview successfully for SDKCore.");
        if ((Boolean)zzbd.zzc().zzb(zzbdc.zzjV)) {
            zzau service = (zzau)future;
            final zzdsh sgfErrorLoggerGclid = service.zzp;
            zzaa.zzd( sgfErrorLoggerGclid, null, "sgs",
                    new Pair<>("se", "query_g"),
                    new Pair<>("ad_format", AdFormat.BANNER.name()),
                    new Pair<>("rtype", Integer.toString(6)),
                    new Pair<>("scar", "true"),
                    new Pair<>("sgi_rn", Integer.toString(service.zzH.get())));
            service.zzG.set(true);
        }
    }

    /**
     * Builds the job by casting each field of the target to the executor, engine or listener type
     * the constructor takes, so those fields must hold objects of those types.
     */
    @Override
    public Object create() {
        GlContext glContext = ((GlContext)future);
        return new EngineJob<>(

                (GlideExecutor) glContext.mEglDisplay,
                (GlideExecutor) glContext.mEglContext,
                (GlideExecutor) glContext.mEglConfig,
                (GlideExecutor) glContext.mCurrentSurface,
                (Engine) glContext.mTempSurface,
                (Engine) glContext.mRegisteredSurfaces,
                (com.google.android.gms.ads.internal.util.zzo) glContext.mGlThread
        );
    }

    /**
     * classId 26 makes the four-byte buffer that update reuses for one int; 24 builds a zzad, and
     * any other id a ByteBufferEncoder.
     */
    public OperationImpl(int classId) {
        this.classId = classId;
        switch (this.classId) {
            case 24:
                future =new zzad(1);
                break;
            case 26:
                future =ByteBuffer.allocate(4);// Integer.BYTES
                break;
            default:
                future = new ByteBufferEncoder(7);
        }
    }

    /**
     * Makes one TextureFrame per handle in the same order; an empty array gives an empty frame
     * array.
     */
    public OperationImpl(int[] handles) {
        this.classId = 6;
        future = new TextureFrame[handles.length];
        for (int index = 0; index < handles.length; index++) {
            ((TextureFrame[])future)[index] = new TextureFrame(handles[index],1);
        }
    }

    /**
     * Leaves future null; setProductList is the shown method that fills it for this kind of
     * instance.
     */
    public OperationImpl(int classId, boolean init) {
        this.classId = classId;
    }

    /**
     * Clears mProcessing so the camera thread does not stay marked busy after a failed task.
     */
    @Override
    public void onFailure(Exception e) {
        Log.e("CameraGLView","Task:Pose:addOnFailureListener");
        ((CameraGLView$CameraThread)future).mProcessing.set(false);
    }

    /**
     * Stores the chosen filter type, builds a shader filter for types 12 to 14, saves the type to
     * preferences and asks the fragment to apply the shader code. Other types keep the previous
     * selectedfilter, and both they and type 12 save 3.
     */
    @Override
    public void onItemClick(videoeditor_opengl_item item, int position) {

        CameraFragment fragment=(CameraFragment)future;
        fragment.selectedFilterType=item.mFilter;
        int value=3;
        switch (item.mFilter)
        {
            case 12:
                fragment.selectedfilter = new GlSepiaFilter(1);
                break;
            case 13:

                // Grey from a dot product with 0.5 weights that add up to 1.5. Example: rgb (0.4,
                // 0.2, 0.2) gives 0.2 + 0.1 + 0.1 = 0.4, and bright pixels go above 1.0 and are
                // clamped.
                String SelectedfragmentShader ="#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.5, 0.5, 0.5);void main() {" +
                        "float luminance = dot(texture2D(camTexture, v_CamTexCoordinate).rgb, weight);" +
                        "gl_FragColor = vec4(vec3(luminance), 1.0);}";

                String vertexShaderDefault ="attribute highp vec4 aPosition;\n" +
                        "attribute highp vec4 aTextureCoord;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "gl_Position = aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n";

                fragment.selectedfilter = new GlSepiaFilter(vertexShaderDefault, SelectedfragmentShader);
                value=13;
                break;
            case 14:

                // Three bands by plain channel average: at most 0.2 turns white, above 0.8 turns
                // black, and between them a weighted grey with weights that add up to 1.0.
                // Example: (0.1, 0.1, 0.1) becomes white, (0.5, 0.5, 0.5) becomes grey 0.5, and
                // (0.9, 0.9, 0.9) becomes black.
                String fragment_shader_heat ="#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
                        "void main() { " +
                        "    lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        " float average = (textureColor.r + textureColor.g + textureColor.b)/3.0;\n" +
                        " if (average <= 0.2){gl_FragColor =  vec4(1, 1, 1, 1);} " +
                        "else if (average <= 0.8){float luminance = dot(texture2D(camTexture, v_CamTexCoordinate).rgb, weight);" +
                        "gl_FragColor = vec4(vec3(luminance), 1.0);} " +
                        "else {gl_FragColor =  vec4(0, 0, 0, 1);}}";
                // Passes the vertex position through and hands the xy texture coordinate to the
                // fragment stage.
                String vertex_shader_heat ="attribute highp vec4 aPosition;\n" +
                        "attribute highp vec4 aTextureCoord;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "gl_Position = aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n";
                fragment.selectedfilter = new GlSepiaFilter(vertex_shader_heat, fragment_shader_heat);
                value=14;
                break;
        }

        // commit writes synchronously, so the saved type is stored before the fragment applies the
        // new shader code.
        fragment.mSharedPreferences.edit().putInt("selectedFilterType", value).commit();
        fragment.SetShaderAndVertexCode(true);
    }

    /**
     * Needs an instance built by the Context constructor with an id other than 18, so future is
     * the consent object. It marks the object as gathered under its zzd lock, then runs a zzcdk
     * task on the client's executor with the debug settings and the success and failure callbacks.
     */
    public void gatherConsent(AppCompatActivity activity,
                              GoogleMobileAdsConsentManager$OnConsentGatheringCompleteListener onConsentGatheringCompleteListener)
    {
        zzh debugSettingsBuilder = new zzh(activity);
        ((ArrayList) debugSettingsBuilder.zza)
                .add("YOUR_TEST_DEVICE_HASHED_ID");

        final zzmm debugSettings = debugSettingsBuilder.build();
        ConnectionPool connectionPool = new ConnectionPool(24, false);
        connectionPool.delegate = debugSettings;
        LruCache cache = new LruCache(connectionPool);

        zzj consentInformation = (zzj)future;

        final CaptureRequestOptions$Builder$$ExternalSyntheticLambda0 successcallback =
                new CaptureRequestOptions$Builder$$ExternalSyntheticLambda0(this, activity, onConsentGatheringCompleteListener, 18);

        final GoogleMobileAdsConsentManager$$ExternalSyntheticLambda1 failcallback =
                new GoogleMobileAdsConsentManager$$ExternalSyntheticLambda1(0, onConsentGatheringCompleteListener);

        // The same lock guards the read in isPrivacyOptionsRequired, so a flag set here is seen by
        // a call on another thread.
        synchronized (consentInformation.zzd) {
            consentInformation.zzf = true;
        }

        zzawp consentClient = consentInformation.zzb;

        zzcdk runnable = new zzcdk(consentClient, activity, cache, successcallback, failcallback);
        ((Executor) consentClient.zzc).execute(runnable);
    }

    /**
     * Returns false until gatherConsent has set the flag. After that it reads the stored status
     * string, and only "REQUIRED" gives true.
     */
    public boolean isPrivacyOptionsRequired()
    {
        zzj consentInformation = (zzj)future;
        boolean gathered;
        synchronized (consentInformation.zzd) {
            gathered = consentInformation.zzf;
        }
        int status;
        if (!gathered) {
            status = 1;
        } else {
            String name = consentInformation.zza.zzc.getString("privacy_options_requirement_status", "UNKNOWN");
            // A stored null is rejected here rather than treated as UNKNOWN.
            if (name == null) {
                throw new NullPointerException("Name is null");
            }
            if (name.equals("UNKNOWN")) {
                status = 1;
            } else if (name.equals("NOT_REQUIRED")) {
                status = 2;
            } else if (name.equals("REQUIRED")) {
                status = 3;
            } else {
                // Any other stored string, such as one in a different case, throws instead of
                // being read as not required.
                throw new IllegalArgumentException("No enum constant com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus."
                        .concat(name));
            }
        }

        switch (status)
        {
            case 1: return false;
            case 2: return false;
            case 3: return true;
        }
        return false;
    }
    /**
     * Reads the billing response code from the result intent, forwards the code and extras to the
     * waiting receiver if one exists, and finishes the proxy activity on every path.
     */
    @Override
    public void onActivityResult(Object result) {


        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2)future;
        ActivityResult activityResult = (ActivityResult) result;

        Intent data = activityResult.getData();
        int responseCode = zze.zzf(data, "ProxyBillingActivityV2").zza;
        ResultReceiver resultReceiver = proxyBillingActivityV2.zzc;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, data == null ? null : data.getExtras());
        }
        int resultCode = activityResult.getResultCode();
        // -1 is Activity.RESULT_OK, so a warning is logged for a cancelled dialog or any non-zero
        // billing code; the receiver has been told the outcome in every case.
        if (resultCode != -1 || responseCode != 0) {
            zze.zzl(
                            "ProxyBillingActivityV2",
                            "Alternative billing only dialog finished with resultCode "
                                    + resultCode
                                    + " and billing's responseCode: "
                                    + responseCode);
        }
        proxyBillingActivityV2.finish();
    }
    /**
     * Records the mask size, creates the second background handler only on the first call, and
     * posts mask processing to it. Any exception is logged and clears mProcessing so the next
     * frame can still be processed.
     */
    @Override
    public void onSuccess(Object maskObject) {
        SegmentationMask mask = (SegmentationMask)maskObject;

        CameraManagerSurface surface=(CameraManagerSurface)future;
        try {
            surface.maskWidth = mask.getWidth();
            surface.maskHeight = mask.getHeight();

            if(surface.mSecondBackgroundHandler==null)
            {
                HandlerThread mBgThread = new HandlerThread("FilterServiceThread",
                        Process.THREAD_PRIORITY_BACKGROUND);
                mBgThread.start();
                surface.mSecondBackgroundHandler = new Handler(surface.mBackgroundHandlerThread.getLooper());
            }
            surface.mSecondBackgroundHandler.post(new zzu(surface,mask,15,false));
        }
        catch (Exception ex)
        {
            Log.e("dualcameraTAG",ex.toString());

            surface.mProcessing.set(false);
        }

    }

    /**
     * Used by the UriLoader built in build for classId 23; it opens file descriptors for the Uri
     * through the target ContentResolver.
     */
    @Override
    public DataFetcher build(Uri m) {
        return new FileDescriptorLocalUriFetcher((ContentResolver)future,m,0);
    }

    /**
     * Returns one unsigned byte, 0 to 255, and throws at end of stream rather than returning -1.
     */
    @Override
    public short getUInt8() throws IOException {
        int read = ((InputStream) future).read();
        if (read == -1) {
            throw new DefaultImageHeaderParser$Reader$EndOfFileException();
        }
        return (short) read;
    }

    /**
     * Big-endian: Java evaluates the left operand first, so the first byte read becomes the high
     * byte. Example: bytes 0x12 then 0x34 give 0x1234, which is 4660.
     */
    @Override
    public int getUInt16() throws IOException {
        return getUInt8() << 8 | getUInt8();
    }

    /**
     * Used by the AssetUriLoader built in build for classId 19.
     */
    @Override
    public DataFetcher buildFetcher(AssetManager assetManager, String assetFilename) {
        return new StreamAssetPathFetcher( assetManager, assetFilename, 1);
    }

    /**
     * Left edge of the usable area, inside the padding.
     */
    @Override
    public int getParentStart() {
        return ((RecyclerView$LayoutManager)future).getPaddingLeft();
    }

    /**
     * Example: width 1080 with right padding 16 gives 1064.
     */
    @Override
    public int getParentEnd() {
        RecyclerView$LayoutManager layoutManager =((RecyclerView$LayoutManager)future);
        return layoutManager.mWidth - layoutManager.getPaddingRight();
    }

    /**
     * Includes the decoration inset and margin, so the child's full footprint is checked. Example:
     * left 100, inset 8 and margin 4 give 88.
     */
    @Override
    public int getChildStart(View c) {
        final RecyclerView$LayoutParams lp = ((RecyclerView$LayoutParams) c.getLayoutParams());
        return c.getLeft() - lp.mDecorInsets.left - lp.leftMargin;
    }

    /**
     * Mirrors getChildStart on the right side, adding the inset and margin.
     */
    @Override
    public int getChildEnd(View c) {
        final RecyclerView$LayoutParams lp = ((RecyclerView$LayoutParams) c.getLayoutParams());
        return c.getRight() + lp.mDecorInsets.right + lp.rightMargin;
    }

    @Override
    public View getChildAt(int index) {
        return ((RecyclerView$LayoutManager)future).getChildAt(index);
    }

    /**
     * Gets the context from the provider each time and builds a schema manager for the current
     * schema version and the events database name.
     */
    @Override
    public Object get() {
        Context context = (Context) ((Provider) future).get();
        int schemaVersion = SchemaManager.SCHEMA_VERSION;
        return new SchemaManager(context, schemaVersion, "com.google.android.datatransport.events");
    }

    /**
     * Copies the stream into the file through a 64 KiB buffer from the target pool and returns
     * true only when the full copy and close succeed; a failure returns false.
     */
    @Override
    public boolean encode(Object data, File file, Options options) {
        InputStream data2 =(InputStream)data;
        zzeci byteArrayPool =(zzeci)future;
        byte[] buffer = (byte[]) byteArrayPool.get(65536, byte[].class);
        OutputStream os = null;
        boolean success = false;
        try {
            os = new FileOutputStream(file);
            int read;
            while ((read = data2.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            // Closing inside the try lets a failed flush count as failure; the second close in
            // finally does nothing on a stream already closed.
            os.close();
            success = true;
        } catch (IOException e) {
            Log.isLoggable("StreamEncoder", Log.DEBUG);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e2) {
                    // Do nothing.
                }
            }
            // Gives the buffer back to the pool on every path so it can be reused.
            byteArrayPool.put(buffer);
        }
        return success;
    }

    /**
     * Checks the list and stores it through zzco.zzk. Types are compared with play_pass_subs left
     * out. Example: inapp, inapp and play_pass_subs leave one type and pass, while inapp with subs
     * gives two types and throws.
     */
    public void setProductList(ArrayList<QueryProductDetailsParams$Product> products) {
        if (products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet<String> productTypes = new HashSet<>();
        for (QueryProductDetailsParams$Product product : products) {
            if (!"play_pass_subs".equals(product.zzb)) {
                productTypes.add(product.zzb);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException(
                    "All products should be of the same product type.");
        }
        future = zzco.zzk(products);
    }


    /**
     * Adds the key bytes and then the int as four big-endian bytes, ByteBuffer's default order, to
     * the digest; a null value adds nothing, not even the key. Example: 258 adds 00 00 01 02.
     */
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest)
    {
        Integer intValue = (Integer) value;
        if (intValue == null) {
            return;
        }
        messageDigest.update(keyBytes);
        // The four-byte buffer from the classId 26 constructor is shared scratch, so the lock
        // keeps concurrent calls apart. Resetting the position makes putInt write at index 0;
        // without it a second call would overflow the buffer.
        synchronized (future) {
            ((ByteBuffer)future).position(0);
                    messageDigest.update(((ByteBuffer)future).putInt(intValue).array());

        }
    }
}
