/*
 * Launches VideoEditorActivity with the extras of a gallery launch and follows its edits into
 * Mp4Composer and MediaStore. RecordingMediaStore is registered under the media authority. Each
 * insert, update and delete the editor sends lands in static lists that setUp clears before every
 * test, and file opens are served from cache files named after the row id. Helpers tap an edit row
 * and register video metadata for the input file. Tests read the editor's fields, the composer
 * built by startComposer, the result and the toasts, and finally drive Mp4Composer directly on
 * file descriptors.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Size;
import android.view.View;
import android.widget.RadioButton;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.selvitro.dualcamera.Editor.VideoEditorActivity;
import com.selvitro.videoeditor.composer.Mp4Composer;
import com.selvitro.videoeditor.filter.GlSepiaFilter;
import com.selvitro.videoeditor.filter.GlWatermarkFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The video editor, launched as SpaceVideoGalleryAdapter launches it (request 3002). MediaStore is a
 * small provider that records what the editor writes; media decoding is not available here, so the
 * composer's job ends in its failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorVideoTest {

    /** Records the editor's MediaStore rows and hands out files for them. */
    public static class RecordingMediaStore extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the tests share them; they
         * outlive each test until setUp clears them.
         */
        static final List<ContentValues> inserts = new ArrayList<>();
        static final List<ContentValues> updates = new ArrayList<>();
        static final List<Uri> deletes = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A copy is stored, so later changes the caller makes to the same ContentValues do not
            // alter the record.
            inserts.add(new ContentValues(values));
            // The row id is the insert count: the first insert returns uri/1, the second uri/2.
            return ContentUris.withAppendedId(uri, inserts.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            updates.add(new ContentValues(values));
            // Reports one row changed, whatever the selection.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deletes.add(uri);
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Row 1 is served from cache/row-1.mp4; parseMode turns a mode string such as "w"
                // or "rw" into open flags.
                File file = new File(getContext().getCacheDir(), "row-" + uri.getLastPathSegment() + ".mp4");
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                // Wraps an open failure in an unchecked exception, because openFile declares no
                // checked exception for it.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // No query is answered.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports itself as an MP4 video.
            return "video/mp4";
        }
    }

    private File input;
    private Uri inputUri;

    @Before
    public void setUp() throws Exception {
        // The lists are static and carry over between tests, so they are emptied first.
        RecordingMediaStore.inserts.clear();
        RecordingMediaStore.updates.clear();
        RecordingMediaStore.deletes.clear();
        // Registers the provider under the media authority, so content calls aimed at MediaStore
        // reach it.
        Robolectric.setupContentProvider(RecordingMediaStore.class, "media");
        input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "KVR-2024-01-01.mp4");
        try (FileOutputStream out = new FileOutputStream(input)) {
            // Only eight bytes, far too little to hold a decodable video.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // A file uri for the input; videoMetadata keys the shadow metadata to this same uri.
        inputUri = Uri.fromFile(input);
    }

    /**
     * Builds, creates, starts and resumes the editor through setup; POSITION is the value later
     * expected back in its result.
     */
    private VideoEditorActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class);
        intent.putExtra("POSITION", 2);
        intent.putExtra("sqItem.AbsolutePath", input.getPath());
        intent.putExtra("sqItem.IsUri", false);
        intent.putExtra("sqItem.FileName", input.getName());
        intent.putExtra("sqItem.uri", inputUri.toString());
        intent.putExtra("sqItem.IsExternal", false);
        intent.putExtra("sqItem.Location", "+32.0853+034.7818/");
        return Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
    }

    private void tapEdit(VideoEditorActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.recycle_item_list);
        // No window lays the list out, so it is measured and laid out by hand at exactly 4000 x
        // 200; without this, findViewHolderForAdapterPosition finds no bound holder and returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.row_item).performClick();
    }

    private void videoMetadata(int width, int height, int rotation) {
        // Keyed by the input uri, so metadata reads through this data source return the values
        // below.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), inputUri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation);
        // A fixed bitrate of 8000000, which startComposer is expected to carry over unchanged.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "8000000");
    }

    @Test
    public void applyWritesPendingRowInDualKAndRemovesItWhenTheComposeFails() throws Exception {
        VideoEditorActivity activity = launch();
        tapEdit(activity, 8); // Sepia
        activity.findViewById(R.id.btnApply).performClick();

        assertTrue(activity.selectedfilter instanceof GlSepiaFilter);
        // One row is already inserted by the time the click returns.
        assertEquals(1, RecordingMediaStore.inserts.size());
        ContentValues row = RecordingMediaStore.inserts.get(0);
        assertEquals("Movies/DualK", row.getAsString("relative_path"));
        assertEquals(1, (int) row.getAsInteger("is_pending"));
        assertTrue(row.getAsString("_display_name").matches("KVR-[0-9-]+\\.mp4"));
        assertEquals(View.VISIBLE, activity.progressbar.getVisibility());

        // This host cannot read the video, so the job reports a failure: the row goes, the bar hides.
        for (int i = 0; i < 50 && RecordingMediaStore.deletes.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The bar and the toast change through main-thread work, run here after the delete has
        // been seen.
        ShadowLooper.idleMainLooper();
        assertEquals(1, RecordingMediaStore.deletes.size());
        assertEquals(View.GONE, activity.progressbar.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Video edit failed"));
    }

    @Test
    public void completedComposeClearsPendingAndReturnsOk() {
        VideoEditorActivity activity = launch();
        videoMetadata(1280, 720, 0);
        // Passes null as the second argument; onCompleted is then called directly on the listener
        // the editor attached, with no job run.
        Mp4Composer composer = VideoEditorActivity.startComposer(activity, null);
        composer.listener.onCompleted();

        // The last update, not the first, must set is_pending to 0.
        assertTrue(RecordingMediaStore.updates.get(RecordingMediaStore.updates.size() - 1).getAsInteger("is_pending") == 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // POSITION from the launch comes back in the result.
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("POSITION"));
    }

    @Test
    public void listTapShowsTheEditsControlsAndApplyMapsTheAmount() {
        VideoEditorActivity activity = launch();
        tapEdit(activity, 2); // Brighter
        assertEquals(View.VISIBLE, activity.seekbar.getVisibility());
        assertEquals(35, activity.seekbar.getProgress());
        activity.seekbar.setProgress(50);
        // Progress 50 is expected to appear in the fragment shader as an added 0.25.
        VideoEditorActivity.applyEdit(activity);
        assertTrue(activity.selectedfilter.fragmentShaderSource.contains("c.rgb + 0.25"));

        tapEdit(activity, 1); // Rotate
        assertEquals(View.VISIBLE, activity.radRotate.getVisibility());
        tapEdit(activity, 8); // Sepia
        // An edit with no amount and no rotation hides both controls.
        assertEquals(View.GONE, activity.seekbar.getVisibility());
        assertEquals(View.GONE, activity.radRotate.getVisibility());
    }

    @Test
    public void rotationAndOutputSizeFollowTheVideoAndTheChoice() {
        VideoEditorActivity activity = launch();
        ((RadioButton) activity.findViewById(R.id.rad180)).setChecked(true);
        // The 180 button maps to rotate value 3.
        VideoEditorActivity.readRotation(activity);
        assertEquals(3, activity.rotate);

        // A portrait phone video (stored 1280x720, rotation 90) is written 720 wide.
        videoMetadata(1280, 720, 90);
        Mp4Composer composer = VideoEditorActivity.startComposer(activity, null);
        // A stored rotation of 90 swaps the sides, so 1280 x 720 becomes 720 x 1280, and the
        // chosen 180 reaches the composer as rotation 3.
        assertEquals(new Size(720, 1280), composer.outputResolution);
        assertEquals(3, composer.rotation);
        assertEquals(8000000, composer.bitrate);

        // Above 1920x1080 the size is kept and, with no chosen rotation, the frame is turned 90.
        activity.rotate = 1;
        videoMetadata(3840, 2160, 90);
        composer = VideoEditorActivity.startComposer(activity, null);
        assertEquals(new Size(3840, 2160), composer.outputResolution);
        // A 3840 x 2160 input keeps its stored size and gets composer rotation 2 instead of
        // swapped sides.
        assertEquals(2, composer.rotation);
        // A wide video no taller than 1080 is still turned by its own size.
        videoMetadata(2560, 1080, 90);
        composer = VideoEditorActivity.startComposer(activity, null);
        // 2560 x 1080 swaps to 1080 x 2560, as in the first case.
        assertEquals(new Size(1080, 2560), composer.outputResolution);
    }

    @Test
    public void eachApplyStartsUnturnedAtNormalSpeed() {
        VideoEditorActivity activity = launch();
        tapEdit(activity, 1); // Rotate
        ((RadioButton) activity.findViewById(R.id.rad180)).setChecked(true);
        activity.findViewById(R.id.btnApply).performClick();
        // The rotate choice holds for the apply it was made for.
        assertEquals(3, activity.rotate);
        tapEdit(activity, 6); // Faster/Slower
        ((RadioButton) activity.findViewById(R.id.radfaster2)).setChecked(true);
        activity.findViewById(R.id.btnApply).performClick();
        // The next apply starts again from rotate 1, and the choice of twice as fast sets
        // timeScale 2.
        assertEquals(1, activity.rotate);
        assertEquals(2F, activity.timeScale, 0F);
        tapEdit(activity, 8); // Sepia
        activity.findViewById(R.id.btnApply).performClick();
        // The Sepia apply after it is back at speed 1.
        assertEquals(1F, activity.timeScale, 0F);
    }

    @Test
    public void externalSaveWithoutPickedFolderAsksForItAndWritesNothing() {
        // commit writes synchronously, so the setting is in place before the activity is launched
        // and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("checkBoxSaveOnExternal", true).commit();
        VideoEditorActivity activity = launch();
        activity.findViewById(R.id.btnApply).performClick();

        assertTrue(activity.outputpfd == null);
        assertEquals(View.GONE, activity.progressbar.getVisibility());
        assertEquals(activity.getString(R.string.reselect_external_directory), ShadowToast.getTextOfLatestToast());
        // The failed external save also turns the setting off.
        assertTrue(!activity.mSharedPreferences.getBoolean("checkBoxSaveOnExternal", true));
    }

    @Test
    public void speedChoiceSetsTimeScaleAndMutes() {
        VideoEditorActivity activity = launch();
        ((RadioButton) activity.findViewById(R.id.radfasterX025)).setChecked(true);
        VideoEditorActivity.readTimeScale(activity);
        videoMetadata(1280, 720, 0);
        Mp4Composer composer = VideoEditorActivity.startComposer(activity, null);
        // The quarter-speed choice gives 0.25 and is expected to mute the output.
        assertEquals(0.25F, composer.timeScale, 0F);
        assertTrue(composer.mute);
        assertEquals(1, composer.fillMode);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkHasOneLinePerTextLine() {
        VideoEditorActivity activity = launch();
        ((RadioButton) activity.findViewById(R.id.radBoth)).setChecked(true);
        // radBoth is expected to give a two-line watermark and radDateTime a one-line one; each
        // build puts a new filter in selectedfilter.
        VideoEditorActivity.buildWatermarkFilter(activity);
        GlWatermarkFilter twoLines = (GlWatermarkFilter) activity.selectedfilter;
        ((RadioButton) activity.findViewById(R.id.radDateTime)).setChecked(true);
        VideoEditorActivity.buildWatermarkFilter(activity);
        GlWatermarkFilter oneLine = (GlWatermarkFilter) activity.selectedfilter;

        // The second line adds one line spacing (1.3 x 54 px), not a second copy of the block.
        int extra = twoLines.bitmap.getHeight() - oneLine.bitmap.getHeight();
        // 1.3 x 54 is 70.2 px, and one pixel either way is allowed for rounding.
        assertTrue("extra " + extra, Math.abs(extra - 70) <= 1);
        assertEquals(new Size(1280, 720), twoLines.inputResolution);
    }

    @Test
    public void composeJobClampsSpeedAndTurnsTheOutputSize() throws Exception {
        // The input's descriptor serves both as the metadata key and as the composer's source.
        FileDescriptor fd = new java.io.FileInputStream(input).getFD();
        DataSource source = DataSource.toDataSource(fd);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        File out = new File(input.getParentFile(), "out.mp4");
        // Source first, destination second: it reads the small test file and writes to out.mp4.
        Mp4Composer composer = new Mp4Composer(fd, new FileOutputStream(out).getFD());
        // A speed of 10 and rotation 3 are set before start, to see what the job makes of them.
        composer.timeScale = 10F;
        composer.rotation = 3;
        List<Exception> failures = new ArrayList<>();
        composer.listener = new Mp4Composer.Listener() {
            public void onProgress(double progress) {
            }

            public void onCompleted() {
            }

            public void onFailed(Exception exception) {
                failures.add(exception);
            }

            public void onCurrentWrittenVideoTime() {
            }
        };
        composer.start();
        // Blocks up to five seconds for the composer's executor to terminate before the fields are
        // read.
        composer.executorService.awaitTermination(5, TimeUnit.SECONDS);

        // 90 + 180 degrees is 270: width and height swap; speed 10 is clamped to 8.
        assertEquals(new Size(720, 1280), composer.outputResolution);
        assertEquals(8F, composer.timeScale, 0F);
        assertEquals(1, composer.fillMode);
        // The bitrate is 7.5 per output pixel: 720 x 1280 is 921600, and 921600 x 7.5 is 6912000.
        assertEquals((int) (720 * 7.5 * 1280), composer.bitrate);
        // The shadowed codecs cannot transcode, so the engine's failure reaches the listener.
        assertEquals(1, failures.size());

        // A file without video metadata is refused before the engine runs.
        Mp4Composer unreadable = new Mp4Composer(new FileOutputStream(new File(input.getParentFile(), "x")).getFD(), fd);
        unreadable.listener = composer.listener;
        // Called directly rather than through start, and its failure is read on the very next
        // line.
        unreadable.compose();
        assertTrue(failures.get(1) instanceof UnsupportedOperationException);
    }
}
