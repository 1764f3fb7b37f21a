/*
 * Shows the jpg files found by FileUtil in a pinch-zoomable grid and manages multi-selection over
 * them. On every resume the preferences are reloaded. RestartAdapterWithPermission then asks for
 * the gallery permissions at most once, and RestartAdapter rebuilds the file list, layout manager,
 * adapter and item animator using the saved column count. Taps and long presses go through
 * onItemLongClick, which starts or updates the action mode handled by GalleryActionCallback, and
 * the options menu toggles all items the same way. mLastClickTime serves as a shared debounce
 * clock for the scale listener, the long-click guard and the floating button.
 */
package com.selvitro.dualcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selvitro.dualcamera.SpaceProj.SpacePhotoActivity;
import com.selvitro.dualcamera.utils.MultiselectUtils;
import com.selvitro.dualcamera.utils.PermissionsUtil;
import com.selvitro.dualcamera.zoomablerecycler.GridAdapter;
import com.selvitro.dualcamera.zoomablerecycler.ZoomItemAnimator;
import com.selvitro.dualcamera.zoomablerecycler.ZoomingRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ImageGalleryActivity extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code matched in onActivityResult, where RESULT_OK re-runs the permission check and
     * rebuilds the grid.
     */
    public final int REQUEST_PERM_DELETE = 2229;
    public final String TAG = "dualcameraTAG";
    public Context mContext = null;
    public ArrayList mFiles;
    public ZoomingRecyclerView recyclerView;
    public GridAdapter mAdapter;
    public ZoomItemAnimator itemAnimator;
    public GridLayoutManager layoutManager;
    /**
     * Column count used when no value is saved under GridImageSpanCount.
     */
    public int spanCount = 2;
    /**
     * Holds the elapsedRealtime of the last pinch end or accepted fab click. Long clicks within
     * 500 ms of it and fab clicks within 3000 ms of it are ignored.
     */
    public long mLastClickTime = 0;
    public SharedPreferences mSharedPreferences;
    /**
     * Replaced on each RestartAdapter run and passed to every startSupportActionMode call.
     */
    public GalleryActionCallback actionModeCallback;
    /**
     * Non-null only while the selection action bar is showing, because onDestroyActionMode sets it
     * back to null.
     */
    public ActionMode actionMode;
    public final boolean IsAndroid11RecycleBinEnabled = true;
    public FloatingActionButton fab = null;
    /**
     * Set on the first request so that a denied permission is not requested again on every resume.
     */
    public boolean IsRequestedOneTime = false;

    /**
     * EasyPermissions calls this method again once all permissions for request 1999 are granted.
     */
    @AfterPermissionGranted(1999)
    public void RestartAdapterWithPermission() {
        try {
            // Stops on a destroyed activity so that no views are touched.
            if (isDestroyed()) return;
            if (mContext == null) {
                mContext = this;
            }
            if (mContext == null) {
                mContext = dualApp.context;
            }
            String[] perms = PermissionsUtil.GetPermissionStringsGallery(mContext);
            // Ask only once; afterwards the adapter is restarted even without the permission
            if (!EasyPermissions.hasPermissions(mContext, perms) && !IsRequestedOneTime) {
                IsRequestedOneTime = true;
                EasyPermissions.requestPermissions(
                        this,
                        "External Storage Permission is needed to view the videos, Especially if you have re-installed this app",
                        1999,
                        perms);
                // The grid is not built yet. After a grant this method runs again, and after a
                // denial the next resume skips the request and builds the grid anyway.
                return;
            }
            RestartAdapter();
        } catch (Exception ignored) {
            Log.e(TAG, ignored.toString());
        }
    }

    // Toggles the selection of an item and keeps the action mode title in sync
    public static void onItemLongClick(ImageGalleryActivity activity, int position) {
        // Starting the mode before toggling means the first long press opens selection mode with
        // that item already selected.
        if (activity.actionMode == null) {
            activity.actionMode = activity.startSupportActionMode(activity.actionModeCallback);
        }
        activity.mAdapter.toggleSelection(position);
        int count = activity.mAdapter.selected_items.size();
        // For example, with one item selected, toggling it again gives 0 and finishes the mode,
        // which clears the adapter and resets the bar colour.
        if (count == 0) {
            activity.actionMode.finish();
        } else {
            activity.actionMode.setTitle(String.valueOf(count));
            activity.actionMode.invalidate();
        }
    }

    public void RestartAdapter() {

        // mSharedPreferences is read here before the null check below, so callers set it first, as
        // onCreate and onResume do.
        String defaultExt = mSharedPreferences.getString("txtextention", "mp4");
        final String[] type = new String[]{"jpg"};

        mFiles = FileUtil.findImageFilesInDirectory(mContext, type);
        // Detaching the adapter and layout manager first lets the view be rebuilt from scratch
        // with the current span count.
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);

        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        // Reads the column count saved by the scale listener, which is 2 when nothing is stored
        // yet.
        spanCount = mSharedPreferences.getInt("GridImageSpanCount", 2);

        layoutManager = new GridLayoutManager(mContext, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new GridAdapter(mContext, null, mFiles, spanCount, false);
        // Stable ids are enabled before the adapter is attached, because RecyclerView does not
        // allow changing them once observers are registered.
        mAdapter.setHasStableIds(true);

        recyclerView.setAdapter(mAdapter);

        // This instance only handles scale ends, and the action mode uses the separate instance
        // created at the end.
        recyclerView.setOnScaleEndListener(new GalleryActionCallback(this));

        itemAnimator = new ZoomItemAnimator();
        itemAnimator.setup(recyclerView);

        // A rebuild drops any earlier selection, and an open action mode is finished and the bar
        // colour restored here.
        mAdapter.clearSelections();
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
            MultiselectUtils.setSystemBarColor(this, R.color.colorPrimary);
        }

        recyclerView.setHasFixedSize(true);

        mAdapter.onClickListener = new OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // With a selection open a tap toggles the item, otherwise it opens the viewer.
                if (mAdapter.selected_items.size() > 0) {
                    ImageGalleryActivity.onItemLongClick(ImageGalleryActivity.this, position);
                    return;
                }
                // Request code 900 opens the viewer at the tapped position, and onActivityResult
                // takes no action for it.
                startActivityForResult(FileUtil.viewerIntent(mContext, SpacePhotoActivity.class, mFiles, position), 900);
            }

            @Override
            public void onItemLongClick(int position) {
                // Long presses are dropped within 500 ms of a pinch end, while items animate, or
                // during a pinch, so a zoom gesture does not start selection. For example, a press
                // 300 ms after a pinch ends gives 300 < 500 and is ignored.
                if ((SystemClock.elapsedRealtime() - mLastClickTime < 500) || itemAnimator.isRunning() || recyclerView.mIsScaling)
                    return;
                ImageGalleryActivity.onItemLongClick(ImageGalleryActivity.this, position);
            }
        };

        // Created after the adapter, and every later startSupportActionMode call uses this
        // instance.
        actionModeCallback = new GalleryActionCallback(this);
    }

    public void showToast(String msg) {
        try {
            if (isDestroyed()) return;

            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            Log.e(TAG, msg);
        } catch (Exception ignore) {
            ignore.toString();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 900) {
            // Nothing is handled for this request code
        } else if (requestCode == REQUEST_PERM_DELETE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    RestartAdapterWithPermission();
                } catch (Exception ignored) {
                    Log.e(TAG, ignored.toString());
                }
            } else {
                Log.e(TAG, "Delete returned " + resultCode);
            }
        } else if (requestCode == 342 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // Request 342 returns a document tree. A .nomedia entry at its top level is
                // deleted if it is a file, otherwise a toast asks for manual removal. If the entry
                // is absent, findFile returns null and the resulting exception is only logged.
                Uri u = data.getData();
                data.toString();
                DocumentFile documentTree = DocumentFile.fromTreeUri(mContext, u);
                u.toString();
                DocumentFile media = documentTree.findFile(".nomedia");

                if (media.isFile()) {
                    media.delete();
                } else {
                    showToast("Delete nomedia manually from Movies\\SCam");
                }
            } catch (Exception ignored) {
                Log.e(TAG, ignored.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gallery_fragment_menu);
        if (mContext == null) {
            mContext = this;
        }

        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }

        recyclerView = findViewById(R.id.recycler_view);

        Intent intent = getIntent();
        if (intent != null) {
            int adsStatusCode = intent.getIntExtra("AdsStatus", 0);
            int[] values = {1, 2, 3};
            // Extra values 0, 1 and 2 map to 1, 2 and 3, and any other value throws an index
            // exception.
            final int adsStatus = values[adsStatusCode];
        }

        fab = findViewById(R.id.fab);
        fab.setAlpha(0.7f);
        fab.setRippleColor(getResources().getColor(R.color.orange));

        if (fab != null)
            fab.setOnClickListener(
                    view -> {
                        // Should only be allowed to pass once every 3 seconds
                        long clickTime = SystemClock.elapsedRealtime();
                        // A click passes only when the current time is more than 3000 ms past
                        // mLastClickTime. For example, 3500 ms later gives 500 > 0 and is
                        // accepted, while 2000 ms later is rejected.
                        if (clickTime - (mLastClickTime + 3000) > 0) {
                            mLastClickTime = clickTime;
                        } else return; // Clicked again too soon
                    });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selectall_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every menu item, whatever its id, toggles all selections, and the title then shows the
        // new count.
        if (mAdapter != null) {
            mAdapter.toggleAllSelection();
            int count = mAdapter.selected_items.size();

            if (actionMode == null) {
                actionMode = startSupportActionMode(actionModeCallback);
            }

            // startSupportActionMode may return null, so the mode is checked again before the
            // title is set.
            if (actionMode != null) {
                actionMode.setTitle(String.valueOf(count));
                actionMode.invalidate();
            }
        } else {
            Log.e(TAG, "mAdapter != null");
        }

        return true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // The grid is rebuilt by the @AfterPermissionGranted method.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        boolean rationale = false;
        AppSettingsDialog dialog = null;

        for (String permission : perms) {
            // After a denial, this is true when the system will no longer show a rationale,
            // meaning the user chose not to be asked again; only then is the settings dialog
            // shown.
            rationale = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (rationale) {
                dialog = null;
                String p = null;

                // With p and the other arguments null, every text comes from string resources. The
                // settings screen reports back under 16061, which onActivityResult does not
                // handle.
                dialog =
                        new AppSettingsDialog.Builder(this)
                                .setRationale(TextUtils.isEmpty(p) ? getString(R.string.rationale_ask_again) : p)
                                .setTitle(TextUtils.isEmpty(null)
                                        ? getString(R.string.title_settings_dialog)
                                        : null)
                                .setPositiveButton(TextUtils.isEmpty(null) ? getString(android.R.string.ok) : null)
                                .setNegativeButton(TextUtils.isEmpty(null) ? getString(android.R.string.cancel) : null)
                                .setRequestCode(16061).build();

                dialog.show();

                // Only one settings dialog is shown, for the first permission that qualifies.
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions calls onPermissionsGranted or onPermissionsDenied and, on
        // a full grant, the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null) {
            mContext = this;
        }

        // Preferences are reloaded on each resume before the grid is rebuilt, because
        // RestartAdapter reads them first.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        File root = Environment.getExternalStorageDirectory();
        String fullPath = root + File.separator;

        // Each resume rebuilds the grid, so files added or removed elsewhere appear on return.
        RestartAdapterWithPermission();
    }
}
