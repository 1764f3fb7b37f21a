package com.selvitro.dualcamera;

/**
 * One video found by the search in YouTubeActivity: its id, which a tap on the row puts in
 * lastVideoID, and the title the row shows.
 */
public final class VideoItem {
    public final String videoId;
    public final String title;

    /**
     * Both values are stored as passed; neither is checked for null here.
     */
    public VideoItem(String videoId, String title) {
        this.videoId = videoId;
        this.title = title;
    }
}
