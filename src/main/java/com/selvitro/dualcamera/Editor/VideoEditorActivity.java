/*
 * Edits one video passed in through intent extras and writes the result as a new MP4. onCreate
 * reads the storage preferences, builds a horizontal list of edit types, loads a preview with
 * Glide and wires the Apply button and seek bar. applyEdit reads the seek bar and the radio groups
 * into a GL filter, a rotation or a speed, then startComposer reads the source metadata and starts
 * Mp4Composer on one of three outputs: a document in the picked tree, a pending MediaStore row, or
 * a plain file. EditorListener receives the composer's progress and result and reaches back into
 * this activity's public fields (descriptors, outputUriQ, outputFile, outputFullVideoName) to
 * close, publish or delete the output.
 */
package com.selvitro.dualcamera.Editor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitro.dualcamera.R;
import com.selvitro.dualcamera.SquareViewItem;
import com.selvitro.dualcamera.dualApp;
import com.selvitro.videoeditor.composer.Mp4Composer;
import com.selvitro.videoeditor.filter.GlFilter;
import com.selvitro.videoeditor.filter.GlSepiaFilter;
import com.selvitro.videoeditor.filter.GlWatermarkFilter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class VideoEditorActivity extends AppCompatActivity {

    /**
     * Read from preferences in onCreate. When true, startComposer writes into the document tree
     * saved under UriDir, and this takes priority over both the MediaStore and the file outputs.
     */
    public boolean IsSaveOnExternal = false;
    /**
     * Only consulted on the MediaStore path, where true asks for a second external volume when one
     * is listed.
     */
    public boolean IsSaveOnExternalMediaStore = false;
    public final String TAG = "dualcameraTAG";
    public SharedPreferences mSharedPreferences;
    public ImageView editorimageView;
    public ProgressBar progressbar;
    public RecyclerView recyclerView;
    public Button btnApply;
    public RadioGroup radColorGroup, radFasterGroup, radSettingsGroup, radFontSizeGroup, radRotate;
    public SeekBar seekbar;
    public TextView txtseekbar;
    public Context mContext;
    /**
     * Holds the filter built by the last applyEdit. buildWatermarkFilter also writes it directly.
     */
    public GlFilter selectedfilter = null;
    public final String extension = ".mp4";
    /**
     * Built from the launching intent's sqItem extras in onCreate. Its IsUri and IsExternal flags
     * decide whether the preview and the metadata read use the path or the uri.
     */
    public SquareViewItem inputItem = null;
    /**
     * The rotate default of 1 means no user rotation. readRotation only writes 2, 3 or 4, and
     * applyEdit sets 1 again before each edit.
     */
    public int selectedFilterType = 1;
    public int rotate = 1;
    /**
     * Speed factor. Any value other than 1 is handed to the composer and mutes the audio, for
     * example 2 for double speed or 0.125 for one eighth.
     */
    public float timeScale = 1;
    /**
     * Used for logging. On the plain file path EditorListener also deletes this file when
     * composing fails.
     */
    public String outputFullVideoName;
    /**
     * Opened by startComposer on the tree and MediaStore paths, and closed by EditorListener on
     * completion or failure.
     */
    public ParcelFileDescriptor inputpfd = null;
    public ParcelFileDescriptor outputpfd = null;
    /**
     * Set only on the document-tree path. On failure EditorListener deletes this document when no
     * MediaStore row is tracked.
     */
    public DocumentFile outputFile = null;
    public ContentResolver resolver = null;
    /**
     * The MediaStore row inserted on Android 10 and up. EditorListener clears its is_pending flag
     * on success or deletes the row on failure.
     */
    public Uri outputUriQ = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        // mContext holds the application context, which the preview, the metadata read and the
        // preference lookups use.
        if (mContext == null)
            mContext = this.getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        IsSaveOnExternal = mSharedPreferences.getBoolean("checkBoxSaveOnExternal", false);
        boolean IsSaveOnHiddenInternal = mSharedPreferences.getBoolean("checkBoxSaveOnHiddenInternal", false);
        boolean IsCamera2 = mSharedPreferences.getBoolean("chkcamera2", false);
        IsSaveOnExternalMediaStore = mSharedPreferences.getBoolean("checkBoxSaveOnExternalMediaStore", false);

        Intent intent = getIntent();
        // Without a launching intent there is no input video, so the activity closes before any
        // view is bound.
        if (intent == null) {
            finish();
            return;
        }
        radColorGroup = findViewById(R.id.radColorWaterMark);
        radFasterGroup = findViewById(R.id.radFaster);
        radSettingsGroup = findViewById(R.id.radSettingsWaterMark);
        radFontSizeGroup = findViewById(R.id.radFontSizeWaterMark);
        radRotate = findViewById(R.id.radRotate);
        // The adapter's itemList is this same list object, so the items added below are the ones
        // it shows. Each number matches a case in applyEdit's switch.
        ArrayList<videoeditor_item> list = new ArrayList<>();
        videoeditor_arrayadapter adapter = new videoeditor_arrayadapter();
        adapter.listItemLayout = R.layout.videoeditor_list_item;
        adapter.itemList = list;
        adapter.onClickListener = new EditorItemListener(this);
        recyclerView = findViewById(R.id.recycle_item_list);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        list.add(new videoeditor_item("Black&\nWhite", 6));
        list.add(new videoeditor_item("Rotate", 5));
        list.add(new videoeditor_item("Brighter", 3));
        list.add(new videoeditor_item("Contrast", 8));
        list.add(new videoeditor_item("Gamma\nCorrect", 10));
        list.add(new videoeditor_item("Water\nMark", 9));
        list.add(new videoeditor_item("Faster\nSlower", 11));
        list.add(new videoeditor_item("Sharpen", 7));
        list.add(new videoeditor_item("Sepia", 4));
        list.add(new videoeditor_item("Tone\nFilter", 2));

        inputItem = new SquareViewItem();
        // FileName and Location later feed the watermark text, and IsUri and IsExternal pick how
        // the input is opened.
        inputItem.AbsolutePath = intent.getStringExtra("sqItem.AbsolutePath");
        inputItem.IsUri = intent.getBooleanExtra("sqItem.IsUri", false);
        inputItem.uri = Uri.parse(intent.getStringExtra("sqItem.uri"));
        inputItem.IsExternal = intent.getBooleanExtra("sqItem.IsExternal", false);
        inputItem.FileName = intent.getStringExtra("sqItem.FileName");
        inputItem.Location = intent.getStringExtra("sqItem.Location");

        editorimageView = (ImageView) findViewById(R.id.editorimageView);
        // Caches on disk, shows grey while loading and decodes a still frame in ARGB_8888, since
        // GIF animation is turned off.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(android.R.color.darker_gray);
        options.set(GifOptions.DISABLE_ANIMATION, true);
        options.format(DecodeFormat.PREFER_ARGB_8888);

        // Before Android 10, an internal item that is not a uri is loaded by path; every other
        // case loads the content uri. startComposer makes the same test for the metadata read.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) && (inputItem.IsExternal == false) && (inputItem.IsUri == false)) {
            // less than android 10
            Glide.with(mContext)
                    .load(inputItem.AbsolutePath)
                    .apply(options)
                    .listener(new EditorRequestListener(1))
                    .apply(options)
                    .error(R.drawable.ic_error)
                    .into(editorimageView);
        } else {
            // Android 10 and above
            Glide.with(mContext)
                    .load(inputItem.uri)
                    .apply(options)
                    .listener(new EditorRequestListener(0))
                    .apply(options)
                    .error(R.drawable.ic_error)
                    .into(editorimageView);
        }

        progressbar = findViewById(R.id.progressBar);
        btnApply = findViewById(R.id.btnApply);
        // Apply runs the edit currently chosen from the list.
        btnApply.setOnClickListener(v -> applyEdit(this));

        seekbar = findViewById(R.id.seekBarEditor);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean IsFromUser) {
                // This callback runs on later seek bar changes, by which time txtseekbar has been
                // looked up below.
                txtseekbar.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }
        });

        txtseekbar = findViewById(R.id.txtseekbar);
        // The label shows the raw progress, which applyEdit divides by 100 to get a strength
        // between 0 and 1.
        txtseekbar.setText("0");
    }

    /**
     * Builds a watermark filter from the selected text, font size and color options.
     */
    public static void buildWatermarkFilter(VideoEditorActivity activity) {
        // Both joins the file name and the location on two lines; GPS uses the location alone, or
        // an empty text if there is none; any other choice uses the file name. Where the file name
        // is empty, the default text is kept. For example, FileName "clip" and Location "loc" with
        // Both give "clip\nloc".
        int checkedSettings = activity.radSettingsGroup.getCheckedRadioButtonId();
        RadioButton radBoth = activity.findViewById(R.id.radBoth);
        RadioButton radGPS = activity.findViewById(R.id.radGPS);
        RadioButton radDateTime = activity.findViewById(R.id.radDateTime);
        String text = "BVR Pro";
        if (checkedSettings == radBoth.getId()) {
            if (!activity.inputItem.FileName.equals("")) {
                text = activity.inputItem.FileName;
            }
            if (!activity.inputItem.Location.equals("")) {
                text = text + "\n" + activity.inputItem.Location;
            }
        } else if (checkedSettings == radGPS.getId()) {
            if (!activity.inputItem.Location.equals("")) {
                text = activity.inputItem.Location;
            } else {
                // An empty text still renders: split yields one empty line, and the width floor of
                // 1 keeps the bitmap at least one pixel wide.
                text = "";
            }
        } else if (!activity.inputItem.FileName.equals("")) {
            text = activity.inputItem.FileName;
        }

        int checkedFontSize = activity.radFontSizeGroup.getCheckedRadioButtonId();
        RadioButton radSizeNormal = activity.findViewById(R.id.radSizeNormal);
        RadioButton radSizeSmall = activity.findViewById(R.id.radSizeSmall);
        // Small gives 28 px text; every other choice, including none, gives 54.
        int fontSize = checkedFontSize == radSizeSmall.getId() ? 28 : 54;

        int checkedColor = activity.radColorGroup.getCheckedRadioButtonId();
        RadioButton radBlack = activity.findViewById(R.id.radBlack);
        RadioButton radWhite = activity.findViewById(R.id.radWhite);
        RadioButton radYellow = activity.findViewById(R.id.radYellow);
        // Yellow is the default and also applies when no color is checked. Each color has alpha
        // 200 of 255, so the frame shows slightly through the text.
        int color = Color.argb(200, 255, 255, 0);
        if (checkedColor == radWhite.getId()) {
            color = Color.argb(200, 255, 255, 255);
        } else if (checkedColor == radBlack.getId()) {
            color = Color.argb(200, 0, 0, 0);
        }

        // Render the watermark text lines into a bitmap
        float textSize = fontSize;
        String[] lines = text.split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        // ascent is negative, so negating it gives the distance from the bitmap's top to the first
        // line's baseline.
        float baseline = -paint.ascent();
        // Width is measured on the first line alone, rounded to the nearest pixel and kept at
        // least 1.
        int width = Math.max(1, (int) (paint.measureText(lines[0]) + 0.5F));
        // The last baseline sits (lines - 1) line spacings below the first.
        float linesHeight = 1.3F * textSize * (lines.length - 1) + baseline;
        // Height adds the descent below the last baseline. For example, size 54, two lines, ascent
        // -50 and descent 13 give 70.2 + 50 + 13 + 0.5, which truncates to 133 px.
        Bitmap bitmap = Bitmap.createBitmap(width, (int) (paint.descent() + linesHeight + 0.5F),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // Line i is drawn at x 0, i × 1.3 text sizes below the first baseline, the same
            // spacing used for the height.
            canvas.drawText(lines[i], 0.0F, 1.3F * textSize * i + baseline, paint);
        }

        // The fragment shader samples the frame and the overlay texture at the same coordinate and
        // mixes them by the overlay's alpha. Opaque watermark pixels therefore replace the frame,
        // and transparent ones leave it as it is.
        GlWatermarkFilter filter = new GlWatermarkFilter("attribute highp vec4 aPosition;\nattribute highp vec4 aTextureCoord;\nvarying highp vec2 vTextureCoord;\nvoid main() {\ngl_Position = aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n",
                "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform lowp sampler2D sTexture;\nuniform lowp sampler2D oTexture;\nvoid main() {\n   lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n   lowp vec4 textureColor2 = texture2D(oTexture, vTextureCoord);\n   \n   gl_FragColor = mix(textureColor, textureColor2, textureColor2.a);\n}\n");
        filter.textures = new int[1];
        filter.bitmap$1 = null;
        filter.inputResolution = new Size(1280, 720);
        filter.bitmap = bitmap;
        filter.position = 1;
        // applyEdit reads the filter back from this field.
        activity.selectedfilter = filter;
    }

    /**
     * rad90, rad180 and rad270 set rotate to 2, 3 and 4. None or no checked button leaves the
     * value that applyEdit reset.
     */
    public static void readRotation(VideoEditorActivity activity) {
        RadioButton radNone = activity.findViewById(R.id.radNone);
        RadioButton rad90 = activity.findViewById(R.id.rad90);
        RadioButton rad180 = activity.findViewById(R.id.rad180);
        RadioButton rad270 = activity.findViewById(R.id.rad270);
        int checked = ((RadioGroup) activity.findViewById(R.id.radRotate)).getCheckedRadioButtonId();
        if (checked == rad90.getId()) {
            activity.rotate = 2;
            return;
        }
        if (checked == rad180.getId()) {
            activity.rotate = 3;
            return;
        }
        if (checked == rad270.getId()) {
            activity.rotate = 4;
        }
    }

    /**
     * Faster buttons set 2, 4 or 8 and slower ones 0.5, 0.25 or 0.125. The none button or no
     * choice leaves the 1 that applyEdit reset.
     */
    public static void readTimeScale(VideoEditorActivity activity) {
        RadioButton radFasterNone = activity.findViewById(R.id.radFasterNone);
        RadioButton radFaster2 = activity.findViewById(R.id.radfaster2);
        RadioButton radFaster4 = activity.findViewById(R.id.radfaster4);
        RadioButton radFaster8 = activity.findViewById(R.id.radfaster8);
        RadioButton radSlower2 = activity.findViewById(R.id.radfasterX05);
        RadioButton radSlower4 = activity.findViewById(R.id.radfasterX025);
        RadioButton radSlower8 = activity.findViewById(R.id.radfasterX0125);
        int checked = ((RadioGroup) activity.findViewById(R.id.radFaster)).getCheckedRadioButtonId();
        if (checked == radFaster2.getId()) {
            activity.timeScale = 2.0F;
            return;
        }
        if (checked == radFaster4.getId()) {
            activity.timeScale = 4.0F;
            return;
        }
        if (checked == radFaster8.getId()) {
            activity.timeScale = 8.0F;
            return;
        }
        if (checked == radSlower2.getId()) {
            activity.timeScale = 0.5F;
            return;
        }
        if (checked == radSlower4.getId()) {
            activity.timeScale = 0.25F;
            return;
        }
        if (checked == radSlower8.getId()) {
            activity.timeScale = 0.125F;
        }
    }

    /**
     * The Apply button: maps the chosen edit and the seek bar amount (0-100) to a filter, rotation
     * or speed, then starts the composer. Type 1 (nothing chosen) copies the video unchanged.
     */
    public static void applyEdit(VideoEditorActivity activity) {
        // Seek bar progress scaled to 0-1; for example, progress 40 gives 0.4.
        float amount = activity.seekbar.getProgress() / 100F;
        GlFilter filter = null;
        // Reset so that a rotation or speed from an earlier Apply does not carry into another edit
        // type. Cases 5 and 11 set them again.
        activity.rotate = 1;
        activity.timeScale = 1;
        switch (activity.selectedFilterType) {
            case 2: // warm tone
                filter = shaderFilter("vec3(c.r * 1.1 + 0.05, c.g, c.b * 0.85)");
                break;
            case 3: // brighter: adds up to 0.5
                // The float's string form is pasted into the GLSL source; amount 0.4 gives "c.rgb
                // + 0.2", and amount 0 still prints as 0.0, which is a valid float literal.
                filter = shaderFilter("c.rgb + " + amount / 2F);
                break;
            case 4:
                filter = new GlSepiaFilter(1);
                break;
            case 5:
                readRotation(activity);
                break;
            case 6: // black and white
                filter = shaderFilter("vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)))");
                break;
            case 7: // sharpen: the pixel less its four neighbours, up to four times
                // Four times the centre minus its four neighbours is zero on flat areas, so only
                // edges change. Amount 0.5 gives a weight of 2.0. uTexel is declared in
                // shaderFilter's shader.
                filter = shaderFilter("c.rgb + " + amount * 4F + " * (4.0 * c.rgb"
                        + " - texture2D(sTexture, vTextureCoord + vec2(uTexel.x, 0.0)).rgb"
                        + " - texture2D(sTexture, vTextureCoord - vec2(uTexel.x, 0.0)).rgb"
                        + " - texture2D(sTexture, vTextureCoord + vec2(0.0, uTexel.y)).rgb"
                        + " - texture2D(sTexture, vTextureCoord - vec2(0.0, uTexel.y)).rgb)");
                break;
            case 8: // contrast 1 to 3
                // Stretches colours about mid grey. Amount 0.5 gives a factor of 2.0, so 0.7
                // becomes 0.9.
                filter = shaderFilter("(c.rgb - 0.5) * " + (1F + amount * 2F) + " + 0.5");
                break;
            case 9:
                // buildWatermarkFilter leaves its filter in selectedfilter, which is read back
                // here.
                buildWatermarkFilter(activity);
                filter = activity.selectedfilter;
                break;
            case 10: // gamma 1 to 3, lightening the shadows
                // The exponent is 1/(1 + 2 × amount). Amount 1 gives about 0.333, so 0.125 becomes
                // 0.5.
                filter = shaderFilter("pow(c.rgb, vec3(" + 1F / (1F + amount * 2F) + "))");
                break;
            case 11:
                readTimeScale(activity);
                break;
        }
        // Null for rotation, speed or type 1; startComposer passes it to the composer unchanged.
        activity.selectedfilter = filter;
        startComposer(activity, filter);
    }

    /** A filter whose output colour is rgb, an expression of the frame's colour c. */
    public static GlFilter shaderFilter(String rgb) {
        // Every expression is clamped to 0-1 and the source alpha is kept. The shader pair is the
        // shared default vertex shader and this fragment shader.
        return new GlSepiaFilter(GlFilter.DEFAULT_VERTEX_SHADER, "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform lowp sampler2D sTexture;\n"
                + "uniform vec2 uTexel;\n"
                + "void main() {\n"
                + "lowp vec4 c = texture2D(sTexture, vTextureCoord);\n"
                + "gl_FragColor = vec4(clamp(" + rgb + ", 0.0, 1.0), c.a);\n"
                + "}\n");
    }

    /**
     * Reads the input video metadata and starts composing the output with the given filter.
     * Returns the started composer, or null when the output could not be opened.
     */
    public static Mp4Composer startComposer(VideoEditorActivity activity, GlFilter filter) {
        String extension = activity.extension;
        String TAG = activity.TAG;
        // These fallbacks (10 Mbit/s, 1920x1080, no rotation) stay in effect when the metadata
        // read throws, for example when a key is missing and parseInt gets null. Values parsed
        // before the throw are kept.
        int bitrate = 10000000;
        int width = 1920;
        int height = 1080;
        int rotation = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // The same test as the preview: a path before Android 10 for internal items that are
            // not uris, otherwise the uri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !activity.inputItem.IsUri
                    && !activity.inputItem.IsExternal) {
                retriever.setDataSource(activity.mContext, Uri.parse(activity.inputItem.AbsolutePath));
            } else {
                retriever.setDataSource(activity.mContext, activity.inputItem.uri);
            }
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            bitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            retriever.release();
        } catch (Exception ex) {
            Log.e(TAG, "VideoEditorActivity:1" + ex.toString());
        }

        if (activity.IsSaveOnExternal) {
            int lastIndexOf = activity.inputItem.FileName.lastIndexOf(".");
            if (activity.IsSaveOnExternal) {
                if (activity.mContext == null) {
                    activity.mContext = dualApp.context;
                }
                String UriDir = PreferenceManager.getDefaultSharedPreferences(activity.mContext).getString("UriDir", "");
                activity.outputFullVideoName = String.valueOf(UriDir.equals("") ? null : Uri.parse(UriDir))
                        + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + extension;
            } else {
                activity.outputFullVideoName = activity.inputItem.FileName.substring(0, lastIndexOf)
                        + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + extension;
            }
            try {
                Context context = activity.mContext;
                String fileName = activity.inputItem.FileName;
                String UriDir = PreferenceManager.getDefaultSharedPreferences(context).getString("UriDir", "");
                // The output document is created first. The input is then looked up by file name
                // in the same picked tree, so this path expects the source video to live there.
                activity.outputFile = activity.getOutputMediaDocFile(activity.mContext);
                DocumentFile inputDoc = DocumentFile.fromTreeUri(context, Uri.parse(UriDir)).findFile(fileName);
                activity.inputpfd = activity.getApplicationContext().getContentResolver()
                        .openFileDescriptor(inputDoc.getUri(), "r");
                activity.outputpfd = activity.getApplicationContext().getContentResolver()
                        .openFileDescriptor(activity.outputFile.getUri(), "w");
            } catch (Exception ex) {
                Log.e(TAG, "VideoEditorActivity2:" + ex.toString());
            }
            // Without an input or an output descriptor there is nothing to compose.
            if (activity.inputpfd == null || activity.outputpfd == null) {
                // Removes the empty output document created above, so a failed open leaves no
                // stray file.
                if (activity.outputFile != null) {
                    activity.outputFile.delete();
                }
                return null;
            }
            // From here EditorListener handles the result: it closes both descriptors, then
            // finishes the activity or cleans up.
            activity.progressbar.setVisibility(View.VISIBLE);
            Mp4Composer composer = new Mp4Composer(activity.inputpfd.getFileDescriptor(),
                    activity.outputpfd.getFileDescriptor());
            composer.filter = filter;
            // No ContentValues are passed, so completion skips the MediaStore update.
            composer.listener = new EditorListener(activity);
            float timeScale = activity.timeScale;
            // Any speed change mutes the output audio.
            if (timeScale == 1.0F) {
                composer.mute = false;
            } else {
                composer.timeScale = timeScale;
                composer.mute = true;
            }
            composer.fillMode = 1;
            // For a rotation tag other than 0 or 180: when both dimensions exceed 1920x1080, the
            // stored size is kept and rotation 2 is set if the user chose none; otherwise width
            // and height are swapped and the user's rotation applies. For example, a 1280x720
            // source tagged 90 is composed at 720x1280.
            if (rotation != 0 && rotation != 180) {
                if (width > 1920 && height > 1080) {
                    if (activity.rotate == 1) {
                        composer.rotation = 2;
                    }
                    composer.size(width, height);
                } else {
                    composer.rotation = activity.rotate;
                    composer.size(height, width);
                }
            } else {
                composer.size(width, height);
                composer.rotation = activity.rotate;
            }
            // The source bitrate, or the 10 Mbit/s fallback, is passed through.
            composer.bitrate = bitrate;
            composer.start();
            return composer;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_MOVIES + File.separator + "DualK";
            ContentValues values = new ContentValues();
            String displayName = getDateStamp() + ".mp4";
            values.put("title", displayName);
            values.put("_display_name", displayName);
            values.put("mime_type", "video/mp4");
            // date_added is in seconds and datetaken in milliseconds, which is why only the first
            // is divided by 1000.
            values.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000L));
            values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
            values.put("relative_path", relativePath);
            values.put("is_pending", Integer.valueOf(1));
            activity.resolver = activity.mContext.getContentResolver();
            try {
                Uri contentUri;
                if (!activity.IsSaveOnExternalMediaStore) {
                    contentUri = MediaStore.Video.Media.getContentUri("external_primary");
                } else {
                    try {
                        // Prefer a secondary (removable) volume when one exists
                        Iterator<String> iterator = MediaStore.getExternalVolumeNames(activity.mContext).iterator();
                        // The first name is kept as a fallback and a second name replaces it if
                        // present. With no names at all, next() throws and the catch picks the
                        // primary volume.
                        String firstVolume = iterator.next();
                        contentUri = MediaStore.Video.Media.getContentUri(iterator.hasNext() ? iterator.next() : firstVolume);
                    } catch (Exception ex) {
                        Log.e(TAG, "VideoEditorActivity5:" + ex.toString());
                        contentUri = MediaStore.Video.Media.getContentUri("external_primary");
                    }
                }
                // outputUriQ keeps the new row so EditorListener can later publish or delete it.
                // The row is opened for writing and the input uri for reading.
                Uri uri = activity.outputUriQ = activity.resolver.insert(contentUri, values);
                activity.outputpfd = activity.resolver.openFileDescriptor(uri, "w");
                activity.inputpfd = activity.resolver.openFileDescriptor(activity.inputItem.uri, "r");
            } catch (Exception ex) {
                Log.e(TAG, "VideoEditorActivity6:" + ex.toString());
            }
            // Without an input or an output descriptor there is nothing to compose.
            if (activity.inputpfd == null || activity.outputpfd == null) {
                return null;
            }
            activity.progressbar.setVisibility(View.VISIBLE);
            Mp4Composer composer = new Mp4Composer(activity.inputpfd.getFileDescriptor(),
                    activity.outputpfd.getFileDescriptor());
            composer.filter = filter;
            // Passing values lets EditorListener reuse the same object to clear is_pending on
            // outputUriQ.
            composer.listener = new EditorListener(activity, values);
            float timeScale = activity.timeScale;
            if (timeScale == 1.0F) {
                composer.mute = false;
            } else {
                composer.timeScale = timeScale;
                composer.mute = true;
            }
            composer.fillMode = 1;
            if (rotation != 0 && rotation != 180) {
                if (width > 1920 && height > 1080) {
                    if (activity.rotate == 1) {
                        composer.rotation = 2;
                    }
                    composer.size(width, height);
                } else {
                    composer.rotation = activity.rotate;
                    composer.size(height, width);
                }
            } else {
                composer.size(width, height);
                composer.rotation = activity.rotate;
            }
            composer.bitrate = bitrate;
            composer.start();
            return composer;
        } else {
            // Before Android 10 without the tree option: a plain file at external
            // storage/DualK/KVR-timestamp.mp4. The composer takes paths here instead of
            // descriptors.
            String fileName = getDateStamp() + ".mp4";
            String storageDir = Environment.getExternalStorageDirectory().toString();
            String separator = File.separator;
            activity.outputFullVideoName = storageDir + separator + "DualK" + separator + fileName;
            File file = new File(activity.outputFullVideoName);
            // Creates the DualK directory if it is missing; mkdirs does nothing when it already
            // exists.
            file.getParentFile().mkdirs();
            activity.progressbar.setVisibility(View.VISIBLE);
            // EditorListener's failure cleanup for this path deletes the file at
            // outputFullVideoName.
            Mp4Composer composer = new Mp4Composer(activity.inputItem.AbsolutePath, file.getPath());
            composer.filter = filter;
            composer.listener = new EditorListener(activity);
            float timeScale = activity.timeScale;
            if (timeScale == 1.0F) {
                composer.mute = false;
            } else {
                composer.timeScale = timeScale;
                composer.mute = true;
            }
            composer.fillMode = 2;
            if (rotation != 0 && rotation != 180) {
                if (width > 1920 && height > 1080) {
                    if (activity.rotate == 1) {
                        composer.rotation = 2;
                    }
                    composer.size(width, height);
                } else {
                    composer.rotation = activity.rotate;
                    composer.size(height, width);
                }
            } else {
                composer.size(width, height);
                composer.rotation = activity.rotate;
            }
            composer.bitrate = bitrate;
            composer.start();
            return composer;
        }
    }

    /**
     * Registers an existing file with MediaStore by its DATA path, then also broadcasts a media
     * scanner request for the same file.
     */
    public static void exportMp4ToGallery(Context context, String filePath) {
        final ContentValues values = new ContentValues(2);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        context.getContentResolver().insert(contentUri, values);
        Intent TheftActiIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
        context.sendBroadcast(TheftActiIntent);
    }

    /**
     * Returns KVR- followed by the local time as year-month-day-hour-minute-second. Two calls
     * within the same second give the same name.
     */
    public static String getDateStamp() {
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        return "KVR-" + timeStamp;
    }

    /**
     * Shows nothing once the activity is finishing, and any exception from building or showing the
     * toast is swallowed. Shown messages are also logged as errors.
     */
    public final void toastMe(String st) {
        try {
            if (!this.isFinishing()) {
                Toast toast;
                toast = Toast.makeText(getApplicationContext(), st, Toast.LENGTH_LONG);
                toast.show();
                Log.e(TAG, st);
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Creates a new video document in the user-selected external directory.
     */
    public final DocumentFile getOutputMediaDocFile(Context context) {
        // With no saved tree uri, the external option is switched off in preferences and the user
        // is asked to reselect a directory, and the method returns null.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String UriDir = sharedPref.getString("UriDir", "");
        Uri treeUri = null;
        if (!UriDir.equals("")) {
            treeUri = Uri.parse(UriDir);
        }
        if (treeUri == null) {
            mSharedPreferences.edit().putBoolean("checkBoxSaveOnExternal", false).commit();
            toastMe(getResources().getString(R.string.reselect_external_directory));
            return null;
        }
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, treeUri);
        String mimeType = "video/mp4";
        String displayName = getDateStamp() + ".mp4";
        try {
            // A null uri or any exception from createDocument yields null, which startComposer
            // treats as an output it could not open.
            Uri newUri = DocumentsContract.createDocument(context.getContentResolver(), pickedDir.getUri(), mimeType, displayName);
            if (newUri != null) {
                return DocumentFile.fromSingleUri(context, newUri);
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }
}
