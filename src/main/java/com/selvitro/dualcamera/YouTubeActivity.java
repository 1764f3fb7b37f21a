package com.selvitro.dualcamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.TransactionExecutor$$ExternalSyntheticLambda0;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

/**
 * Searches videos on a background thread and lets the user save a video ID to preferences as
 * "LastVideoID".
 */
public class YouTubeActivity extends AppCompatActivity {

    public EditText searchInput;
    public MaterialButton searchButton;

    public RecyclerView resultsRecyclerView;

    public VideoAdapter videoAdapter;

    public final ArrayList<VideoItem> videoItems = new ArrayList<>();

    public TextView lastVideoID = null;

    public SharedPreferences mSharedPreferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtubesearch);
        if (mSharedPreferences == null) {
            mSharedPreferences = this.getSharedPreferences(
                    PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE);
        }
        // The stored ID falls back to a fixed default on first launch.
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
                // commit() is synchronous, so the value is written before finish() closes the
                // screen.
                mSharedPreferences.edit().putString("LastVideoID", newText).commit();
            } catch (Exception ex) {
                Log.e(dualApp.INTERNAL_TAG, ex.toString());
            }
            this.finish();
        });

        resultsRecyclerView = findViewById(R.id.resultsRecyclerView);
        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
        videoAdapter = new VideoAdapter();
        // The adapter shares this list rather than a copy, so filling videoItems and notifying is
        // enough to refresh the results.
        videoAdapter.videos = videoItems;
        resultsRecyclerView.setAdapter(videoAdapter);
        searchButton.setOnClickListener(v -> {
            // Get the search query from the search input
            String query = searchInput.getText().toString();
            // Perform the search on a background thread
            new Thread(new TransactionExecutor$$ExternalSyntheticLambda0(11, this, query)).start();
        });
    }

}
