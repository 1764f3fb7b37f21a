/*
 * Drives the gallery's multi-select action mode and reacts when a pinch-zoom ends in the grid,
 * working directly on the fields of the VideoGalleryActivity it is given. The delete item builds a
 * confirmation dialog whose two buttons share the same selected items and file list through two
 * DialogClickHandler instances. Select-all toggles every item and keeps the action mode title
 * equal to the selection count. Ending the mode clears selections and drops the activity's
 * actionMode reference, so the next selection starts a fresh mode. Scale end saves the span count
 * and stamps the time that the long-click guard compares against.
 */
package com.selvitro.dualcamera;

import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import com.selvitro.dualcamera.utils.MultiselectUtils;
import com.selvitro.dualcamera.zoomablerecycler.ZoomingRecyclerView;

import java.util.ArrayList;

public final class GalleryCallback implements ZoomingRecyclerView.OnScaleEndListener, ActionMode.Callback {
    public final VideoGalleryActivity outerActivity;

    public GalleryCallback(VideoGalleryActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_delete) {
            // Falls back to the application context published by dualApp when the activity has
            // none yet.
            if (outerActivity.mContext == null) {
                outerActivity.mContext = dualApp.context;
            }
            if (outerActivity.mContext != null) {
                final ArrayList lst = outerActivity.mFiles;
                final ArrayList selectedItems = outerActivity.mAdapter.getSelectedItems();
                AlertDialog.Builder builder = new AlertDialog.Builder(outerActivity.mContext, R.style.dialogTheme);
                String askbeforemultipledeletion_title = outerActivity.getResources().getString(R.string.askbeforemultipledeletion_title);
                builder.setTitle(askbeforemultipledeletion_title);
                String are_you_sure_that_you_want_to_delete = outerActivity.getString(R.string.are_you_sure_that_you_want_to_delete);
                String files = outerActivity.getString(R.string.files);
                int itemsCount = selectedItems.size();
                // The count is concatenated with no separator added, so any spacing around it must
                // come from the two string resources.
                builder.setMessage(are_you_sure_that_you_want_to_delete + itemsCount + files);
                builder.setIcon(R.drawable.ic_delete);
                String button_label_confirm = outerActivity.getResources().getString(R.string.button_label_confirm);
                String button_label_cancel = outerActivity.getResources().getString(R.string.button_label_cancel);
                // Set positive button to actually delete the selected items
                builder.setPositiveButton(button_label_confirm, new DialogClickHandler(this, selectedItems, lst, 2));
                builder.setNegativeButton(button_label_cancel, new DialogClickHandler(this, selectedItems, lst, DialogClickHandler.NEUTRAL));
                builder.create().show();
            }
            // Finishing the mode here runs onDestroyActionMode right away, before the user has
            // answered the dialog.
            mode.finish();
            return true;
        } else if (id == R.id.gallerymenu_selectall) {
            if (outerActivity.mAdapter != null) {
                outerActivity.mAdapter.toggleAllSelection();
                String itemsCount = String.valueOf(outerActivity.mAdapter.selected_items.size());
                // If no mode is open, one is started and item 0 is toggled once more, so the title
                // shows the count after that extra toggle; a count of 0 ends the mode instead.
                if (outerActivity.actionMode == null) {
                    Log.e(VideoGalleryActivity.INTERNAL_TAG, "Major error - action mode was null line 281 GallerFragment");
                    if (outerActivity.actionMode == null) {
                        outerActivity.actionMode = outerActivity.startSupportActionMode(outerActivity.actionModeCallback);
                    }
                    outerActivity.mAdapter.toggleSelection(0);
                    int itemCount = outerActivity.mAdapter.selected_items.size();
                    if (itemCount == 0) {
                        outerActivity.actionMode.finish();
                    } else {
                        outerActivity.actionMode.setTitle(String.valueOf(itemCount));
                        outerActivity.actionMode.invalidate();
                    }

                } else {
                    outerActivity.actionMode.setTitle(itemsCount);
                    outerActivity.actionMode.invalidate();
                }
            }
            return true;
        }
        return false;
    }

    // Called when the action mode is created; startSupportActionMode() was called
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MultiselectUtils.setSystemBarColor(outerActivity, R.color.colorDarkBlue2);
        // Inflate a menu resource providing context menu items
        final MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);
        return true;
    }

    // Called when the user exits the action mode
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clean up resources
        if (outerActivity.mAdapter != null) {
            outerActivity.mAdapter.clearSelections();
        } else
            Log.e(VideoGalleryActivity.INTERNAL_TAG, "Error was avoided - mAdapter is null");

        outerActivity.actionMode = null;
        MultiselectUtils.setSystemBarColor(outerActivity, R.color.colorPrimary);
    }

    // Called each time the action mode is shown. Always called after onCreateActionMode, but
    // may be called multiple times if the mode is invalidated.
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed on invalidate.
        return false; // Return false if nothing is done
    }

    @Override
    public void onScaleEndListener() {
        int newSpanCount = outerActivity.layoutManager.getSpanCount();
        // Preferences may not be loaded yet when the first pinch ends, so they are fetched on
        // demand.
        if (outerActivity.mSharedPreferences == null) {
            outerActivity.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(outerActivity.mContext);
        }
        // Synchronous commit under the same key that RestartAdapter reads back, so a rebuild keeps
        // the zoom level.
        outerActivity.mSharedPreferences.edit().putInt("GridVideoSpanCount", newSpanCount).commit();
        outerActivity.mAdapter.mSpanCount = newSpanCount;
        // Feeds the 500 ms long-click guard in VideoGalleryActivity, so the end of a pinch is not
        // taken as a long press.
        outerActivity.mLastClickTime = SystemClock.elapsedRealtime();
    }
}
