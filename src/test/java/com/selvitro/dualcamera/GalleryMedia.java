/*
 * Serves the media authority from an in-memory SQLite database, so the gallery code in Robolectric
 * tests reads and changes media rows through the normal content resolver. Call install first: it
 * registers the provider, optionally grants the read-media permissions, makes AsyncTasks run in
 * line, and clears Glide's and FileProvider's static state. add inserts through the resolver,
 * which comes back to insert here; insert builds _data from RELATIVE_PATH and DISPLAY_NAME, and
 * add then writes a small file at that path. query, update and delete choose the table from the
 * URI's second path segment and use an _id filter when the URI names a single item. call records
 * every ClipData it is handed in requests and answers with an immutable PendingIntent.
 */
package com.selvitro.dualcamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the device's media store for the gallery tests ("media" authority, one table per
 * collection, _data made from RELATIVE_PATH like the real one), and seeding of media files.
 */
public final class GalleryMedia extends ContentProvider {
    /**
     * Created in onCreate; with a null path it is an in-memory database that lasts as long as this
     * provider instance.
     */
    private SQLiteDatabase db;
    /** The collections of every trash or delete request the app asked for. */
    public final List<ClipData> requests = new ArrayList<>();

    /** Registers the store, grants the gallery's read permissions, runs AsyncTasks in line. */
    public static GalleryMedia install(boolean grant) {
        // Builds the provider, calls its onCreate and registers it for MediaStore.AUTHORITY, so
        // resolver calls made by app code reach this instance.
        GalleryMedia media = Robolectric.setupContentProvider(GalleryMedia.class, MediaStore.AUTHORITY);
        // Pass false to start without the read permissions, so a test can drive the app's own
        // permission request.
        if (grant) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        }
        // AsyncTasks then run on the calling thread, so background gallery loads finish before the
        // call that started them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Glide keeps the previous test's application otherwise, and FileProvider the previous
        // test's storage folders.
        Glide.tearDown();
        ((java.util.Map) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return media;
    }

    /** A MediaStore row under relativePath (e.g. "Movies/DualK") and a non-empty file at its path. */
    public Uri add(Uri collection, String relativePath, String name) throws Exception {
        // Only DISPLAY_NAME and RELATIVE_PATH are given; insert derives _data from these two.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        // Returns the collection URI with the new row id appended, for example .../video/media/1.
        Uri uri = getContext().getContentResolver().insert(collection, values);
        // An item URI selects one row by _id, so moveToFirst lands on it and column 0 is the path
        // that insert derived.
        try (Cursor c = getContext().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            writeFile(new File(c.getString(0)));
        }
        return uri;
    }

    /**
     * Creates any missing parent folders and writes four bytes, replacing an existing file;
     * returns the same File so callers can keep it.
     */
    public static File writeFile(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    /**
     * No projection or selection, so every row of the collection's table is counted, including
     * rows whose is_trashed is set.
     */
    public int count(Uri collection) {
        try (Cursor c = getContext().getContentResolver().query(collection, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // These names match the second path segment of the external image and video URIs, for
        // example external/images/media gives "images".
        for (String table : new String[]{"images", "video"}) {
            // _size defaults to 4, the length writeFile produces; date_added and is_trashed
            // default to 0.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " _size INTEGER DEFAULT 4, relative_path TEXT, date_added INTEGER DEFAULT 0, is_trashed INTEGER DEFAULT 0)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static String where(Uri uri, String selection) {
        // An item URI such as external/video/media/7 has four segments, so the selection becomes
        // "_id = 7" and the caller's selection is dropped; a collection URI keeps the caller's
        // selection.
        return uri.getPathSegments().size() > 3 ? "_id = " + ContentUris.parseId(uri) : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Works on a copy, so the caller's ContentValues are not changed when _data is added.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            // For example, RELATIVE_PATH "Movies/DualK" and name "a.mp4" give <external
            // storage>/Movies/DualK/a.mp4.
            row.put(MediaStore.MediaColumns.DATA, Environment.getExternalStorageDirectory() + "/"
                    + values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }
        // db.insert returns the new rowid, which becomes the last path segment of the returned
        // URI.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Like the real store, the file goes with its row.
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        // Rows are deleted only after the query, so their _data paths are still there to read, and
        // both steps use the same URI and selection.
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Values go straight to the table; item URIs get the same _id filter as query.
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Trash and delete requests: recorded, answered with the confirmation the system would show. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Each ClipData extra is recorded, whatever the method name is; extras of other types are
        // ignored.
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof ClipData) requests.add((ClipData) extras.get(key));
        }
        Bundle out = new Bundle();
        // The store stays unchanged, and the intent carries only the method name as its action;
        // rows go only when a test deletes them itself.
        out.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
        return out;
    }
}
