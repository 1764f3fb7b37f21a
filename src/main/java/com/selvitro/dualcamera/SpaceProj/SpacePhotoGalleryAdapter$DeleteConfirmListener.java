/*
 * Carries out a confirmed photo deletion and then steps the gallery back one page. It first
 * records the page being deleted in the adapter's mPosition. It then reads the save-on-external
 * preference to choose one of two paths: deleting by short name inside the storage-access tree
 * saved under "UriDir", or deleting the file at the item's AbsolutePath. After a deletion it
 * decrements mPosition, never below 0, and asks the activity to reload at that index. Failures are
 * reported through the adapter's toast helper, and the dialog is dismissed whether the deletion
 * succeeded or failed.
 */
package com.selvitro.dualcamera.SpaceProj;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.preference.PreferenceManager;

import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import com.selvitro.dualcamera.R;
import com.selvitro.dualcamera.SquareViewItem;

import java.io.File;

/**
 * Holds what is needed at confirm time: the adapter to update, a Context for preferences and
 * strings, the index into mFiles, and the short name looked up in the tree.
 */
public final class SpacePhotoGalleryAdapter$DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final SpacePhotoGalleryAdapter adapter;
    public final Context context;
    public final String shortFileName;
    public final int itemPosition;

    public SpacePhotoGalleryAdapter$DeleteConfirmListener(SpacePhotoGalleryAdapter spacePhotoGalleryAdapter,
                                      String kvrDir, Context context, int itemPosition, String shortFileName) {
        this.adapter = spacePhotoGalleryAdapter;
        this.context = context;
        this.itemPosition = itemPosition;
        this.shortFileName = shortFileName;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        DocumentFile documentFile;
        String uriDir;
        Context context = this.context;
        SpacePhotoGalleryAdapter spacePhotoGalleryAdapter = this.adapter;
        int itemPosition = this.itemPosition;
        String shortFileName = this.shortFileName;
        boolean saveOnExternal = false;
        // The pager does not report swipes to the adapter, so the page being deleted is where the
        // reload steps back from.
        spacePhotoGalleryAdapter.mPosition = itemPosition;
        try {
            // If even the preference read fails, the error is shown and the dialog closes without
            // attempting any deletion.
            saveOnExternal = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("checkBoxSaveOnExternal", false);
        } catch (Exception e) {
            SpacePhotoGalleryAdapter._access$200(spacePhotoGalleryAdapter,
                    context.getResources().getString(R.string.spacephoto_error_deletion));
            e.toString();
            dialogInterface.dismiss();
            return;
        }
        try {
            if (saveOnExternal) {

                // The tree Uri comes from the androidx PreferenceManager, while the flag above
                // came from android.preference; both open the default shared preferences. An empty
                // value passes null to fromTreeUri.
                uriDir = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("UriDir", "");

                documentFile = DocumentFile.fromTreeUri(context, uriDir.equals("") ? null : Uri.parse(uriDir));
                SquareViewItem SVI = ((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(itemPosition));
                String FileName = SVI.FileName;

                // findFile matches by display name inside the tree and returns null when nothing
                // matches. The isFile call then throws into the outer catch, which shows the
                // generic deletion error.
                documentFile = documentFile.findFile(shortFileName);
                if (documentFile.isFile()) {
                    boolean result = documentFile.delete();
                    if (result) {
                        {
                            String.valueOf(result);
                            // Worked example: deleting the page at index 3 leaves mPosition at 2,
                            // so the activity reloads at 2; deleting index 0 reloads at 0.
                            if (spacePhotoGalleryAdapter.mPosition > 0)
                                spacePhotoGalleryAdapter.mPosition = spacePhotoGalleryAdapter.mPosition - 1;
                            View.OnClickListener operation = spacePhotoGalleryAdapter.onClickListener;
                            if (operation != null) {
                                int position = spacePhotoGalleryAdapter.mPosition;
                                SpacePhotoActivity spacePhotoActivity = spacePhotoGalleryAdapter.mContext;
                                spacePhotoActivity.position = position;
                                spacePhotoActivity.ReloadSpaceVideoGallery(position);
                            }
                        }

                    } else {
                        String message = context.getResources().getString(R.string.gallery_adapter_deletion_failed);
                        SpacePhotoGalleryAdapter._access$200(spacePhotoGalleryAdapter, message);
                    }

                } else {
                    String message = context.getResources().getString(R.string.gallery_adapter_deletion_failed);
                    SpacePhotoGalleryAdapter._access$200(spacePhotoGalleryAdapter, message);
                }

            } else {

                String Path = ((SquareViewItem) spacePhotoGalleryAdapter.mFiles.get(itemPosition)).AbsolutePath;
                File fileToRemove = new File(Path);
                fileToRemove.delete();

                {
                    String message = "Night Vision - " + Path + context.getString(R.string.file_deleted);
                    SpacePhotoGalleryAdapter._access$200(spacePhotoGalleryAdapter, message);
                }

                // Same step back as in the tree branch, applied after the file path has been
                // handed to delete().
                if (spacePhotoGalleryAdapter.mPosition > 0)
                    spacePhotoGalleryAdapter.mPosition = spacePhotoGalleryAdapter.mPosition - 1;

                View.OnClickListener onClickListener = spacePhotoGalleryAdapter.onClickListener;
                if (onClickListener != null) {
                    int mPosition = spacePhotoGalleryAdapter.mPosition;
                    SpacePhotoActivity spacePhotoActivity = spacePhotoGalleryAdapter.mContext;
                    spacePhotoActivity.position = mPosition;
                    spacePhotoActivity.ReloadSpaceVideoGallery(mPosition);
                }
            }
        } catch (Exception e3) {

            // Any exception in either branch, including a bad index into mFiles, ends here with
            // the generic error; the dialog is still dismissed below.
            String message = context.getResources().getString(R.string.spacephoto_error_deletion);
            SpacePhotoGalleryAdapter._access$200(spacePhotoGalleryAdapter, message);
            e3.toString();
        }

        dialogInterface.dismiss();
    }
}
