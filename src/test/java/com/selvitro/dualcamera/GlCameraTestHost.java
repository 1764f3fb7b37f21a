package com.selvitro.dualcamera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helpers for the GL camera: starts MainActivity with TestCameraOpenGLFragment on a device
 * with a back and a front camera, taps list rows, and gives a MediaStore ("media") that keeps its
 * rows in memory and their files in the cache.
 */
public final class GlCameraTestHost {

    public static TestCameraOpenGLFragment launch() {
        return TestCameras.launchMode(TestCameraOpenGLFragment.class);
    }

    /** Lays the list out and taps the label of the row at the position (the shader camera's too). */
    public static void tapRow(RecyclerView list, int position) {
        // An exact 6000 × 200 size lays out rows up to the tapped position.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 6000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_item).performClick();
        // Lets click work posted to the main looper finish before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    /** The GL thread's work for a frame, run here: GLES is a shadow under Robolectric. */
    public static void drawFrame(TestCameraOpenGLFragment fragment) {
        // Runs on the test thread, not on a GL thread.
        fragment.cameraSurfaceView.fboRender.onDrawFrame();
    }

    /**
     * A fake MediaStore registered under the "media" authority. Rows live in memory and their
     * bytes in cache files.
     */
    public static final class MediaStoreProvider extends ContentProvider {
    /**
     * Insertion order is kept, so the first key is always the first inserted row.
     */
    public final Map<Uri, ContentValues> rows = new LinkedHashMap<>();

    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public File file(Uri uri) {
        // The file is named by the row id, e.g. ".../media/3" maps to "media-3" in the cache dir.
        return new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
    }

    /** Rows whose uri starts with the collection's, e.g. all pictures. */
    public List<ContentValues> rowsUnder(Uri collection) {
        List<ContentValues> found = new ArrayList<>();
        for (Map.Entry<Uri, ContentValues> row : rows.entrySet()) {
            // Prefix match on the path, so ".../images/media" matches ".../images/media/1".
            if (row.getKey().getPath().startsWith(collection.getPath())) {
                found.add(row.getValue());
            }
        }
        return found;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Ids count up from the row count, so the first insert gets id 1.
        Uri item = ContentUris.withAppendedId(uri, rows.size() + 1);
        // Stores a copy, so later changes to the caller's values do not touch the row.
        rows.put(item, new ContentValues(values));
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(uri);
        if (row == null) {
            // An unknown uri updates nothing and reports 0 rows.
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query returns an empty cursor with just an _id column.
        return new MatrixCursor(new String[]{"_id"});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return rows.remove(uri) != null ? 1 : 0;
    }
}
}
