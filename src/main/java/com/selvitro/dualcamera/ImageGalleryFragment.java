/*
 * Shows JPEG images found by FileUtil in a zoomable grid and manages selecting, viewing and
 * deleting them. Each onResume reloads storage preferences and calls RestartAdapterWithPermission,
 * which asks for storage permissions if needed and otherwise rebuilds the adapter, layout manager
 * and click handlers through RestartAdapter. Taps open SpacePhotoActivity, whose returned position
 * scrolls the rebuilt grid. Long presses, the floating button and the options menu start
 * selection, whose contextual bar is run by ImageGalleryCallbacks. onDestroyView drops the view
 * references, so they must be rebuilt before the grid is used again.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.documentfile.provider.DocumentFile;

import com.selvitro.dualcamera.SpaceProj.SpacePhotoActivity;
import com.selvitro.dualcamera.utils.PermissionsUtil;
import com.selvitro.dualcamera.zoomablerecycler.GridAdapter;
import com.selvitro.dualcamera.zoomablerecycler.ZoomItemAnimator;
import com.selvitro.dualcamera.zoomablerecycler.ZoomingRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ImageGalleryFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    public ZoomItemAnimator itemAnimator;
    public ZoomingRecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public GridAdapter mAdapter;
    public ActionMode actionMode;
    public ArrayList mFiles;
    public SharedPreferences mSharedPreferences;
    public View rootView;
    public ImageGalleryCallbacks actionModeCallback;
    /**
     * Request code that makes onActivityResult rerun the permission check and grid rebuild when
     * its result is RESULT_OK.
     */
    public final int REQUEST_PERM_DELETE = 998;
    String rootDirectory = Environment.getExternalStorageDirectory().toString();
    /**
     * Time of the last pinch end, set by ImageGalleryCallbacks; long presses within 500 ms of it
     * are ignored.
     */
    public long mLastClickTime = 0;
    public int spanCount = 3;
    /**
     * Grid index the viewer returned; when above 0, RestartAdapter scrolls there.
     */
    public int position = 0;
    public Context mContext = null;
    public FloatingActionButton fab = null;
    /**
     * These flags are read from preferences on every onResume; the share action uses the first two
     * to decide whether to read the UriDir tree URI.
     */
    public boolean IsSaveOnExternal = false;
    public boolean IsSaveOnInternalHidden = false;
    public boolean IsHideFromGallery = false;
    public boolean IsAndroid11RecycleBinEnabled = true;

    /**
     * EasyPermissions calls this again once every permission requested with code 2015 is granted,
     * so a granted request rebuilds the grid without further calls.
     */
    @AfterPermissionGranted(2015)
    public void RestartAdapterWithPermission() {
        try {
            Activity a = getActivity();
            if (a != null && !a.isFinishing()) {
                if (mContext == null) {
                    mContext = getContext();
                }
                // The needed permissions come from PermissionsUtil; if all are held the grid is
                // rebuilt at once, otherwise a request with code 2015 is made.
                String[] perms = PermissionsUtil.GetPermissionStringsGallery(mContext);

                if (EasyPermissions.hasPermissions(mContext, perms))
                    RestartAdapter();
                else {
                    EasyPermissions.requestPermissions(this, "We need External Storage Permissions to view the images",
                            2015, perms);
                }
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
    }

    // Starts the action mode if needed, toggles the item and shows the selection count
    public static void toggleSelection(ImageGalleryFragment fragment, int position) {
        if (fragment.actionMode == null) {
            fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionModeCallback);
        }
        fragment.mAdapter.toggleSelection(position);
        int count = fragment.mAdapter.selected_items.size();

        // When the toggle leaves nothing selected the bar is closed, which through
        // onDestroyActionMode sets actionMode back to null; otherwise the count becomes the title,
        // such as "4" for four items.
        if (count == 0) {
            fragment.actionMode.finish();
        } else {
            fragment.actionMode.setTitle(String.valueOf(count));
            fragment.actionMode.invalidate();
        }
    }

    /**
     * Rebuilds the grid from the current JPEG files; it must run after onViewCreated, since it
     * uses rootView and recyclerView.
     */
    public void RestartAdapter() {
        String[] s = new String[1];
        s[0] = "jpg";
        mFiles = FileUtil.findImageFilesInDirectory(mContext, s);
        // A null result is treated as no files, which shows the empty-gallery text and leaves the
        // recycler with no adapter or layout manager.
        if (mFiles == null) mFiles = new ArrayList();

        if (mFiles.size() == 0) {
            TextView textView = rootView.findViewById(R.id.txtImageGalleryNoItems);
            textView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);
        } else {
            TextView textView = rootView.findViewById(R.id.txtImageGalleryNoItems);
            textView.setVisibility(View.INVISIBLE);

            // The old adapter and layout manager are detached before the new ones are attached.
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);

            if (mSharedPreferences == null) {
                mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            }

            // Uses the span count saved after the last pinch zoom, defaulting to 3 columns.
            spanCount = mSharedPreferences.getInt("GridImageSpanCount", 3);
            layoutManager = new GridLayoutManager(mContext, spanCount);
            recyclerView.setLayoutManager(layoutManager);

            mAdapter = new GridAdapter(mContext, rootView, mFiles, spanCount, false);
            mAdapter.setHasStableIds(true);

            recyclerView.setAdapter(mAdapter);
            // A pinch end saves the new span count through a separate ImageGalleryCallbacks
            // instance.
            recyclerView.setOnScaleEndListener(new ImageGalleryCallbacks(this));

            itemAnimator = new ZoomItemAnimator();
            itemAnimator.setup(recyclerView);
            recyclerView.setHasFixedSize(true);
            mAdapter.onClickListener = new OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    // With a selection open a tap toggles the item, otherwise it opens the viewer.
                    if (mAdapter.selected_items.size() > 0) {
                        toggleSelection(ImageGalleryFragment.this, position);
                        return;
                    }
                    // Request code 920 lets onActivityResult read back the position the viewer
                    // ended on.
                    startActivityForResult(FileUtil.viewerIntent(mContext, SpacePhotoActivity.class, mFiles, position), 920);
                }

                @Override
                public void onItemLongClick(int position) {
                    // Long presses are ignored within 500 ms after a pinch ends, while the zoom
                    // animator runs, or while the recycler is still scaling.
                    if ((SystemClock.elapsedRealtime() - mLastClickTime < 500) || itemAnimator.isRunning() || recyclerView.mIsScaling)
                        return;
                    toggleSelection(ImageGalleryFragment.this, position);
                }
            };
            // The action mode callback is only created when there are files to select.
            actionModeCallback = new ImageGalleryCallbacks(this);
        }
        // Scrolls to the position the viewer returned; any exception from the scroll is only
        // logged.
        if (position > 0) {
            try {
                layoutManager.scrollToPositionWithOffset(position, 0);
            } catch (Exception e) {
                Log.e("dualcameraTAG", e.toString());
            }
        }
    }

    /**
     * Shows a long toast only while the activity exists and isn't finishing; exceptions are
     * swallowed.
     */
    public void showToast(String message) {
        try {
            Activity a = getActivity();
            if (a != null && !a.isFinishing())
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 920) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        // Stores the viewer's POSITION extra, defaulting to 0; onResume runs after
                        // this result, and its rebuild scrolls there.
                        position = data.getIntExtra("POSITION", 0);
                    } catch (Exception e) {
                        Log.e("dualcameraTAG", e.toString());
                    }
                }
            }
        } else if (requestCode == REQUEST_PERM_DELETE) {
            // When the REQUEST_PERM_DELETE result is RESULT_OK the grid is rebuilt through the
            // permission check; other results are only logged.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    RestartAdapterWithPermission();
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                }
            } else Log.e("dualcameraTAG", "Delete returned " + resultCode);
        } else if (requestCode == 3342) {
            // Request 3342 returns a folder tree URI. A .nomedia entry in that folder is deleted
            // when it is a file, and a toast asks for manual removal when it is not; exceptions
            // are logged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    Uri treeUri = data.getData();
                    data.toString();
                    DocumentFile folder = DocumentFile.fromTreeUri(mContext, treeUri);

                    treeUri.toString();
                    DocumentFile nomedia_file = folder.findFile(".nomedia");
                    if (nomedia_file.isFile()) {
                        nomedia_file.delete();
                    } else
                        showToast("Delete nomedia manually from Movies\\DualK");
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is kept from attach to detach; other methods refill it from getContext() when
        // it is null.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu wouldn't be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the select-all menu while this fragment is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_selectall_image, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.image_gallery_fragment_menu, container, false);
        if (mContext == null) mContext = getContext();
        if (mSharedPreferences == null)
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // unbindDrawables detaches background drawable callbacks and child views, then clears the
        // grid, adapter and callback references.
        unbindDrawables(rootView);
        rootView = null;
    }

    public void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because it doesn't support removeAllViews; children are unbound
        // depth first before their parent is emptied.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
        // These references are cleared on each recursive call, so RestartAdapter and onViewCreated
        // must set them again before use.
        recyclerView = null;
        layoutManager = null;
        mAdapter = null;
        itemAnimator = null;
        fab = null;
        actionModeCallback = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        // Any call, including the floating button's call with null, toggles every item's selection
        // and shows the count in an action mode started on demand.
        if (mAdapter != null) {
            mAdapter.toggleAllSelection();
            int count = mAdapter.selected_items.size();

            if (actionMode == null)
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);

            if (actionMode != null) {
                actionMode.setTitle(String.valueOf(count));
                actionMode.invalidate();
            }
        } else
            Log.e("dualcameraTAG", "mAdapter != null");

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // The grid is rebuilt by the @AfterPermissionGranted method.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null) mContext = getContext();
        // Reloads the storage options each time the fragment resumes, then rebuilds the grid so
        // new or deleted files appear.
        mSharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(mContext);
        IsSaveOnExternal = mSharedPreferences.getBoolean("checkBoxSaveOnExternal", false);
        IsSaveOnInternalHidden = mSharedPreferences.getBoolean("checkBoxSaveOnHiddenInternal", false);
        boolean IsSaveOnMediaStore = mSharedPreferences.getBoolean("checkBoxSaveOnExternalMediaStore", false);
        IsHideFromGallery = mSharedPreferences.getBoolean("checkBoxHideFromGallery", false);

        IsAndroid11RecycleBinEnabled =  mSharedPreferences.getBoolean("pref_test_android11_recycle_bin", true);
        boolean IsImportPressedAndroid11 = mSharedPreferences.getBoolean("IsImportPressedAndroid11", false);

        RestartAdapterWithPermission();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.image_recycler_view);
        fab = rootView.findViewById(R.id.fab);

        // The button is drawn at 70% opacity with an orange ripple; a click calls
        // onOptionsItemSelected with null to toggle select-all.
        fab.setAlpha(.7f);
        int ListColor = getResources().getColor(R.color.orange);
        fab.setRippleColor(ListColor);

        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionsItemSelected(null);
                }
            });
        }
    }

}
