/*
 * Shows recorded videos as a zoomable grid whose items can be opened or selected for deletion.
 * onResume reloads the preferences that steer deletion. Then, once storage permission is held or
 * has been asked for once, RestartAdapter rebuilds the file list, layout manager, adapter,
 * animator and listeners from scratch. A tap opens the viewer, or toggles the item while a
 * selection exists; a long press starts a selection and a contextual action mode run by
 * GalleryFragment$ActionModeCallback. onActivityResult handles the viewer's last position, the
 * system delete confirmation and a picked folder, and onDestroyView drops the views and the fields
 * holding them.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.documentfile.provider.DocumentFile;

import com.selvitro.dualcamera.SpaceProj.SpaceVideoActivity;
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
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;

public class GalleryFragment extends Fragment
         implements PermissionCallbacks {
    public ZoomingRecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public GridAdapter mAdapter;
    public ZoomItemAnimator itemAnimator;

    public View rootView;
    /**
     * Request code for the system delete or trash confirmation; the deletion task copies it, and
     * onActivityResult matches it.
     */
    public final int REQUEST_PERM_DELETE = 2229;
    public FloatingActionButton fab = null;
    /**
     * Items shown by the adapter; selected positions index into it, and the deletion task reads
     * the items to delete from it.
     */
    public ArrayList mFiles;
    public Context mContext = null;
    /**
     * Column count, replaced on every rebuild by the saved GridVideoSpanCount value.
     */
    public int spanCount = 2;
    public SharedPreferences mSharedPreferences;
    /**
     * Time of the last pinch end; onItemLongClick ignores long presses within 500 ms of it.
     */
    public long mLastClickTime = 0;

    /**
     * Both are refreshed in onResume and read by the deletion task: the first chooses between the
     * system request and direct deletion, the second between trash and permanent delete.
     */
    public boolean IsHideFromGallery = false;
    public boolean IsAndroid11RecycleBinEnabled = true;

    /**
     * Rebuilds the grid when the gallery permissions are held, or after one request has already
     * been made; otherwise it sets IsRequestedOneTime and asks once. The annotation makes
     * EasyPermissions call this method again when request 1999 is granted, which is why
     * onPermissionsGranted does nothing. Any exception is logged.
     */
    @AfterPermissionGranted(1999)
    public final void RestartAdapterWithPermission() {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                if (activity.isFinishing() == false) {
                    if (mContext == null) {
                        mContext = getContext();
                    }
                    String[] perms = PermissionsUtil.GetPermissionStringsGallery(mContext);

                    // Because the flag counts as permission, a user who denied the request still
                    // gets a rebuild on later resumes instead of a new prompt.
                    if (EasyPermissions.hasPermissions(mContext, perms) || IsRequestedOneTime)

                    {
                        RestartAdapter();
                    } else {
                        IsRequestedOneTime = true;
                        // Do not have permissions, request them now
                        EasyPermissions.requestPermissions(this,
                                "External Storage Permission is needed to view the videos, Especially if you have re-installed this app",
                                1999, perms);

                    }
                }
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
    }

    /**
     * The open contextual action mode, or null; onDestroyActionMode in
     * GalleryFragment$ActionModeCallback resets it.
     */
    public ActionMode actionMode;
    public GalleryFragment$ActionModeCallback actionModeCallback;

    /**
     * Scroll target returned by the viewer and applied on each rebuild.
     */
    public int position = 0;

    /**
     * Needs recyclerView from onViewCreated, rootView from onCreateView and mSharedPreferences
     * from onResume. Each call rescans the files and replaces the layout manager, adapter,
     * animator and both listeners, so selections and any open action mode are dropped.
     */
    public final void RestartAdapter() {
        String txtExtention = mSharedPreferences.getString("txtextention", "mp4");

        // mp4 is always searched, and a different txtextention value adds one more extension.
        // Example: mkv searches for mp4 and mkv, while mp4 searches for mp4 only.
        if( txtExtention.equals("mp4"))
            mFiles = FileUtil.findVideoFilesInDirectory(new String[]{"mp4"}, mContext, 1);
        else
            mFiles = FileUtil.findVideoFilesInDirectory(new String[]{"mp4", txtExtention}, mContext, 1);
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);

        if(mSharedPreferences == null)
        {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        // Span count saved by the pinch handler in GalleryFragment$ActionModeCallback, default 2 columns.
        spanCount = mSharedPreferences.getInt("GridVideoSpanCount", 2);


        layoutManager = new GridLayoutManager(mContext, spanCount);

        recyclerView.setLayoutManager(layoutManager);


        // specify an adapter
        mAdapter = new GridAdapter(mContext, rootView, mFiles, spanCount, true);
        // Stable ids let the RecyclerView match item views to items across updates.
        mAdapter.setHasStableIds(true);
        recyclerView.setAdapter(mAdapter);

        // This instance serves only as the pinch listener; the action mode uses the separate
        // callback created below.
        recyclerView.setOnScaleEndListener(new GalleryFragment$ActionModeCallback(this));

        itemAnimator = new ZoomItemAnimator();
        itemAnimator.setup(recyclerView);


        // A new adapter starts with nothing selected, so an open action mode is finished and
        // forgotten to match.
        mAdapter.clearSelections();
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        recyclerView.setHasFixedSize(true);
        mAdapter.onClickListener = new OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // With any item selected, a tap toggles that item; otherwise it opens the viewer
                // with request code 900, whose result gives the position to scroll back to.
                if (mAdapter.selected_items.size() > 0)
                    _access$300(GalleryFragment.this, position);
                else
                {
                    startActivityForResult(FileUtil.viewerIntent(mContext, SpaceVideoActivity.class, mFiles, position), 900);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // Ignores a long press within 500 ms of a pinch, or while the items animate or
                // the list is being scaled.
                if ((SystemClock.elapsedRealtime() - mLastClickTime < 500) || itemAnimator.isRunning() || recyclerView.mIsScaling)
                    return;
                _access$300(GalleryFragment.this, position);
            }
        };

        // The listeners read actionModeCallback at click time, so creating it after them still
        // gives them this instance.
        actionModeCallback = new GalleryFragment$ActionModeCallback(this);

        // Scrolls back to the position last returned by the viewer; position 0 needs no scroll.
        if(position > 0) {
            try {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
            catch (Exception ex)
            {
                Log.e("dualcameraTAG", ex.toString());
            }
        }
    }

    // Toggles the selection of an item and keeps the action mode title in sync
    public static void _access$300(GalleryFragment fragment, int item) {
        // The first selection starts a mode; startSupportActionMode calls onCreateActionMode,
        // which puts the delete menu on the bar.
        if (fragment.actionMode == null) {
            AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
            if (activity != null) {
                fragment.actionMode = activity.startSupportActionMode(fragment.actionModeCallback);
            }
        }
        fragment.mAdapter.toggleSelection(item);
        int count_items_selected = fragment.mAdapter.selected_items.size();

        // Deselecting the last item closes the bar, and onDestroyActionMode then nulls actionMode.
        if (count_items_selected == 0) {
            fragment.actionMode.finish();
        } else {

            fragment.actionMode.setTitle(String.valueOf(count_items_selected));
            fragment.actionMode.invalidate();
        }
    }

    /**
     * Shows a long toast and logs the same text, only while the activity exists and is not
     * finishing; errors are swallowed.
     */
    public final void ToastMe$6(String message) {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                if (activity.isFinishing() == false) {
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    Log.e("dualcameraTAG", message);
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Handles request 900 from the viewer, REQUEST_PERM_DELETE from the deletion task's system
     * request, and 342 from a directory picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 900) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try{
                        // Kept until RestartAdapter next runs, which the following onResume
                        // triggers, and used there as the scroll target.
                        position = data.getIntExtra("POSITION", 0);
                    }
                    catch (Exception ex)
                    {
                        Log.e("dualcameraTAG", ex.toString());
                    }
                }
            }
        }
        else  if (requestCode == REQUEST_PERM_DELETE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    try {
                        // The user accepted the system request, so the grid is rebuilt without the
                        // deleted items; any other result, including cancel, is only logged.
                        RestartAdapterWithPermission();
                    } catch (Exception ex) {
                        Log.e("dualcameraTAG", ex.toString());
                    }
                    break;

                default:
                    Log.e("dualcameraTAG", "Delete returned " + resultCode);
                    break;
            }
        }
        // A directory was picked so its .nomedia file can be removed
        else if(requestCode == 342)
        {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try{
                        Uri treeUri = data.getData();
                        data.toString();
                        DocumentFile pickedDir = DocumentFile.fromTreeUri(mContext, treeUri);
                        treeUri.toString();

                        DocumentFile nomediaFile = pickedDir.findFile(".nomedia");
                        // findFile returns null when there is no .nomedia entry, so this call
                        // throws and is only logged; the toast appears only when the entry exists
                        // but is not a file.
                        if(nomediaFile.isFile())
                        {
                            nomediaFile.delete();
                        }
                        else
                        {
                            ToastMe$6("Delete nomedia manually from Movies\\DualK");
                        }

                    }
                    catch (Exception ex)
                    {
                        Log.e("dualcameraTAG", ex.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept until onDetach clears it; other methods call getContext() again when it is null.
        mContext = context;
    }

    public GalleryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's options menu callbacks are not called.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Drops the host's items so that only the select-all menu shows.
        menu.clear();
        menuInflater.inflate(R.menu.menu_selectall_image, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.gallery_fragment_menu, container, false);
        if(mContext == null) mContext = getContext();

        if(mSharedPreferences == null)
        {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Get the recyclerView
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Set the FAB
        fab = rootView.findViewById(R.id.fab);
        fab.setAlpha(0.7f);
        fab.setRippleColor(getResources().getColor(R.color.orange));

        // The FAB calls onOptionsItemSelected with a null item, which acts as select-all.
        if (fab != null)
            fab.setOnClickListener(v -> onOptionsItemSelected(null));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null) mContext = getContext();
        // Reloaded on every resume, so preference changes apply to the next deletion.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean   IsExternal = mSharedPreferences.getBoolean("checkBoxSaveOnExternal", false);
        boolean   IsMediaStore = mSharedPreferences.getBoolean("checkBoxSaveOnHiddenInternal", false);
        boolean   IsUri = mSharedPreferences.getBoolean("checkBoxSaveOnExternalMediaStore", false);
        boolean IsHideFromGalleryPreference   = mSharedPreferences.getBoolean("checkBoxHideFromGallery", false);
        IsHideFromGallery   = mSharedPreferences.getBoolean("checkBoxHideFromGallery", false );
        IsAndroid11RecycleBinEnabled   = mSharedPreferences.getBoolean("pref_test_android11_recycle_bin", true);
        Objects.toString(Environment.getExternalStorageDirectory());
        String separator = File.separator;
        RestartAdapterWithPermission();

    }

    /**
     * Set just before the first permission request; afterwards RestartAdapterWithPermission
     * rebuilds without asking.
     */
    public boolean IsRequestedOneTime = false;

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // The grid is rebuilt by the @AfterPermissionGranted method.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // Only a permanent denial opens the settings dialog; rationale, title and button texts
        // start null, so the app and platform strings always fill them.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Context context = getContext();
            String rationale = null;
            String title = null;

            if (TextUtils.isEmpty(rationale)) {
                rationale = context.getString(R.string.rationale_ask_again);
            }

            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.title_settings_dialog);
            }

            String positiveButton = null;
            String negativeButton = null;


            if (TextUtils.isEmpty(positiveButton)) {
                positiveButton = context.getString(android.R.string.ok);
            }

            if (TextUtils.isEmpty(negativeButton)) {
                negativeButton = context.getString(android.R.string.cancel);
            }

            new AppSettingsDialog.Builder(this).setRationale(rationale).setTitle(title).setPositiveButton(positiveButton)
                    .setNegativeButton(negativeButton).setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE).build().show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // EasyPermissions dispatches from here to onPermissionsGranted, onPermissionsDenied and
        // the method annotated for the request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Recursively detaches background callbacks and empties every ViewGroup except AdapterViews,
     * whose removeAllViews is unsupported. The grid, adapter, listener, preference and actionMode
     * fields are nulled on each visit; onViewCreated and onResume set them again.
     */
    public final void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
        recyclerView = null;
        layoutManager = null;
        mAdapter = null;
        itemAnimator = null;
        fab = null;
        actionModeCallback = null;
        mSharedPreferences = null;
        actionMode = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped after unbinding; onCreateView inflates a new root.
        unbindDrawables(rootView);
        rootView=null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The FAB passes no item.
        // Any menu item toggles select-all, because the only inflated menu is
        // menu_selectall_image.
        if (mAdapter != null ) {
            mAdapter.toggleAllSelection();
            int count_items_selected = mAdapter.selected_items.size();

            if(actionMode == null) {
                // Starts the mode if none is open; if none can be started, the title update is
                // skipped.
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
            }
            if(actionMode != null) {
                actionMode.setTitle(String.valueOf(count_items_selected));
                actionMode.invalidate();
            }
        } else {
            Log.e("dualcameraTAG", "mAdapter != null");
        }
        return true;

    }
}
