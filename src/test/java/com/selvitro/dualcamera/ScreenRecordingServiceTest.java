/*
 * Runs ScreenRecordingService on Robolectric with two shadows in place of the system projection:
 * the manager shadow hands out a projection for any result, and the projection shadow keeps the
 * registered callback and the surface passed to createVirtualDisplay in static fields. A start
 * command carries RESULT_CODE and DATA extras, and a later command with EXTRA_MESSAGE "STOP" ends
 * the session. The shadow fields are static, so @Before clears them to stop one test's surface or
 * callback from satisfying the next test's checks. The content resolver shadow supplies the output
 * stream for the first video row in MediaStore.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Surface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/** Screen recording: started with a MediaProjection grant, stopped with EXTRA_MESSAGE "STOP". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenRecordingServiceTest.ShadowProjectionManager.class, ScreenRecordingServiceTest.ShadowProjection.class})
public class ScreenRecordingServiceTest {

    /** Grants a projection for any result, as the system does after the user agrees. */
    @Implements(MediaProjectionManager.class)
    public static class ShadowProjectionManager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            // Passes a null projection binder; the constructor shadow below ignores its arguments,
            // so this does not throw.
            return new MediaProjection(RuntimeEnvironment.getApplication(), null);
        }
    }

    /** A projection that remembers the surface it mirrors into and calls back when stopped. */
    @Implements(MediaProjection.class)
    public static class ShadowProjection {
        static MediaProjection.Callback callback;
        static Surface mirrored;

        /**
         * The empty body replaces the real constructor, which would otherwise be handed the null
         * binder and display manager.
         */
        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displays) {
        }

        @Implementation
        protected void registerCallback(MediaProjection.Callback cb, Handler handler) {
            callback = cb;
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback cb, Handler handler) {
            mirrored = surface;
            // No VirtualDisplay object exists in these tests; only the surface is recorded for the
            // identity check.
            return null;
        }

        @Implementation
        protected void stop() {
            // Calls the stored callback on the calling thread, so stopping the projection reaches
            // the service within the same call; it throws if no callback was registered.
            callback.onStop();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void reset() {
        ShadowProjection.callback = null;
        ShadowProjection.mirrored = null;
    }

    private static ServiceController<ScreenRecordingService> start() {
        // The grant extras are named RESULT_CODE and DATA; the DATA intent is empty because the
        // manager shadow ignores it.
        Intent grant = new Intent().putExtra("RESULT_CODE", Activity.RESULT_OK).putExtra("DATA", new Intent());
        // Start id 1 carries the grant; stop reuses the same controller with start id 2, so one
        // service instance receives both commands.
        return Robolectric.buildService(ScreenRecordingService.class, grant).create().startCommand(0, 1);
    }

    private static void stop(ServiceController<ScreenRecordingService> controller) {
        controller.withIntent(new Intent().putExtra("EXTRA_MESSAGE", "STOP")).startCommand(0, 2);
    }

    @Test
    public void startRecordsTheScreenToMoviesAndStopEndsIt() throws Exception {
        // The first insert under the video collection is expected to get id 1, so the stream is
        // registered at that uri before the service starts.
        Uri entry = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(entry, new FileOutputStream(folder.newFile("screen.mp4")));

        ServiceController<ScreenRecordingService> controller = start();
        ScreenRecordingService service = controller.get();

        // The service must post its foreground notification with id 101.
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(entry, service.videoUri);
        ContentValues values = shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getInsertStatements().get(0).getContentValues();
        assertEquals("Movies/DualK", values.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
        // The name must be "FVRP-" followed by digits and dashes, then ".mp4".
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("FVRP-[-0-9]+\\.mp4"));
        ShadowMediaRecorder recorder = shadowOf(service.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertNotNull(recorder.getOutputFileDescriptor());
        // Compared by identity: the recorder's input surface must be the very surface the
        // projection mirrors into.
        assertSame(service.mediaRecorder.getSurface(), ShadowProjection.mirrored);
        assertNotNull(ShadowProjection.callback);

        stop(controller);
        // The stop path must release the recorder and clear the field before the service stops
        // itself.
        assertNull(service.mediaRecorder);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The toast is posted, so the looper must run before its text can be read.
        ShadowLooper.idleMainLooper();
        assertEquals(service.filename + " Recorded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRecorderSetupMirrorsNothingAndStopStillEnds() {
        // The MediaStore entry gives no file stream, so the recorder can't take its descriptor.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        ServiceController<ScreenRecordingService> controller = start();
        ScreenRecordingService service = controller.get();

        // When setup fails, the recorder field stays null and createVirtualDisplay is never
        // called.
        assertNull(service.mediaRecorder);
        assertNull(ShadowProjection.mirrored);

        stop(controller);
        // The stop command must still end the service even though there is no recorder to stop.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
