/*
 * Robolectric tests of the photo viewer and the video viewer. Each is a ViewPager over the seeded
 * DualK media, opened at POSITION 1. seed() installs the fake media store and registers another
 * app's activity that accepts ACTION_SEND for any MIME type, so share intents have somewhere to
 * go. pager() forces a full-screen measure and layout so pages get created. page() then finds the
 * page on screen. The tests click that page's menu views and check the started activities, the
 * dialogs, the system requests and the result handed back on finish.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.selvitro.dualcamera.Editor.VideoEditorActivity;
import com.selvitro.dualcamera.SpaceProj.SpacePhotoActivity;
import com.selvitro.dualcamera.SpaceProj.SpaceVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The photo and video viewers: start page, share, delete, trim, edit, and the page handed back. */
@RunWith(RobolectricTestRunner.class)
public class GalleryViewerTest {
    /**
     * Fake media store, installed fresh for each test. It also records the delete requests sent to
     * the system.
     */
    private GalleryMedia media;

    @Before
    public void seed() {
        media = GalleryMedia.install(true);
        // Something that can receive shared photos and videos.
        ComponentName receiver = new ComponentName("other.app", "other.app.Receive");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            // addDataType declares a checked exception for a malformed MIME type. A malformed type
            // would fail the test here rather than leave the filter without data.
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is registered first because the intent filter is then attached to that
        // existing activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(receiver);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(receiver, filter);
    }

    private static ViewPager pager(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Exact 1080 × 1920 specs give the pager a fixed size without a window. Laying it out
        // creates the pages around the current item.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // Lets work queued on the main looper during layout run before pages are looked up.
        ShadowLooper.idleMainLooper();
        return pager;
    }

    /** The page on screen. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side one width apart, so the page on screen is the child whose
            // left edge equals the scroll offset. For item 1 at width 1080, both are 1080.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        // No child matches when the pager has not laid out the current page.
        throw new AssertionError("no page shown");
    }

    @Test
    public void photoViewerOpensAtTheTappedPhotoSharesAndDeletesIt() throws Exception {
        // Two photos, so POSITION 1 opens on the second entry of the activity's list.
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/DualK", "DualK-1.jpg");
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/DualK", "DualK-2.jpg");
        SpacePhotoActivity activity = Robolectric.buildActivity(SpacePhotoActivity.class,
                new Intent().putExtra("POSITION", 1)).setup().get();
        ViewPager pager = pager(activity);
        assertEquals(1, pager.getCurrentItem());
        // Path of the photo shown. It is used to check the name in the info panel and that
        // confirming delete removes the file.
        String shown = ((SquareViewItem) activity.mFiles.get(1)).AbsolutePath;

        // Info shows the photo's details over it, a second tap hides them.
        page(pager).findViewById(R.id.pagervideo_menu_info).performClick();
        assertEquals(View.VISIBLE, page(pager).findViewById(R.id.layouttext).getVisibility());
        // The name text ends with the file name and may carry text before it.
        assertTrue(((android.widget.TextView) page(pager).findViewById(R.id.txtname)).getText().toString().endsWith(new File(shown).getName()));
        page(pager).findViewById(R.id.pagervideo_menu_info).performClick();
        assertEquals(View.INVISIBLE, page(pager).findViewById(R.id.layouttext).getVisibility());

        page(pager).findViewById(R.id.pagervideo_menu_share).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("image/jpeg", shared.getType());
        // The shared stream is a content Uri from the app's own provider authority, not a file
        // path.
        assertEquals("com.selvitro.dualcamera.provider", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // A tap on the photo shares it too, through the chooser.
        page(pager).findViewById(R.id.imageView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // The first delete is cancelled with the negative button, and the file must still be
        // there.
        page(pager).findViewById(R.id.pagervideo_menu_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(shown).exists());
        page(pager).findViewById(R.id.pagervideo_menu_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirmed delete queued before the file and the adapter are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(new File(shown).exists());
        assertEquals(1, activity.adapter.getCount());
        // With one photo left, a fresh layout shows item 0.
        assertEquals(0, pager(activity).getCurrentItem());
    }

    /**
     * Seeds two videos before the viewer is built, so its list holds both and POSITION 1 is the
     * second.
     */
    private SpaceVideoActivity startVideoViewer() throws Exception {
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/DualK", "DualK-1.mp4");
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/DualK", "DualK-2.mp4");
        return Robolectric.buildActivity(SpaceVideoActivity.class, new Intent().putExtra("POSITION", 1)).setup().get();
    }

    @Test
    public void videoViewerTrimsSharesAndHandsBackThePageShown() throws Exception {
        SpaceVideoActivity activity = startVideoViewer();
        ViewPager pager = pager(activity);
        assertEquals(1, pager.getCurrentItem());
        SquareViewItem item = (SquareViewItem) activity.mFiles.get(1);

        page(pager).findViewById(R.id.pagervideo_menu_trim).performClick();
        ShadowActivity.IntentForResult trim = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TrimmerActivity.class.getName(), trim.intent.getComponent().getClassName());
        // The trim screen is started for a result with request code 3001, and the item's content
        // Uri goes in as a string under EXTRA_VIDEO_PATH.
        assertEquals(3001, trim.requestCode);
        assertEquals(item.uri.toString(), trim.intent.getStringExtra("EXTRA_VIDEO_PATH"));

        page(pager).findViewById(R.id.pagervideo_menu_share).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        // A video share carries the media store Uri itself.
        assertEquals(item.uri, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        // The indexed video goes through the system's trash request.
        page(pager).findViewById(R.id.pagervideo_menu_delete).performClick();
        // An indexed video is not deleted directly. One request holding its Uri goes to the
        // system, which is launched through an IntentSender with request code 9900.
        assertEquals(item.uri, media.requests.get(0).getItemAt(0).getUri());
        assertEquals(9900, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // Moving to page 0 before finishing shows that the result reports the page on screen at
        // finish, not the page the viewer opened on.
        pager.setCurrentItem(0);
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("POSITION", -1));
    }

    @Test
    public void videoEditorGetsTheRecordingsLocationWithAllItsDigits() throws Exception {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // The upper 16 bits of reqGlEsVersion hold the major version, so 0x20000 reports OpenGL ES
        // 2.0 to the device before the viewer starts.
        gles2.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        SpaceVideoActivity activity = startVideoViewer();
        ViewPager pager = pager(activity);
        SquareViewItem item = (SquareViewItem) activity.mFiles.get(1);
        // Location metadata is registered for the item's own Uri, so a MediaMetadataRetriever
        // opened on that Uri reads it back.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, item.uri),
                MediaMetadataRetriever.METADATA_KEY_LOCATION, "+32.0853+034.7818/");

        View edit = page(pager).findViewById(R.id.pagervideo_menu_edit);
        assertTrue(edit.isEnabled());
        edit.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor gets latitude and longitude with their signs and all their digits, including
        // the longitude's leading zero.
        assertEquals("Lat:+32.0853 Long:+034.7818", editor.intent.getStringExtra("sqItem.Location"));
    }
}
