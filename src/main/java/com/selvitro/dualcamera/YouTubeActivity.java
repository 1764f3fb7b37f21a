/*
 * Lets the user search for videos through a web service and keeps a chosen video id in the
 * LastVideoID preference. The search button starts a new thread running searchVideos, which
 * downloads and parses the JSON reply off the UI thread. It then posts the list swap and a
 * YouTubeUiRunnable refresh to the UI thread in that order, or posts the error toast if anything
 * fails. videoItems is the same list object the adapter displays, so it is only changed on the UI
 * thread. The custom text button saves whatever the lastVideoID view shows and closes the
 * activity.
 */
package com.selvitro.dualcamera;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

public class YouTubeActivity extends AppCompatActivity {

    public EditText searchInput;
    public MaterialButton searchButton;

    public RecyclerView resultsRecyclerView;

    public VideoAdapter videoAdapter;

    /**
     * Final, and handed to videoAdapter by reference, so replacing its contents is what updates
     * the display.
     */
    public final ArrayList<VideoItem> videoItems = new ArrayList<>();

    public TextView lastVideoID = null;

    public SharedPreferences mSharedPreferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtubesearch);
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        // This id is shown until a different one has been saved.
        String initText = mSharedPreferences.getString("LastVideoID", "2yM669TcrE0");
        lastVideoID = findViewById(R.id.lastVideoID);
        lastVideoID.setText(initText);
        searchInput = findViewById(R.id.searchInput);
        searchButton = findViewById(R.id.searchButton);
        MaterialButton btnCustomText = findViewById(R.id.btnCustomText);
        btnCustomText.setOnClickListener(v -> {
            // Save the selected video id
            try {
                String newText = lastVideoID.getText().toString();
                // commit writes synchronously, so the value is stored before finish closes the
                // activity.
                mSharedPreferences.edit().putString("LastVideoID", newText).commit();
            } catch (Exception ex) {
                Log.e(dualApp.INTERNAL_TAG, ex.toString());
            }
            this.finish();
        });

        resultsRecyclerView = findViewById(R.id.resultsRecyclerView);
        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoAdapter = new VideoAdapter();
        videoAdapter.videos = videoItems;
        resultsRecyclerView.setAdapter(videoAdapter);
        // Each tap starts its own thread; if searches overlap, the UI thread applies their swaps
        // in posting order, so the last one to finish wins.
        searchButton.setOnClickListener(v -> {
            // Get the search query from the search input
            String query = searchInput.getText().toString();
            // Perform the search on a background thread
            new Thread(() -> searchVideos(query)).start();
        });
    }

    /**
     * Runs on the search thread: asks the video search service (base URL in the VideoSearchURL
     * preference, else R.string.video_search_url) for the query and answers {"items":[{"videoId",
     * "title"}]}, then refreshes the results on the UI thread, or reports an error there.
     */
    public final void searchVideos(String query) {
        try {
            String base = mSharedPreferences.getString("VideoSearchURL", getString(R.string.video_search_url));
            // The query is URL-encoded, e.g. "cats dogs" becomes q=cats+dogs.
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "?q=" + URLEncoder.encode(query, "UTF-8")).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // body throws, and the catch below reports it.
                JSONArray items = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("items");
                ArrayList<VideoItem> found = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // A missing videoId or title throws JSONException, so the whole search fails
                    // with the error toast.
                    found.add(new VideoItem(item.getString("videoId"), item.getString("title")));
                }
                // The list is shared with the adapter, so it is changed on the UI thread too.
                runOnUiThread(() -> {
                    videoItems.clear();
                    videoItems.addAll(found);
                });
                // Posted after the list swap, and the UI thread runs posts in order, so the
                // refresh always sees the new items.
                runOnUiThread(new YouTubeUiRunnable(this, 0));
            } finally {
                // Runs whether parsing succeeded or threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(dualApp.INTERNAL_TAG, e.toString());
            runOnUiThread(new YouTubeUiRunnable(this, 1));
        }
    }
}
