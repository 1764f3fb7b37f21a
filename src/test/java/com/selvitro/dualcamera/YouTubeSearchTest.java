/*
 * Robolectric tests of YouTubeActivity against a local HTTP search server. Before each test the
 * server is started on a free port, its address is written to the "VideoSearchURL" preference, and
 * only then is the activity built. Each test types a query, clicks search and polls with await
 * until the answer has been handled on the main looper. One test checks the listed matches, the
 * tap that picks an ID and the saving of that ID to "LastVideoID"; the other checks that an empty
 * query ends in an error toast and an empty list.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import videosearch.VideoSearchServer;

/** The video-ID chooser, searching the stand-in video search service started on this machine. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeSearchTest {

    private HttpServer server;
    private YouTubeActivity activity;

    @Before
    public void startServiceAndScreen() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back with
        // getAddress().getPort(). commit() writes the preference synchronously, so it is in place
        // before the activity is built.
        server = VideoSearchServer.start(0, VideoSearchServer.DATA);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("VideoSearchURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/search").commit();
        activity = Robolectric.buildActivity(YouTubeActivity.class).setup().get();
    }

    @After
    public void stopService() {
        // stop(0) closes the server without a grace period, so each test gets a fresh server and
        // port.
        server.stop(0);
    }

    /**
     * Waits up to 200 rounds of 25 ms, about 5 s, draining the main looper each round so the
     * search result posted back can run. The final assert fails the test if the condition never
     * became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the search answered", done.getAsBoolean());
    }

    @Test
    public void searchListsMatchesAndTheTappedOneIsSaved() throws Exception {
        assertEquals("2yM669TcrE0", activity.lastVideoID.getText().toString());
        activity.searchInput.setText("Camera");
        activity.searchButton.performClick();
        await(() -> activity.videoAdapter.getItemCount() > 0);

        RecyclerView list = activity.resultsRecyclerView;
        // RecyclerView creates its child views only during layout, so the list is measured and
        // laid out at 480x800 before its children are counted.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The query "Camera" matches exactly two entries in VideoSearchServer.DATA, in this order.
        assertEquals(2, list.getChildCount());
        assertEquals("Dual camera vlog tips",
                ((TextView) list.getChildAt(0).findViewById(R.id.youtubeTitle)).getText().toString());
        // Tapping the second row's button shows that row's video ID as the chosen one.
        list.getChildAt(1).findViewById(R.id.youtubeButton).performClick();
        assertEquals("dQ4a1Cam06", activity.lastVideoID.getText().toString());

        // This button stores the shown ID under "LastVideoID" and closes the screen.
        activity.findViewById(R.id.btnCustomText).performClick();
        assertEquals("dQ4a1Cam06", PreferenceManager.getDefaultSharedPreferences(activity).getString("LastVideoID", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyQueryIsRefusedAndReportedAsAnError() throws Exception {
        activity.searchInput.setText("");
        activity.searchButton.performClick();
        // An empty query fills no list, so the test waits for the toast instead, then checks its
        // text and that the adapter stayed empty.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Error fetching data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.videoAdapter.getItemCount());
    }
}
