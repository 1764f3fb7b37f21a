/*
 * Drives the contextual action bar of the image gallery grid and saves the grid's column count
 * after a pinch zoom. While the bar is open, its delete item shows a confirmation dialog whose
 * buttons are ImageGalleryDialogClickListener instances. Its share item sends the selected JPEG
 * files as content URIs, and its select-all item toggles every item and puts the count in the
 * title. All state lives in the public fields of the owning ImageGalleryFragment, such as
 * mAdapter, mFiles, actionMode and mContext, so the fragment must have built its adapter before
 * these callbacks can act on a selection.
 */
package com.selvitro.dualcamera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import androidx.documentfile.provider.DocumentFile;
import com.selvitro.dualcamera.zoomablerecycler.GridAdapter;
import com.selvitro.dualcamera.zoomablerecycler.ZoomingRecyclerView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;

public final class ImageGalleryCallbacks implements ActionMode.Callback, ZoomingRecyclerView.OnScaleEndListener {
    public final ImageGalleryFragment fragment;

    public ImageGalleryCallbacks(ImageGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScaleEndListener() {
        // Reads the span count the pinch gesture left on the layout manager and writes it
        // synchronously with commit() under GridImageSpanCount, so RestartAdapter restores it on
        // the next rebuild; the adapter is told the new count too.
        int spanCount = fragment.layoutManager.getSpanCount();
        if (fragment.mSharedPreferences == null)
            fragment.mSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(fragment.mContext);
        fragment.mSharedPreferences.edit().putInt("GridImageSpanCount", spanCount).commit();

        fragment.mAdapter.mSpanCount = spanCount;
        // Stamping the time makes onItemLongClick ignore long presses for 500 ms, so the end of a
        // pinch doesn't also start a selection.
        fragment.mLastClickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate a menu resource providing _context_ actions
        mode.getMenuInflater().inflate(R.menu.menu_delete_image, menu);
        // Returning true lets the action mode start; false would cancel it.
        return true;
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Here you can perform updates to the CAB due to an invalidate() request
        return false; // Return false if nothing is done
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Respond to clicks on the actions in the CAB
        int itemId = item.getItemId();
        // The dialog needs a live activity; if the activity is finishing or the adapter is gone,
        // no dialog is built and the bar simply closes.
        if (itemId == R.id.action_delete) {
            if (fragment.mContext == null) fragment.mContext = fragment.getContext();
            if (fragment.mContext != null) {
                FragmentActivity a = fragment.getActivity();

                ArrayList mFiles = fragment.mFiles;
                AlertDialog alert = null;
                if (fragment.mAdapter != null && a != null && !a.isFinishing()) {
                    ArrayList selectedItems = fragment.mAdapter.getSelectedItems();

                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(a, R.style.dialogExtraTheme3);
                    // Confirm carries classId 2 and Cancel carries classId 0, and the listener
                    // deletes for any classId other than 0. The message shows the number of
                    // selected positions, so 3 selected items give "Confirm 3 files".
                    builder.setTitle("Confirm deletion").setMessage("Confirm " + String.valueOf(selectedItems.size()) + " files").setIcon(R.drawable.ic_delete)
                            .setPositiveButton("Confirm", new ImageGalleryDialogClickListener(this, selectedItems, mFiles, 2))
                            .setNegativeButton("cancel", new ImageGalleryDialogClickListener(this, selectedItems, mFiles, 0));
                    alert = builder.create();
                }
                if (alert != null) alert.show();
            }
            // finish() triggers onDestroyActionMode, which clears the selection and sets
            // fragment.actionMode to null.
            mode.finish(); // Action picked, so close the CAB
            return true;
        } else if (itemId == R.id.action_share) {
            try {
                GridAdapter adapter = fragment.mAdapter;
                if (adapter != null) {
                    ArrayList selectedItems = adapter.getSelectedItems();
                    // With external saving on and hidden internal saving off, the tree URI saved
                    // under UriDir is read; an empty value leaves treeUri null.
                    boolean IsUseAndroid11Uri = fragment.IsSaveOnExternal && !fragment.IsSaveOnInternalHidden;
                    if (IsUseAndroid11Uri) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fragment.mContext);
                        String ImagesFolder = sp.getString("UriDir", "");
                        Uri treeUri = null;
                        if (!ImagesFolder.equals(""))
                            treeUri = Uri.parse(ImagesFolder);
                        DocumentFile folder = DocumentFile.fromTreeUri(fragment.mContext, treeUri);
                    }

                    int count = selectedItems.size();
                    ArrayList<Uri> imageUris = new ArrayList<>();
                    // Walks the selected positions from last to first, so selections at positions
                    // 2, 5 and 7 give URIs for 7, 5 and 2. Each path becomes a content URI through
                    // the app's FileProvider authority, and an item that throws is skipped.
                    for (int i = count - 1; i >= 0; i--) {
                        try {
                            int index = (Integer) selectedItems.get(i);
                            String path = ((SquareViewItem) fragment.mFiles.get(index)).AbsolutePath;
                            File newFile = new File(path);
                            Uri contentUri = FileProvider.getUriForFile(fragment.mContext, "com.selvitro.dualcamera.provider", newFile);

                            imageUris.add(contentUri);
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    // The flag gives the receiving app read access to the content URIs placed in
                    // EXTRA_STREAM.
                    sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    sharingIntent.setType("image/jpeg");

                    // When no installed app accepts ACTION_SEND_MULTIPLE for image/jpeg, nothing
                    // is sent.
                    if (sharingIntent.resolveActivity(fragment.mContext.getPackageManager()) != null) {
                        try {
                            fragment.mContext.startActivity(sharingIntent);
                        } catch (Exception e) {
                            Log.e("dualcameraTAG", e.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
            if (fragment.mAdapter != null)
                fragment.mAdapter.clearSelections();
            mode.finish(); // Action picked, so close the CAB
            fragment.mAdapter.clearSelections();
            return true;
        } else if (itemId == R.id.gallerymenu_selectall) {
            if (fragment.mAdapter != null) {
                fragment.mAdapter.toggleAllSelection();
                int count = fragment.mAdapter.selected_items.size();

                // Without an open bar, toggleSelection starts one and also toggles the item at
                // position 0.
                if (fragment.actionMode == null) {
                    Log.e("dualcameraTAG", "Major error - action mode was null line 281 GallerFragment");
                    ImageGalleryFragment.toggleSelection(fragment, 0);
                } else {
                    fragment.actionMode.setTitle(String.valueOf(count));
                    fragment.actionMode.invalidate();
                }
            }
        } else {
            // Unhandled items return false so other handlers can take them.
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (fragment.mAdapter != null)
            fragment.mAdapter.clearSelections();
        else
            Log.e("dualcameraTAG", "Error was avoided - mAdapter is null");
        // Nulling the reference makes the next toggleSelection or select-all start a fresh action
        // mode.
        fragment.actionMode = null;
    }
}
