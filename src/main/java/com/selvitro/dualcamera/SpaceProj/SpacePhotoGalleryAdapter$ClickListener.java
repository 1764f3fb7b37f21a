/*
 * Handles taps for three cases through one listener type: showing or hiding a file-details overlay
 * on a photo page, doing the same with a fuller overlay on a video page, and forwarding an editor
 * item click. The first constructor takes the case number from the caller, and the second fixes it
 * at 2. onClick switches on classId and casts adapter and itemView back to the types that case
 * expects. Both overlay cases read and flip the adapter's IsTextHide flag, so a tap shows the
 * overlay when the flag is true and hides it otherwise. The video case also reads metadata from
 * the file itself each time the overlay is shown.
 */
package com.selvitro.dualcamera.SpaceProj;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.selvitro.dualcamera.Editor.videoeditor_arrayadapter;
import com.selvitro.dualcamera.R;
import com.selvitro.dualcamera.SquareViewItem;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_arrayadapter;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_item;

/**
 * One click listener class serving three handlers. classId picks the handler, and adapter and
 * itemView are cast to match it.
 */
public final class SpacePhotoGalleryAdapter$ClickListener implements View.OnClickListener {

    // 0: photo details, 1: video details, otherwise: editor item click
    public final int classId;
    /**
     * Held as Object because, depending on classId, it is a photo gallery adapter, a video gallery
     * adapter or a videoeditor_arrayadapter; onClick casts it back before use.
     */
    public final Object adapter;
    /**
     * Index into the adapter's mFiles for cases 0 and 1, or the position passed to onItemClick for
     * the editor case.
     */
    public final int position;
    /**
     * A page View for cases 0 and 1, and a videoeditor_opengl_item for the editor case.
     */
    public final Object itemView;

    public SpacePhotoGalleryAdapter$ClickListener(PagerAdapter adapter, int position, View itemView, int classId) {

        this.classId = classId;
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;
    }

    /**
     * Editor-item form: with classId fixed at 2, onClick takes the default branch and forwards to
     * the array adapter's listener.
     */
    public SpacePhotoGalleryAdapter$ClickListener(videoeditor_arrayadapter arrayAdapter, videoeditor_opengl_item item, int position) {

        this.classId = 2;
        this.adapter = arrayAdapter;
        this.itemView = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        switch (this.classId) {
            case 0: {

                SpacePhotoGalleryAdapter spacePhotoGalleryAdapter = (SpacePhotoGalleryAdapter) this.adapter;
                View itemView = (View) this.itemView;
                int position = this.position;

                // IsTextHide lives on the adapter, not on the page, so one flag governs the
                // overlay of every page that adapter builds.
                if (spacePhotoGalleryAdapter.IsTextHide) {

                    // Any failure while filling the fields, such as a bad index or a missing view,
                    // is caught here. The flag below is still set to false, so the next tap takes
                    // the hide branch.
                    try {

                        SquareViewItem SVI = (SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(position);

                        TextView t = itemView.findViewById(R.id.txtname);
                        t.setText(spacePhotoGalleryAdapter.mContext.getString(R.string.space_details_title) + " " + SVI.FileName);
                        t.setVisibility(View.VISIBLE);

                        t = itemView.findViewById(R.id.txtdate);
                        t.setText(spacePhotoGalleryAdapter.mContext.getString(R.string.space_details_date) + " " +
                            SVI.LastModDate);

                        t = itemView.findViewById(R.id.txtsize);
                        t.setText(spacePhotoGalleryAdapter.mContext.getString(R.string.space_details_size) + " " + SVI.File_size);

                        LinearLayout LV = itemView.findViewById(R.id.layouttext);
                        LV.setVisibility(View.VISIBLE);
                        //bring this layout to front
                        LV.bringToFront();

                    } catch (Exception e) {

                        e.toString();
                    }

                    spacePhotoGalleryAdapter.IsTextHide = false;

                } else {

                    // INVISIBLE keeps the overlay's space in the layout; the next show sets the
                    // text again before making it visible.
                    LinearLayout LV = itemView.findViewById(R.id.layouttext);
                    LV.setVisibility(View.INVISIBLE);
                    spacePhotoGalleryAdapter.IsTextHide = true;
                }
                return;
            }
            case 1: {

                SpaceVideoGalleryAdapter videoGalleryAdapter = (SpaceVideoGalleryAdapter) this.adapter;
                View itemView = (View) this.itemView;

                if (videoGalleryAdapter.IsTextHide) {

                    try {

                        // Shown as is when no video track is found or the extractor fails;
                        // otherwise it is replaced by the track's mime type.
                        String codec = "mp4";
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        SquareViewItem SVI = (SquareViewItem) videoGalleryAdapter.mFiles.get(this.position);
                        // Chooses the source: external items, and items flagged IsUri from API 29
                        // on, use the content Uri; other items parse AbsolutePath as a Uri. If
                        // that throws, the content Uri is tried once more. A second failure drops
                        // to the outer catch, so no field is filled.
                        try {
                            if (SVI.IsExternal) {
                                retriever.setDataSource(videoGalleryAdapter.mContext, SVI.uri);
                            } else if (Build.VERSION.SDK_INT >= 29 && SVI.IsUri) {
                                retriever.setDataSource(videoGalleryAdapter.mContext, SVI.uri);
                            } else {
                                retriever.setDataSource(videoGalleryAdapter.mContext, Uri.parse(SVI.AbsolutePath));
                            }
                        } catch (Exception e) {
                            Log.e(videoGalleryAdapter.TAG, e.toString());
                            retriever.setDataSource(videoGalleryAdapter.mContext, SVI.uri);
                        }

                        // codec, frame rate and HDR transfer are read from the video track
                        MediaExtractor extractor = new MediaExtractor();
                        // -1 marks that no frame rate was found, which leaves the frame-rate view
                        // untouched below.
                        int frameRate = -1;
                        try {
                            if (SVI.IsExternal) {
                                extractor.setDataSource(videoGalleryAdapter.mContext, SVI.uri, null);
                            } else {
                                // Internal items are opened here by plain file path, not through a
                                // Uri as with the retriever above.
                                extractor.setDataSource(SVI.AbsolutePath);
                            }
                            int trackCount = extractor.getTrackCount();
                            // Every video track is visited, so with several tracks the last one's
                            // mime wins. frameRate holds the last value any video track declared.
                            for (int track = 0; track < trackCount; track++) {
                                MediaFormat format = extractor.getTrackFormat(track);
                                String mime = format.getString(MediaFormat.KEY_MIME);
                                if (mime.startsWith("video/")) {
                                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                                    }
                                    codec = mime.toUpperCase();
                                    // ST2084 (PQ) and HLG transfers get the same suffix; any other
                                    // transfer leaves the plain mime, e.g. VIDEO/HEVC.
                                    if (format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
                                        if (format.getInteger(MediaFormat.KEY_COLOR_TRANSFER) == MediaFormat.COLOR_TRANSFER_ST2084) {
                                            codec = codec + " 10 bits HDR";
                                        } else if (format.getInteger(MediaFormat.KEY_COLOR_TRANSFER) == MediaFormat.COLOR_TRANSFER_HLG) {
                                            codec = codec + " 10 bits HDR";
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e(videoGalleryAdapter.TAG, e.toString());
                        } finally {
                            // Runs in finally, so the extractor is freed even when a track read
                            // throws.
                            extractor.release();
                        }

                        TextView t = itemView.findViewById(R.id.txtname);
                        t.setText(videoGalleryAdapter.mContext.getString(R.string.space_details_title) + SVI.FileName);
                        t.setVisibility(View.VISIBLE);

                        try {
                            TextView fullPath = itemView.findViewById(R.id.txtfullPath);
                            int kvrIndex = SVI.AbsolutePath.lastIndexOf("KVR");
                            // A value above 0 skips both a missing marker (-1) and a marker at
                            // index 0, where kvrIndex - 1 would be negative. For example,
                            // /sdcard/Movies/KVR_1.mp4 shows /sdcard/Movies.
                            if (kvrIndex > 0) {
                                // folder part of the path, without the trailing separator
                                fullPath.setText(videoGalleryAdapter.mContext.getString(R.string.space_details_fullpath) +
                                    SVI.AbsolutePath.substring(0, kvrIndex - 1));
                            }
                        } catch (Exception e) {
                            Log.e(videoGalleryAdapter.TAG, e.toString());
                        }

                        t = itemView.findViewById(R.id.txtdate);
                        t.setText(videoGalleryAdapter.mContext.getString(R.string.space_details_date) + SVI.LastModDate);

                        t = itemView.findViewById(R.id.txtsize);
                        t.setText(videoGalleryAdapter.mContext.getString(R.string.space_details_size) + SVI.File_size);

                        t = itemView.findViewById(R.id.txtduration);
                        // The retriever reports milliseconds, and integer division drops the
                        // fraction: "125400" gives 125 s, formatted as 00:02:05 and stored back on
                        // the item's Length. A missing duration makes parseInt throw, which ends
                        // the fill at the outer catch.
                        int seconds = Integer.parseInt(
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                        SVI.Length = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
                        t.setText(videoGalleryAdapter.mContext.getString(R.string.space_details_duration) + SVI.Length);

                        t = itemView.findViewById(R.id.txtdimention);
                        t.setText(videoGalleryAdapter.mContext.getString(R.string.pref_choose_resolutions) + ": " +
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + "X" +
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                        t = itemView.findViewById(R.id.txtcodec);
                        // Strips the prefix that uppercasing gave the mime, so VIDEO/AVC shows as
                        // AVC; the "mp4" default passes through unchanged.
                        if (codec.startsWith("VIDEO/")) {
                            t.setText("Codec:" + codec.substring(6));
                        } else {
                            t.setText("Codec:" + codec);
                        }

                        t = itemView.findViewById(R.id.txtlocation);
                        String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                        if (location != null && !location.equals("")) {
                            // location is "+lat+long/", split at the sign of the longitude
                            int signIndex = Math.max(location.lastIndexOf('-'), location.lastIndexOf('+'));
                            // Worked example: "+37.4219-122.0840/" gives signIndex 8, so the text
                            // is Lat:+37.4219 Long:-122.0840, and length() - 1 drops the final
                            // character.
                            t.setText("Lat:" + location.substring(0, signIndex) + " Long:" +
                                location.substring(signIndex, location.length() - 1));
                            t.bringToFront();
                        }

                        // Only a frame rate that was found overwrites txtframerate; otherwise that
                        // view is not touched.
                        if (frameRate != -1) {
                            t = itemView.findViewById(R.id.txtframerate);
                            t.setText("Frame Rate:" + frameRate + " FPS");
                        }

                        LinearLayout LV = itemView.findViewById(R.id.layouttext);
                        LV.setVisibility(View.VISIBLE);
                        //bring this layout to front
                        LV.bringToFront();
                        retriever.release();

                    } catch (Exception e) {

                        e.toString();
                    }

                    videoGalleryAdapter.IsTextHide = false;

                } else {

                    LinearLayout LV = itemView.findViewById(R.id.layouttext);
                    LV.setVisibility(View.INVISIBLE);
                    videoGalleryAdapter.IsTextHide = true;
                }
                return;
            }
            default: {

                // Expects the fields set by the second constructor. The listener is read at click
                // time, so a listener set on the array adapter after this object was built is
                // still used, and null makes the tap do nothing.
                videoeditor_arrayadapter arrayAdapter = (videoeditor_arrayadapter) this.adapter;
                videoeditor_opengl_item item = (videoeditor_opengl_item) this.itemView;
                videoeditor_opengl_arrayadapter.OnClickListener listener =
                    (videoeditor_opengl_arrayadapter.OnClickListener) arrayAdapter.onClickListener;
                if (listener != null) {
                    listener.onItemClick(item, this.position);
                }
            }
        }
    }
}
