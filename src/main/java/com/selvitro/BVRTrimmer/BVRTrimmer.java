package com.selvitro.BVRTrimmer;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selvitro.BVRTrimmer.interfaces.OnRangeSeekBarListener;
import com.selvitro.BVRTrimmer.interfaces.OnTrimVideoListener;
import com.selvitro.BVRTrimmer.interfaces.OnVideoListener;
import com.selvitro.BVRTrimmer.view.RangeSeekBarView;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The trimming view: the video on top, a range seek bar below it, an information line and
 * Cancel / Save. The chosen range never exceeds the maximum duration; Save copies the samples of
 * the range into a new MP4 in the destination folder, without re-encoding.
 */
public class BVRTrimmer extends FrameLayout implements OnRangeSeekBarListener {
    private static final String TAG = "BVRTrimmer";

    public final VideoView mVideoView;
    public final RangeSeekBarView mRangeSeekBarView;
    public final TextView mTextInfo;
    public final Button mBtnCancel;
    public final Button mBtnSave;
    private Uri mSrc;
    private String mDestinationPath;
    private int mMaxDuration;
    private int mDuration;
    private int mStartPosition;
    private int mEndPosition;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnVideoListener mOnVideoListener;

    public BVRTrimmer(Context context) {
        this(context, null);
    }

    public BVRTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mVideoView = new VideoView(context);
        column.addView(mVideoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mRangeSeekBarView = new RangeSeekBarView(context);
        column.addView(mRangeSeekBarView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 120));
        mTextInfo = new TextView(context);
        column.addView(mTextInfo);
        LinearLayout buttons = new LinearLayout(context);
        mBtnCancel = new Button(context);
        mBtnCancel.setText(android.R.string.cancel);
        buttons.addView(mBtnCancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mBtnSave = new Button(context);
        mBtnSave.setText("Save");
        buttons.addView(mBtnSave, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        column.addView(buttons);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRangeSeekBarView.addOnRangeSeekBarListener(this);
        mVideoView.setOnPreparedListener(mp -> onVideoPrepared(mp.getDuration()));
        mBtnCancel.setOnClickListener(v -> {
            mVideoView.stopPlayback();
            if (mOnTrimVideoListener != null) {
                mOnTrimVideoListener.cancelAction();
            }
        });
        mBtnSave.setOnClickListener(v -> onSaveClicked());
    }

    /** Longest range the user can pick, in seconds. */
    public void setMaxDuration(int seconds) {
        mMaxDuration = seconds * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        mOnTrimVideoListener = listener;
    }

    public void setOnBVRVideoListener(OnVideoListener listener) {
        mOnVideoListener = listener;
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTextInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVideoURI(Uri videoURI) {
        mSrc = videoURI;
        mVideoView.setVideoURI(videoURI);
        mVideoView.requestFocus();
    }

    /** Folder the trimmed clip is written to. */
    public void setDestinationPath(String path) {
        mDestinationPath = path;
    }

    public int getStartPosition() {
        return mStartPosition;
    }

    public int getEndPosition() {
        return mEndPosition;
    }

    /** Starts with the whole video, or its first mMaxDuration ms when it is longer. */
    public void onVideoPrepared(int durationMs) {
        mDuration = durationMs;
        mStartPosition = 0;
        mEndPosition = mMaxDuration > 0 ? Math.min(durationMs, mMaxDuration) : durationMs;
        mRangeSeekBarView.setThumbValue(0, 0f);
        mRangeSeekBarView.setThumbValue(1, durationMs > 0 ? mEndPosition * 100f / durationMs : 100f);
        updateInfo();
        if (mOnVideoListener != null) {
            mOnVideoListener.onVideoPrepared();
        }
    }

    @Override
    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    /** Moves one end of the range; when the range would exceed the maximum, the other end follows. */
    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
        int position = (int) (mDuration * value / 100L);
        if (index == 0) {
            mStartPosition = Math.min(position, mEndPosition);
            if (position > mEndPosition) {
                rangeSeekBarView.setThumbValue(0, mStartPosition * 100f / mDuration);
            }
            if (mMaxDuration > 0 && mEndPosition - mStartPosition > mMaxDuration) {
                mEndPosition = mStartPosition + mMaxDuration;
                rangeSeekBarView.setThumbValue(1, mEndPosition * 100f / mDuration);
            }
            mVideoView.seekTo(mStartPosition);
        } else {
            mEndPosition = Math.max(position, mStartPosition);
            if (position < mStartPosition) {
                rangeSeekBarView.setThumbValue(1, mEndPosition * 100f / mDuration);
            }
            if (mMaxDuration > 0 && mEndPosition - mStartPosition > mMaxDuration) {
                mStartPosition = mEndPosition - mMaxDuration;
                rangeSeekBarView.setThumbValue(0, mStartPosition * 100f / mDuration);
            }
        }
        updateInfo();
    }

    @Override
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
        mVideoView.pause();
    }

    @Override
    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
        onSeek(rangeSeekBarView, index, value);
    }

    private void updateInfo() {
        mTextInfo.setText(String.format(Locale.US, "%s - %s / %s",
                stringForTime(mStartPosition), stringForTime(mEndPosition), stringForTime(mDuration)));
    }

    public static String stringForTime(int timeMs) {
        int seconds = timeMs / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private void onSaveClicked() {
        mVideoView.pause();
        if (mOnTrimVideoListener != null) {
            mOnTrimVideoListener.onTrimStarted();
        }
        final File dst = new File(mDestinationPath, "KVR-"
                + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".mp4");
        final int start = mStartPosition;
        final int end = mEndPosition;
        new Thread(() -> {
            try {
                trim(getContext(), mSrc, dst, start * 1000L, end * 1000L);
                if (mOnTrimVideoListener != null) {
                    mOnTrimVideoListener.getResult(Uri.fromFile(dst));
                }
            } catch (Exception e) {
                Log.e(TAG, "trim failed", e);
                dst.delete();
                if (mOnTrimVideoListener != null) {
                    mOnTrimVideoListener.onError(e.toString());
                }
            }
        }).start();
    }

    /** Copies every track's samples from startUs to endUs into dst, starting at the sync frame before startUs. */
    public static void trim(Context context, Uri src, File dst, long startUs, long endUs) throws Exception {
        File folder = dst.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(context, src, null);
            muxer = new MediaMuxer(dst.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[extractor.getTrackCount()];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                tracks[i] = muxer.addTrack(format);
                extractor.selectTrack(i);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, src);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rotation != null) {
                    muxer.setOrientationHint(Integer.parseInt(rotation));
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "no rotation: " + e);
            } finally {
                retriever.release();
            }
            muxer.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            android.media.MediaCodec.BufferInfo info = new android.media.MediaCodec.BufferInfo();
            long base = -1;
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (size < 0 || time > endUs) {
                    break;
                }
                if (base < 0) {
                    base = time;
                }
                info.set(0, size, time - base, extractor.getSampleFlags());
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    public void destroy() {
        mVideoView.stopPlayback();
    }
}
