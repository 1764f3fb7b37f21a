/*
 * Runs the contextual action bar for multi-selection in the image gallery, and also saves the grid
 * column count after a pinch zoom. Delete asks for confirmation in a dialog whose buttons are
 * ConfirmDialogClickListener instances. Select-all toggles every item and keeps the action mode
 * title equal to the selection count. Ending the mode clears the selection and restores the system
 * bar colour. All state lives in the host activity, whose adapter, action mode and preferences are
 * read and written directly.
 */
package com.selvitro.dualcamera;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;

import com.selvitro.dualcamera.utils.MultiselectUtils;
import com.selvitro.dualcamera.zoomablerecycler.ZoomingRecyclerView;

import java.util.ArrayList;

public final class GalleryActionCallback
        implements ActionMode.Callback, ZoomingRecyclerView.OnScaleEndListener {
    /**
     * Every field used here is read from this activity, so its adapter has to exist before any
     * menu action or scale callback arrives.
     */
    public final ImageGalleryActivity host;

    public GalleryActionCallback(ImageGalleryActivity filesFragment) {
        host = filesFragment;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_delete:
                final ArrayList files = host.mFiles;
                final ArrayList filesSquare = host.mAdapter.getSelectedItems();

                final AlertDialog.Builder builder = new AlertDialog.Builder(host.mContext, R.style.dialogTheme);

                builder.setTitle(host.getResources().getString(R.string.askbeforemultipledeletion_title));

                builder.setMessage("Are you sure that you want to delete " + String.valueOf(filesSquare.size()) + " files");
                builder.setIcon(R.drawable.ic_delete);

                // Mode 1 makes the positive button start the deletion, while mode 0 on the
                // negative button only dismisses the dialog.
                builder.setPositiveButton(host.getResources().getString(R.string.button_label_confirm),
                        new ConfirmDialogClickListener(this, filesSquare, files, 1));

                builder.setNegativeButton(host.getResources().getString(R.string.button_label_cancel), new ConfirmDialogClickListener(this, filesSquare, files, 0));
                builder.create().show();

                // Finishing the mode right after the dialog is shown runs onDestroyActionMode,
                // which clears the adapter selection while the dialog is still open.
                mode.finish();
                return true;
            case R.id.gallerymenu_selectall:
                host.mAdapter.toggleAllSelection();
                String count = String.valueOf(host.mAdapter.selected_items.size());

                // When no action mode exists, one is started and item 0 is toggled as well. The
                // title then uses the count after that toggle, and a count of 0 finishes the mode
                // instead.
                if (host.actionMode == null) {
                    Log.e(host.TAG, "Major error - action mode was null line 281 GallerFragment");

                    if (host.actionMode == null) {
                        host.actionMode = host.startSupportActionMode(host.actionModeCallback);
                    }

                    host.mAdapter.toggleSelection(0);
                    int currentSelectedCount = host.mAdapter.selected_items.size();
                    if (currentSelectedCount == 0) {
                        // we need to finish multiselect mode
                        host.actionMode.finish();
                    } else {
                        host.actionMode.setTitle(String.valueOf(currentSelectedCount));
                        host.actionMode.invalidate();
                    }
                } else {
                    // The title is set from the count taken right after select-all.
                    host.actionMode.setTitle(String.valueOf(count));
                    host.actionMode.invalidate();
                }

                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Tints the system bar while selection mode is active, and onDestroyActionMode sets it
        // back to the primary colour.
        MultiselectUtils.setSystemBarColor(host, R.color.colorDarkBlue2);

        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing here means every way out of the mode, including Delete and a count of zero,
        // leaves no item selected.
        if (host.mAdapter != null) host.mAdapter.clearSelections();
        else {
            Log.e(host.TAG, "Error was avoided - mAdapter is null");
        }

        // Setting this to null lets the next long click or select-all start a fresh mode.
        host.actionMode = null;
        MultiselectUtils.setSystemBarColor(host, R.color.colorPrimary);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed by invalidate.
        return false;
    }

    @Override
    public void onScaleEndListener() {
        ImageGalleryActivity imageGalleryActivity = host;
        // The layout manager's span count already reflects the finished zoom, so that is the value
        // saved.
        int span = imageGalleryActivity.layoutManager.getSpanCount();

        if (imageGalleryActivity.mSharedPreferences == null) {
            imageGalleryActivity.mSharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(imageGalleryActivity.mContext);
        }
        SharedPreferences.Editor editor = imageGalleryActivity.mSharedPreferences.edit();
        // commit writes synchronously under the key that RestartAdapter reads, so the column count
        // survives a rebuild or restart.
        editor.putInt("GridImageSpanCount", span).commit();

        imageGalleryActivity.mAdapter.mSpanCount = span;
        // Stamping the time makes the long-click handler ignore long presses for 500 ms after a
        // pinch ends.
        imageGalleryActivity.mLastClickTime = SystemClock.elapsedRealtime();
    }
}
