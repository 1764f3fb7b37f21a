/*
 * Shows recorded video files in a pinch-zoomable grid and lets the user multi-select them.
 * onResume always goes through RestartAdapterWithPermission, which asks for storage permission at
 * most once per activity instance and then calls RestartAdapter. RestartAdapter rebuilds the file
 * list, layout manager, adapter, animator and click listener from scratch, and ends any open
 * action mode. The span count lives in the GridVideoSpanCount preference, written by
 * GalleryCallback when a zoom ends and read back on each rebuild. A tap either opens the viewer
 * or, while a selection exists, toggles the item; the FAB and every options item toggle
 * select-all.
 */
package com.selvitro.dualcamera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.documentfile.provider.DocumentFile;

import com.selvitro.dualcamera.SpaceProj.SpaceVideoActivity;
import com.selvitro.dualcamera.utils.MultiselectUtils;
import com.selvitro.dualcamera.utils.PermissionsUtil;
import com.selvitro.dualcamera.zoomablerecycler.GridAdapter;
import com.selvitro.dualcamera.zoomablerecycler.ZoomItemAnimator;
import com.selvitro.dualcamera.zoomablerecycler.ZoomingRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class VideoGalleryActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    // Class TAG
    protected static final String INTERNAL_TAG = "dualcameraTAG";

    public final boolean IsAndroid11RecycleBinEnabled = true;
    /**
     * An OK result for this request code rebuilds the grid through the permission path.
     */
    public final int REQUEST_PERM_DELETE = 2229;
    public final int mFileSaveLocation = 1;
    /**
     * Set once the prompt has been shown; later calls skip the prompt and rebuild even without
     * permission.
     */
    public boolean IsRequestedOneTime = false;

    // Core UI components
    public ZoomingRecyclerView recyclerView;
    public FloatingActionButton fab = null;

    // Data collections
    public ArrayList mFiles;

    // Adapters and managers
    public GridAdapter mAdapter;
    public GridLayoutManager layoutManager;
    public ZoomItemAnimator itemAnimator;
    /**
     * Non-null only while the selection mode is open; GalleryCallback.onDestroyActionMode resets
     * it to null.
     */
    public ActionMode actionMode;
    public GalleryCallback actionModeCallback;
    // Context and UI state
    public Context mContext = null;
    public int mAdsStatus;
    public int spanCount = 2;
    /**
     * Time of the last pinch end, 0 until the first one.
     */
    public long mLastClickTime = 0;

    public SharedPreferences mSharedPreferences;

    /**
     * EasyPermissions calls this method again once request 1999 is granted.
     */
    @AfterPermissionGranted(1999)
    public final void RestartAdapterWithPermission() {
        try {
            if (isFinishing()) {
                return;
            } else if (mContext == null) {
                mContext = this;
            }
            if (mContext == null) {
                mContext = dualApp.context;
            }
            String[] perms = PermissionsUtil.GetPermissionStringsGallery(mContext);
            // Example: the first resume without permission sets the flag and returns; a second
            // resume, still without permission, falls through and rebuilds anyway.
            if (!EasyPermissions.hasPermissions(mContext, perms) && !IsRequestedOneTime) { // Do it only one time
                IsRequestedOneTime = true;
                EasyPermissions.requestPermissions(this, "External Storage Permission is needed to view the videos, Especially if you have re-installed this app", 1999, perms);
                return;
            }
            RestartAdapter();
        } catch (Exception e) {
            Log.e(INTERNAL_TAG, e.toString());
        }
    }

    // Toggles the selection of an item and keeps the action mode title in sync
    public static void toggleItemSelection(VideoGalleryActivity activity, int position) {
        // The mode is started first so actionMode is non-null before its title is set; a count of
        // 0 finishes it, and its callback clears the selection and nulls the field.
        if (activity.actionMode == null) {
            activity.actionMode = activity.startSupportActionMode(activity.actionModeCallback);
        }
        activity.mAdapter.toggleSelection(position);
        int itemCount = activity.mAdapter.selected_items.size();
        if (itemCount == 0) {
            activity.actionMode.finish();
            return;
        }
        activity.actionMode.setTitle(String.valueOf(itemCount));
        activity.actionMode.invalidate();
    }

    /**
     * Requires mSharedPreferences to be set already, because it is read on the next line before
     * the null check further down; onCreate and onResume set it.
     */
    public final void RestartAdapter() {
        final String filesExtention = mSharedPreferences.getString("txtextention", "mp4");
        // The default "mp4" searches one extension; any other value, e.g. "mov", searches {"mp4",
        // "mov"}.
        if (filesExtention.equals("mp4")) {
            final String[] ext = {"mp4"};
            mFiles = FileUtil.findVideoFilesInDirectory(ext, mContext, mFileSaveLocation);
        } else {
            final String[] ext = {"mp4", filesExtention};
            mFiles = FileUtil.findVideoFilesInDirectory(ext, mContext, mFileSaveLocation);
        }
        // The old adapter and layout manager are detached before the new ones are attached.
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);

        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        // Span count defaults to 2 until a pinch has saved one.
        spanCount = mSharedPreferences.getInt("GridVideoSpanCount", 2);

        layoutManager = new GridLayoutManager(mContext, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new GridAdapter(mContext, null, mFiles, spanCount, true);
        mAdapter.setHasStableIds(true);
        recyclerView.setAdapter(mAdapter);

        // The scale listener is its own GalleryCallback instance, separate from
        // actionModeCallback, but both act on this activity's fields.
        recyclerView.setOnScaleEndListener(new GalleryCallback(this));

        itemAnimator = new ZoomItemAnimator();
        itemAnimator.setup(recyclerView);
        // The new adapter starts with no selection, so any mode left open from before the rebuild
        // is finished and dropped here.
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
                    toggleItemSelection(VideoGalleryActivity.this, position);
                    return;
                }
                // Request code 900 is handled in onActivityResult with no action.
                startActivityForResult(FileUtil.viewerIntent(mContext, SpaceVideoActivity.class, mFiles, position), 900);
            }

            @Override
            public void onItemLongClick(int position) {
                // Long presses are ignored within 500 ms of a pinch end, e.g. an end at 10000 ms
                // and a press at 10400 ms gives 400 < 500. They are also ignored while the
                // animator runs or the view is still scaling.
                if ((SystemClock.elapsedRealtime() - mLastClickTime < 500) || itemAnimator.isRunning() || recyclerView.mIsScaling)
                    return;
                toggleItemSelection(VideoGalleryActivity.this, position);
            }
        };
        // actionModeCallback is first assigned here, at the end of each rebuild, and stays null
        // until the first rebuild runs.
        actionModeCallback = new GalleryCallback(this);
    }

    // Shows a long toast and logs the same text
    public final void showToast(String text) {
        // Nothing is shown while the activity is finishing; any exception from the toast is
        // swallowed.
        try {
            if (!isFinishing()) {
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                Log.e(INTERNAL_TAG, text);
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the viewer needs no action.
        if (requestCode == 900) {
        } else if (requestCode == REQUEST_PERM_DELETE) {
            if (resultCode == RESULT_OK) {
                try {
                    RestartAdapterWithPermission();
                } catch (Exception e) {
                    Log.e(INTERNAL_TAG, e.toString());
                }
            } else
                Log.e(INTERNAL_TAG, "Delete returned " + resultCode);
        } else if (requestCode == 342) {
            // Result of a directory-tree pick. A ".nomedia" entry in the chosen tree is deleted if
            // it is a file, otherwise the user is asked to delete it by hand; if there is no such
            // entry, the exception is caught and logged.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        Uri treeUri = data.getData();
                        data.toString();
                        final DocumentFile df = DocumentFile.fromTreeUri(mContext, treeUri);
                        treeUri.toString();
                        final DocumentFile file = df.findFile(".nomedia");
                        if (file.isFile()) {
                            file.delete();
                        } else
                            showToast("Delete nomedia manually from Movies\\SCam");
                    } catch (Exception e) {
                        Log.e(INTERNAL_TAG, e.toString());
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_fragment_menu);

        if (mContext == null) {
            mContext = this;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(mContext);
        }

        recyclerView = (ZoomingRecyclerView) findViewById(R.id.recycler_view);

        // Get intent extras with null safety
        final Intent intent = getIntent();
        if (intent != null) {
            // The extra defaults to 0 and indexes {1, 2, 3}, so 0 becomes 1 and 2 becomes 3;
            // values outside 0–2 throw ArrayIndexOutOfBoundsException.
            mAdsStatus = intent.getIntExtra("AdsStatus", 0);
            mAdsStatus = new int[]{1, 2, 3}[mAdsStatus];
        }

        // Setup FAB
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setAlpha(0.7f);
        fab.setRippleColor(getResources().getColor(R.color.orange));

        if (fab != null) {
            // The FAB passes a null item, which onOptionsItemSelected never reads.
            fab.setOnClickListener(v -> onOptionsItemSelected(null));
        }

    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Every menu item (and the FAB, with no item) toggles select-all and updates the action
        // mode title with the new count.

        if (mAdapter != null) {
            mAdapter.toggleAllSelection();
            String itemsCount = String.valueOf(mAdapter.selected_items.size());
            // The mode is started only when none is open, and its title always shows the count
            // left after the toggle.
            if (actionMode == null) {
                actionMode = startSupportActionMode(actionModeCallback);
            }
            if (actionMode != null) {
                actionMode.setTitle(itemsCount);
                actionMode.invalidate();
            }
        } else Log.e(INTERNAL_TAG, "mAdapter != null");
        return true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // The grid is rebuilt by the @AfterPermissionGranted method.
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Only a permanent denial leads to the settings screen; other denials do nothing here.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing permission results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (mContext == null) {
            mContext = this;
        }
        // Preferences are reloaded on each resume so that RestartAdapter sees current values such
        // as txtextention.
        mSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(mContext);
        Objects.toString(Environment.getExternalStorageDirectory());
        File.separator.toString();
        RestartAdapterWithPermission();
    }

}
