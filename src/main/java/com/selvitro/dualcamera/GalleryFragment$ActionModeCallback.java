/*
 * Backs the gallery grid in two roles: it saves the column count after a pinch, and it runs the
 * contextual action bar for multi-selection. Every callback works on the GalleryFragment given to
 * the constructor, reading and writing its adapter, layout manager, preferences and actionMode
 * field. Delete opens a confirmation dialog whose buttons get the selected positions and the
 * fragment's file list; select-all keeps the bar title equal to the number selected. Ending the
 * mode clears the selection and sets actionMode back to null, so the next selection starts a new
 * mode.
 */
package com.selvitro.dualcamera;

import android.app.Dialog;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.selvitro.dualcamera.zoomablerecycler.GridAdapter;
import com.selvitro.dualcamera.zoomablerecycler.ZoomingRecyclerView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

public final class GalleryFragment$ActionModeCallback implements ZoomingRecyclerView.OnScaleEndListener, ActionMode.Callback {
    public final GalleryFragment fragment;

    /**
     * When a pinch ends, the layout manager already holds the new column count. It is saved under
     * GridVideoSpanCount, which RestartAdapter reads on the next rebuild, and copied into the
     * adapter. Stamping mLastClickTime makes long presses in the next 500 ms be ignored.
     */
    @Override // com.selvitro.dualcamera.zoomablerecycler.ZoomingRecyclerView.OnScaleEndListener
    public final void onScaleEndListener() {
        GalleryFragment galleryFragment = this.fragment;
        int mSpanCount = galleryFragment.layoutManager.getSpanCount();
        // unbindDrawables sets mSharedPreferences to null, so it is fetched again before use.
        if (galleryFragment.mSharedPreferences == null) {
            galleryFragment.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(galleryFragment.mContext);
        }
        galleryFragment.mSharedPreferences.edit().putInt("GridVideoSpanCount", mSpanCount).commit();
        GridAdapter gridAdapter = galleryFragment.mAdapter;
        gridAdapter.mSpanCount = mSpanCount;
        galleryFragment.mLastClickTime = SystemClock.elapsedRealtime();
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        GalleryFragment galleryFragment = this.fragment;
        if (itemId == R.id.action_delete) {
            // mContext is cleared in onDetach; if it cannot be fetched again, no dialog is built,
            // but the mode still finishes.
            if (galleryFragment.mContext == null) {
                galleryFragment.mContext = galleryFragment.getContext();
            }
            if (galleryFragment.mContext != null) {
                ArrayList arrayList = galleryFragment.mFiles;
                Dialog dialog = null;
                FragmentActivity activity = galleryFragment.getActivity();
                // Without an adapter or a live, non-finishing activity, dialog stays null and
                // nothing is shown.
                if (galleryFragment.mAdapter != null && activity != null && !activity.isFinishing()) {
                    // Positions of the checked items; the deletion task uses each one as an index
                    // into mFiles.
                    ArrayList selectedItems = galleryFragment.mAdapter.getSelectedItems();
                    MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(activity, R.style.dialogExtraTheme3);
                    materialAlertDialogBuilder.setTitle(galleryFragment.getResources().getString(R.string.askbeforemultipledeletion_title));
                    materialAlertDialogBuilder.setMessage("Are you sure " + String.valueOf(selectedItems.size()) + " files");
                    materialAlertDialogBuilder.setIcon(R.drawable.ic_delete);
                    // One listener class serves both buttons; the last argument picks confirm (1)
                    // or cancel (0), and both get the same selection and file list.
                    materialAlertDialogBuilder.setPositiveButton(galleryFragment.getResources().getString(R.string.button_label_confirm), new GalleryFragment$DeleteDialogListener(this, selectedItems, arrayList, 1));
                    materialAlertDialogBuilder.setNegativeButton(galleryFragment.getResources().getString(R.string.button_label_cancel), new GalleryFragment$DeleteDialogListener(this, selectedItems, arrayList, 0));
                    dialog = materialAlertDialogBuilder.create();
                }
                if (dialog != null) {
                    dialog.show();
                }
            }
            // Finishing here, whether or not a dialog appeared, runs onDestroyActionMode, which
            // clears the adapter's selection and nulls the fragment's actionMode.
            actionMode.finish();
            return true;
        } else if (itemId != R.id.gallerymenu_selectall) {
            return false;
        } else {
            GridAdapter gridAdapter = galleryFragment.mAdapter;
            if (gridAdapter == null) {
                return true;
            }
            gridAdapter.toggleAllSelection();
            int size = galleryFragment.mAdapter.selected_items.size();
            // Recovery path: starts a missing action mode and toggles item 0.
            if (galleryFragment.actionMode == null) {
                Log.e("dualcameraTAG", "Major error - action mode was null line 281 GallerFragment");
                if (galleryFragment.actionMode == null) {
                    AppCompatActivity appCompatActivity = (AppCompatActivity) galleryFragment.getActivity();
                    if (appCompatActivity != null) {
                        galleryFragment.actionMode = appCompatActivity.startSupportActionMode(galleryFragment.actionModeCallback);
                    }
                }
                // If the activity is gone or the mode fails to start, the click is still reported
                // as handled.
                if (galleryFragment.actionMode == null) {
                    return true;
                }
                galleryFragment.mAdapter.toggleSelection(0);
                int size2 = galleryFragment.mAdapter.selected_items.size();
                // An empty selection after toggling item 0 closes the bar instead of giving it the
                // title 0.
                if (size2 == 0) {
                    galleryFragment.actionMode.finish();
                } else {
                    galleryFragment.actionMode.setTitle(String.valueOf(size2));
                    galleryFragment.actionMode.invalidate();
                }
            } else {
                galleryFragment.actionMode.setTitle(String.valueOf(size));
                galleryFragment.actionMode.invalidate();
            }
            return true;
        }
    }

    /**
     * Returning true lets the mode start, so startSupportActionMode returns a mode that shows the
     * delete menu.
     */
    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    /**
     * Runs on finish() or when the user closes the bar. Nulling the fragment's actionMode is what
     * makes _access$300 and select-all start a fresh mode next time.
     */
    @Override // androidx.appcompat.view.ActionMode.Callback
    public final void onDestroyActionMode(ActionMode actionMode) {
        GalleryFragment galleryFragment = this.fragment;
        GridAdapter gridAdapter = galleryFragment.mAdapter;
        if (gridAdapter != null) {
            gridAdapter.clearSelections();
        } else {
            Log.e("dualcameraTAG", "Error was avoided - mAdapter is null");
        }
        galleryFragment.actionMode = null;
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    /**
     * RestartAdapter makes two instances on each rebuild: one as the pinch listener and one as the
     * action mode callback.
     */
    public GalleryFragment$ActionModeCallback(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }
}
