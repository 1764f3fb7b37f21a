/*
 * Deletes selected gallery items in the background and reports back on the UI thread.
 * doInBackground unpacks one parameter object, a list of selected positions plus the item list
 * they index, and runs the branch for the owner's type. On Android 11 and later, MediaStore items
 * with a URI are collected into one system delete or trash request, whose IntentSender and request
 * code are kept in fields for onPostExecute to launch. Other items are deleted one by one, and the
 * outcome becomes FinalMessage. onPostExecute launches the request, shows the message and has the
 * owner reload its grid.
 */
package com.selvitro.dualcamera;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One AsyncTask shared by four galleries, chosen by classId; owner must match that id, or the
 * casts fail.
 */
public final class GalleryFragment$deleteProcess extends AsyncTask {
    // Owner type: 0 GalleryFragment, 1 ImageGalleryActivity, 2 ImageGalleryFragment, otherwise VideoGalleryActivity
    public final int classId;
    /**
     * The gallery that started the task. It is cast to the classId type in both doInBackground and
     * onPostExecute, and onPostExecute treats anything that is not a Fragment as an Activity when
     * it launches the system request.
     */
    public final Object owner;
    /**
     * Text to toast in onPostExecute; an empty value means no toast. It is filled only where no
     * system request is expected: below API 30 for every owner, and also with hide-from-gallery on
     * for owner types 0 and 2. A failed resource lookup also leaves it empty.
     */
    public String FinalMessage = "";
    // The system's delete (or trash) confirmation, started on the UI thread once the task is done.
    public IntentSender deleteRequest;
    /**
     * Request code used to launch deleteRequest, copied from the owner's REQUEST_PERM_DELETE so
     * that the owner's onActivityResult can tell the answer apart; it stays 0 when no request was
     * built.
     */
    public int deleteRequestCode;

    public GalleryFragment$deleteProcess(int classId, Object owner) {
        this.classId = classId;
        this.owner = owner;
    }

    /**
     * Image fragment path; MediaStore-backed items with a URI go to the system delete request, the
     * rest are deleted in the fallback loop.
     */
    private Object doInBackgroundImageGalleryFragment(Object[] params) {
        // Only params[0] is read; any further elements are ignored.
        DeletionParams[] deletionParamsArr = (DeletionParams[]) params;
        ImageGalleryFragment imageGalleryFragment = (ImageGalleryFragment) this.owner;
        ArrayList list = deletionParamsArr[0].list;
        List listSquare = deletionParamsArr[0].listSquare;
        String message = "";
        // Fetched again because the fragment may have cleared mContext; the resolver, preference
        // and resource calls below all use it.
        if (imageGalleryFragment.mContext == null) {
            imageGalleryFragment.mContext = imageGalleryFragment.getContext();
        }
        boolean result = true;
        try {
            // The system-request path runs only on API 30+ with hide-from-gallery off; otherwise
            // nothing is removed from list, and every selected item goes to the per-item loop.
            if (Build.VERSION.SDK_INT >= 30 && !imageGalleryFragment.IsHideFromGallery) {
                ArrayList<Uri> urisToDelete = new ArrayList<>();
                // Iterates from the end so that list.remove(index) never shifts an entry still to
                // be visited. Example: with list = [4, 7, 9], index 2 is checked first, so
                // removing 9 leaves 4 and 7 at indexes 0 and 1, as the loop expects.
                for (int index = list.size() - 1; index >= 0; index--) {
                    // Each list entry is a position into listSquare. An item moved into the
                    // request is removed from list, so the per-item loop does not try to delete it
                    // again.
                    SquareViewItem item = (SquareViewItem) listSquare.get((Integer) list.get(index));
                    if (!item.IsExternal && !item.IsInternalHidden && item.uri != null) {
                        urisToDelete.add(item.uri);
                        Objects.toString(item.uri);
                        list.remove(index);
                    }
                }
                // No request is built when every selected item is external, internal-hidden or has
                // no URI.
                if (urisToDelete.size() > 0) {
                    PendingIntent pendingIntent;
                    // With the recycle-bin preference on, a trash request is tried first, and a
                    // permanent delete request only if building the trash request throws; with the
                    // preference off, only the delete request is tried. If the last attempt
                    // throws, pendingIntent is null.
                    if (imageGalleryFragment.IsAndroid11RecycleBinEnabled) {
                        try {
                            // The true argument marks the items as trashed instead of restoring
                            // them from trash.
                            pendingIntent = MediaStore.createTrashRequest(imageGalleryFragment.mContext.getContentResolver(), urisToDelete, true);
                        } catch (Exception e) {
                            Log.e("dualcameraTAG", e.toString());
                            try {
                                pendingIntent = MediaStore.createDeleteRequest(imageGalleryFragment.mContext.getContentResolver(), urisToDelete);
                            } catch (Exception e2) {
                                Log.e("dualcameraTAG", e2.toString());
                                pendingIntent = null;
                            }
                        }
                    } else {
                        try {
                            pendingIntent = MediaStore.createDeleteRequest(imageGalleryFragment.mContext.getContentResolver(), urisToDelete);
                        } catch (Exception e3) {
                            Log.e("dualcameraTAG", e3.toString());
                            pendingIntent = null;
                        }
                    }
                    // With no PendingIntent, deleteRequest stays null and onPostExecute starts
                    // nothing; the items already taken out of list are not touched by the loop
                    // below either.
                    if (pendingIntent != null) {
                        try {
                            IntentSender intentSender = pendingIntent.getIntentSender();
                            if (intentSender != null) {
                                // The system confirmation is started in onPostExecute; the result
                                // comes back as REQUEST_PERM_DELETE.
                                this.deleteRequest = intentSender;
                                this.deleteRequestCode = imageGalleryFragment.REQUEST_PERM_DELETE;
                            }
                        } catch (Exception e4) {
                            Log.e("dualcameraTAG", e4.toString());
                            result = false;
                        }
                    }
                }
            }
            // Per-item loop over what list still holds, again from the end. URI items go through
            // FileUtil with both their URI and their path, and the others through File.delete. A
            // false return or an exception clears result, but the loop carries on with the
            // remaining items.
            for (int index = list.size() - 1; index >= 0; index--) {
                try {
                    SquareViewItem item = (SquareViewItem) listSquare.get((Integer) list.get(index));
                    if (item.IsUri) {
                        boolean deleted = FileUtil.deleteImageCREntryForFilePathNoID2(imageGalleryFragment.mContext, item.uri, item.AbsolutePath);
                        if (!deleted) {
                            result = false;
                        }
                    } else {
                        boolean deleted = new File(item.AbsolutePath).delete();
                        if (!deleted) {
                            result = false;
                        }
                    }
                } catch (Exception e5) {
                    e5.toString();
                    result = false;
                }
            }
        } catch (Exception e6) {
            // Catches failures outside the loop, such as a bad cast or index while the request is
            // built; the rest of that work is skipped and the run counts as failed.
            e6.toString();
            result = false;
        }
        try {
            // A message is produced only where no system dialog is expected; on API 30+ with
            // hide-from-gallery off FinalMessage stays empty, so even a failure in the per-item
            // loop shows no toast.
            if (Build.VERSION.SDK_INT < 30 || imageGalleryFragment.IsHideFromGallery) {
                if (result) {
                    // This lookup assumes a non-null mContext; if it throws, the catch logs it and
                    // the message stays empty.
                    message = imageGalleryFragment.mContext.getResources().getString(R.string.askbeforemultipledeletion_message_succeeded);
                } else {
                    Context context = imageGalleryFragment.mContext;
                    message = context != null
                            ? context.getResources().getString(R.string.askbeforemultipledeletion_message_error)
                            : "Some errors happened while deletion";
                }
            }
        } catch (Exception e7) {
            Log.e("dualcameraTAG", e7.toString());
        }
        this.FinalMessage = message;
        // The return value is unused; onPostExecute reads the fields set above instead.
        return null;
    }

    /**
     * Dispatches on classId. Branches 0 and 1 and the default branch are written inline and differ
     * from branch 2 in how they treat external and MediaStore items and in when they set a
     * message. Every branch returns null and reports through the fields.
     */
    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        switch (this.classId) {
            // GalleryFragment branch. It shares the request-building steps with the image-fragment
            // method, but its per-item loop also handles external items through the saved document
            // tree and tries a chain of fallbacks for MediaStore items that have no URI.
            case 0: {
                DeletionParams[] deletionParamsArr = (DeletionParams[]) params;
                GalleryFragment galleryFragment = (GalleryFragment) this.owner;
                ArrayList list = deletionParamsArr[0].list;
                List listSquare = deletionParamsArr[0].listSquare;
                String message = "";
                if (galleryFragment.mContext == null) {
                    galleryFragment.mContext = galleryFragment.getContext();
                }
                boolean result = true;
                try {
                    if (Build.VERSION.SDK_INT >= 30 && !galleryFragment.IsHideFromGallery) {
                        ArrayList<Uri> urisToDelete = new ArrayList<>();
                        for (int index = list.size() - 1; index >= 0; index--) {
                            SquareViewItem item = (SquareViewItem) listSquare.get((Integer) list.get(index));
                            // External and internal-hidden items never go into the system request.
                            // Other items without a URI are logged and left in list, so the
                            // per-item loop handles them.
                            if (!item.IsExternal && !item.IsInternalHidden) {
                                Uri uri = item.uri;
                                if (uri != null) {
                                    urisToDelete.add(uri);
                                    Objects.toString(item.uri);
                                    list.remove(index);
                                } else {
                                    Log.e("dualcameraTAG", "GalleryFragment::Skippng item::" + item.FileName);
                                }
                            }
                        }
                        if (urisToDelete.size() > 0) {
                            PendingIntent pendingIntent;
                            if (galleryFragment.IsAndroid11RecycleBinEnabled) {
                                try {
                                    pendingIntent = MediaStore.createTrashRequest(galleryFragment.mContext.getContentResolver(), urisToDelete, true);
                                } catch (Exception e) {
                                    Log.e("dualcameraTAG", e.toString());
                                    try {
                                        pendingIntent = MediaStore.createDeleteRequest(galleryFragment.mContext.getContentResolver(), urisToDelete);
                                    } catch (Exception e2) {
                                        Log.e("dualcameraTAG", e2.toString());
                                        pendingIntent = null;
                                    }
                                }
                            } else {
                                try {
                                    pendingIntent = MediaStore.createDeleteRequest(galleryFragment.mContext.getContentResolver(), urisToDelete);
                                } catch (Exception e3) {
                                    Log.e("dualcameraTAG", e3.toString());
                                    pendingIntent = null;
                                }
                            }
                            if (pendingIntent != null) {
                                try {
                                    IntentSender intentSender = pendingIntent.getIntentSender();
                                    if (intentSender != null) {
                                        this.deleteRequest = intentSender;
                                this.deleteRequestCode = galleryFragment.REQUEST_PERM_DELETE;
                                    }
                                } catch (Exception e4) {
                                    Log.e("dualcameraTAG", e4.toString());
                                    result = false;
                                }
                            }
                        }
                    }
                    // The document tree is resolved once, on the first external item, and reused
                    // for the rest of the loop.
                    DocumentFile dir = null;
                    for (int index = list.size() - 1; index >= 0; index--) {
                        SquareViewItem item;
                        try {
                            item = (SquareViewItem) listSquare.get((Integer) list.get(index));
                            // External items live in a user-granted document tree, so they are
                            // looked up there by file name instead of by path.
                            if (item.IsExternal) {
                                if (dir == null) {
                                    // UriDir holds the granted tree URI as text; an empty value
                                    // yields a null Uri.
                                    String uriPath = PreferenceManager.getDefaultSharedPreferences(galleryFragment.mContext).getString("UriDir", "");
                                    Uri uri = uriPath.equals("") ? null : Uri.parse(uriPath);
                                    dir = DocumentFile.fromTreeUri(galleryFragment.mContext, uri);
                                }
                                // findFile returns null when no file of that name exists; the call
                                // then throws into the catch below, which clears result. A false
                                // return from delete itself is discarded and does not clear
                                // result.
                                String.valueOf(dir.findFile(item.FileName).delete());
                                continue;
                            }
                            // Items that are neither MediaStore-backed nor URI-based are ordinary
                            // files: they get one File.delete, and the loop moves on.
                            if (!item.IsMediaStoreQ && !item.IsUri) {
                                boolean deleted = new File(item.AbsolutePath).delete();
                                if (!deleted) {
                                    result = false;
                                }
                                continue;
                            }
                        } catch (Exception e5) {
                            // An exception while reading or deleting an external or plain-file
                            // item clears result; continue then skips the MediaStore handling
                            // below for that item.
                            e5.toString();
                            result = false;
                            continue;
                        }
                        try {
                            boolean deleted;
                            // MediaStore items without a URI first get a FileProvider URI for
                            // their path. They then try, in turn, FileUtil with that URI,
                            // File.delete on the path, delete on the canonical path, and
                            // Context.deleteFile on the bare name, which only reaches the app's
                            // private files directory. The first success ends the chain.
                            if (item.IsUri) {
                                deleted = FileUtil.deleteImageCREntryForFilePathNoID2(galleryFragment.mContext, item.uri, item.AbsolutePath);
                            } else {
                                File file = new File(item.AbsolutePath);
                                // getUriForFile throws IllegalArgumentException when the path lies
                                // outside the roots configured for this authority; the catch then
                                // logs it and clears result without trying the later fallbacks.
                                Uri uriForFile = FileProvider.getUriForFile(galleryFragment.mContext, "com.selvitro.dualcamera.provider", file);
                                deleted = FileUtil.deleteImageCREntryForFilePathNoID2(galleryFragment.mContext, uriForFile, item.AbsolutePath);
                                if (!deleted) {
                                    deleted = file.delete();
                                    if (!deleted) {
                                        deleted = file.getCanonicalFile().delete();
                                        if (!deleted) {
                                            deleted = galleryFragment.mContext.deleteFile(file.getName());
                                        }
                                    }
                                }
                            }
                            if (!deleted) {
                                result = false;
                            }
                        } catch (Exception e6) {
                            Log.e("dualcameraTAG", e6.toString());
                            result = false;
                        }
                    }
                } catch (Exception e7) {
                    e7.toString();
                    // An exception outside the per-item loop skips the remaining work and marks
                    // the run as failed.
                    result = false;
                }
                try {
                    // Same rule as in the image-fragment method: a message is set only below API
                    // 30 or with hide-from-gallery on.
                    if (Build.VERSION.SDK_INT < 30 || galleryFragment.IsHideFromGallery) {
                        if (result) {
                            message = galleryFragment.mContext.getResources().getString(R.string.askbeforemultipledeletion_message_succeeded);
                        } else if (galleryFragment.mContext != null) {
                            message = galleryFragment.mContext.getResources().getString(R.string.askbeforemultipledeletion_message_error);
                        } else {
                            message = "Error in deletion";
                        }
                    }
                } catch (Exception e8) {
                    Log.e("dualcameraTAG", e8.toString());
                }
                this.FinalMessage = message;
                return null;
            }
            // Image activity path: hide-from-gallery is not checked here, so on Android 11+ every
            // non-external, non-hidden item with a URI goes to the system request.
            case 1: {
                DeletionParams[] deletionParamsArr = (DeletionParams[]) params;
                ImageGalleryActivity activity = (ImageGalleryActivity) this.owner;
                ArrayList list = deletionParamsArr[0].list;
                List listSquare = deletionParamsArr[0].listSquare;
                // This branch logs under the activity's own TAG instead of the shared tag.
                String tag = activity.TAG;
                String message = "";
                // The activity is its own context, so mContext is set before any resolver call.
                if (activity.mContext == null) {
                    activity.mContext = activity;
                }
                if (activity.mContext == null) {
                    activity.mContext = dualApp.context;
                }
                boolean result = true;
                try {
                    if (Build.VERSION.SDK_INT >= 30) {
                        ArrayList<Uri> urisToDelete = new ArrayList<>();
                        for (int index = list.size() - 1; index >= 0; index--) {
                            SquareViewItem item = (SquareViewItem) listSquare.get((Integer) list.get(index));
                            // Items without a URI stay in list without a log entry and go to the
                            // per-item loop.
                            if (!item.IsExternal && !item.IsInternalHidden && item.uri != null) {
                                urisToDelete.add(item.uri);
                                Objects.toString(item.uri);
                                list.remove(index);
                            }
                        }
                        if (urisToDelete.size() > 0) {
                            PendingIntent pendingIntent;
                            // Trash is tried first when the activity's recycle-bin preference is
                            // on, with a plain delete request as the fallback, as in the other
                            // branches.
                            if (activity.IsAndroid11RecycleBinEnabled) {
                                try {
                                    pendingIntent = MediaStore.createTrashRequest(activity.mContext.getContentResolver(), urisToDelete, true);
                                } catch (Exception e) {
                                    Log.e(tag, e.toString());
                                    try {
                                        pendingIntent = MediaStore.createDeleteRequest(activity.mContext.getContentResolver(), urisToDelete);
                                    } catch (Exception e2) {
                                        Log.e(tag, e2.toString());
                                        pendingIntent = null;
                                    }
                                }
                            } else {
                                try {
                                    pendingIntent = MediaStore.createDeleteRequest(activity.mContext.getContentResolver(), urisToDelete);
                                } catch (Exception e3) {
                                    Log.e(tag, e3.toString());
                                    pendingIntent = null;
                                }
                            }
                            if (pendingIntent != null) {
                                try {
                                    IntentSender intentSender = pendingIntent.getIntentSender();
                                    if (intentSender != null) {
                                        this.deleteRequest = intentSender;
                                this.deleteRequestCode = activity.REQUEST_PERM_DELETE;
                                    }
                                } catch (Exception e4) {
                                    Log.e(tag, e4.toString());
                                    result = false;
                                }
                            }
                        }
                    }
                    // The external and plain-file handling below matches branch 0, including a
                    // single document tree shared by the whole run.
                    DocumentFile dir = null;
                    for (int index = list.size() - 1; index >= 0; index--) {
                        SquareViewItem item;
                        try {
                            item = (SquareViewItem) listSquare.get((Integer) list.get(index));
                            if (item.IsExternal) {
                                if (dir == null) {
                                    String uriPath = PreferenceManager.getDefaultSharedPreferences(activity.mContext).getString("UriDir", "");
                                    Uri uri = uriPath.equals("") ? null : Uri.parse(uriPath);
                                    dir = DocumentFile.fromTreeUri(activity.mContext, uri);
                                }
                                String.valueOf(dir.findFile(item.FileName).delete());
                                continue;
                            }
                            if (!item.IsMediaStoreQ && !item.IsUri) {
                                boolean deleted = new File(item.AbsolutePath).delete();
                                if (!deleted) {
                                    result = false;
                                }
                                continue;
                            }
                        } catch (Exception e5) {
                            e5.toString();
                            result = false;
                            continue;
                        }
                        try {
                            boolean deleted;
                            if (item.IsUri) {
                                deleted = FileUtil.deleteImageCREntryForFilePathNoID2(activity.mContext, item.uri, item.AbsolutePath);
                            } else {
                                File file = new File(item.AbsolutePath);
                                // Unlike case 0, this path has no direct-file fallback.
                                Uri uriForFile = FileProvider.getUriForFile(activity.mContext, "com.selvitro.dualcamera.provider", file);
                                deleted = FileUtil.deleteImageCREntryForFilePathNoID2(activity.mContext, uriForFile, item.AbsolutePath);
                            }
                            if (!deleted) {
                                result = false;
                            }
                        } catch (Exception e6) {
                            Log.e(tag, e6.toString());
                            result = false;
                        }
                    }
                } catch (Exception e7) {
                    e7.toString();
                    result = false;
                }
                try {
                    // On API 30+ no message is set whatever the outcome, even when no system
                    // request was built.
                    if (Build.VERSION.SDK_INT < 30) {
                        Context context = activity.mContext;
                        if (result) {
                            // The literal texts are used only when the context is null.
                            message = context != null
                                    ? context.getResources().getString(R.string.askbeforemultipledeletion_message_succeeded)
                                    : "Deletion succeeded";
                        } else {
                            message = context != null
                                    ? context.getResources().getString(R.string.askbeforemultipledeletion_message_error)
                                    : "Some errors happened while deletion";
                        }
                    }
                } catch (Exception e8) {
                    Log.e(tag, e8.toString());
                }
                this.FinalMessage = message;
                return null;
            }
            // Branch 2 casts owner to ImageGalleryFragment inside that method.
            case 2:
                return doInBackgroundImageGalleryFragment(params);
            // VideoGalleryActivity branch: the same steps as branch 0, except that
            // hide-from-gallery is checked neither for the request nor for the message, and the
            // last fallback deletes through the application-wide dualApp.context.
            default: {
                DeletionParams[] deletionParamsArr = (DeletionParams[]) params;
                VideoGalleryActivity activity = (VideoGalleryActivity) this.owner;
                ArrayList list = deletionParamsArr[0].list;
                List listSquare = deletionParamsArr[0].listSquare;
                String message = "";
                if (activity.mContext == null) {
                    activity.mContext = activity;
                }
                if (activity.mContext == null) {
                    activity.mContext = dualApp.context;
                }
                boolean result = true;
                try {
                    if (Build.VERSION.SDK_INT >= 30) {
                        ArrayList<Uri> urisToDelete = new ArrayList<>();
                        for (int index = list.size() - 1; index >= 0; index--) {
                            SquareViewItem item = (SquareViewItem) listSquare.get((Integer) list.get(index));
                            // As in branch 0, items without a URI are logged and handled by the
                            // per-item loop.
                            if (!item.IsExternal && !item.IsInternalHidden) {
                                Uri uri = item.uri;
                                if (uri != null) {
                                    urisToDelete.add(uri);
                                    Objects.toString(item.uri);
                                    list.remove(index);
                                } else {
                                    Log.e("dualcameraTAG", "GalleryFragment::Skippng item::" + item.FileName);
                                }
                            }
                        }
                        if (urisToDelete.size() > 0) {
                            PendingIntent pendingIntent;
                            if (activity.IsAndroid11RecycleBinEnabled) {
                                try {
                                    pendingIntent = MediaStore.createTrashRequest(activity.mContext.getContentResolver(), urisToDelete, true);
                                } catch (Exception e) {
                                    Log.e("dualcameraTAG", e.toString());
                                    try {
                                        pendingIntent = MediaStore.createDeleteRequest(activity.mContext.getContentResolver(), urisToDelete);
                                    } catch (Exception e2) {
                                        Log.e("dualcameraTAG", e2.toString());
                                        pendingIntent = null;
                                    }
                                }
                            } else {
                                try {
                                    pendingIntent = MediaStore.createDeleteRequest(activity.mContext.getContentResolver(), urisToDelete);
                                } catch (Exception e3) {
                                    Log.e("dualcameraTAG", e3.toString());
                                    pendingIntent = null;
                                }
                            }
                            if (pendingIntent != null) {
                                try {
                                    IntentSender intentSender = pendingIntent.getIntentSender();
                                    if (intentSender != null) {
                                        this.deleteRequest = intentSender;
                                this.deleteRequestCode = activity.REQUEST_PERM_DELETE;
                                    }
                                } catch (Exception e4) {
                                    Log.e("dualcameraTAG", e4.toString());
                                    result = false;
                                }
                            }
                        }
                    }
                    DocumentFile dir = null;
                    for (int index = list.size() - 1; index >= 0; index--) {
                        SquareViewItem item;
                        try {
                            item = (SquareViewItem) listSquare.get((Integer) list.get(index));
                            if (item.IsExternal) {
                                if (dir == null) {
                                    String uriPath = PreferenceManager.getDefaultSharedPreferences(activity.mContext).getString("UriDir", "");
                                    Uri uri = uriPath.equals("") ? null : Uri.parse(uriPath);
                                    dir = DocumentFile.fromTreeUri(activity.mContext, uri);
                                }
                                String.valueOf(dir.findFile(item.FileName).delete());
                                continue;
                            }
                            if (!item.IsMediaStoreQ && !item.IsUri) {
                                boolean deleted = new File(item.AbsolutePath).delete();
                                if (!deleted) {
                                    result = false;
                                }
                                continue;
                            }
                        } catch (Exception e5) {
                            e5.toString();
                            result = false;
                            continue;
                        }
                        try {
                            boolean deleted;
                            // Same fallback chain as in branch 0 for MediaStore items that have no
                            // URI.
                            if (item.IsUri) {
                                deleted = FileUtil.deleteImageCREntryForFilePathNoID2(activity.mContext, item.uri, item.AbsolutePath);
                            } else {
                                File file = new File(item.AbsolutePath);
                                Uri uriForFile = FileProvider.getUriForFile(activity.mContext, "com.selvitro.dualcamera.provider", file);
                                deleted = FileUtil.deleteImageCREntryForFilePathNoID2(activity.mContext, uriForFile, item.AbsolutePath);
                                if (!deleted) {
                                    deleted = file.delete();
                                    if (!deleted) {
                                        deleted = file.getCanonicalFile().delete();
                                        if (!deleted) {
                                            deleted = dualApp.context.deleteFile(file.getName());
                                        }
                                    }
                                }
                            }
                            if (!deleted) {
                                result = false;
                            }
                        } catch (Exception e6) {
                            Log.e("dualcameraTAG", e6.toString());
                            result = false;
                        }
                    }
                } catch (Exception e7) {
                    e7.toString();
                    result = false;
                }
                try {
                    // Only below API 30 is a message set, as in branch 1.
                    if (Build.VERSION.SDK_INT < 30) {
                        if (result) {
                            message = activity.mContext.getResources().getString(R.string.askbeforemultipledeletion_message_succeeded);
                        } else {
                            Context context = activity.mContext;
                            message = context != null
                                    ? context.getResources().getString(R.string.askbeforemultipledeletion_message_error)
                                    : activity.getString(R.string.some_error_whilr_deleting);
                        }
                    }
                } catch (Exception e8) {
                    Log.e("dualcameraTAG", e8.toString());
                }
                this.FinalMessage = message;
                return null;
            }
        }
    }

    /**
     * Runs on the UI thread after doInBackground returns. A stored system request is launched
     * first, through the owner, so its answer reaches the owner's onActivityResult under
     * deleteRequestCode; launch errors are only logged. The owner-specific branch then shows
     * FinalMessage when it is not empty and reloads the grid.
     */
    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        if (this.deleteRequest != null) {
            try {
                // Fragment and Activity each have their own startIntentSenderForResult.
                // IllegalStateException is caught because a Fragment throws it when it is no
                // longer attached to an activity.
                if (this.owner instanceof Fragment) {
                    ((Fragment) this.owner).startIntentSenderForResult(this.deleteRequest, this.deleteRequestCode, null, 0, 0, 0, null);
                } else {
                    ((Activity) this.owner).startIntentSenderForResult(this.deleteRequest, this.deleteRequestCode, null, 0, 0, 0, null);
                }
            } catch (IntentSender.SendIntentException | IllegalStateException e) {
                Log.e("dualcameraTAG", e.toString());
            }
        }
        switch (this.classId) {
            case 0: {
                GalleryFragment galleryFragment = (GalleryFragment) this.owner;
                // Nothing happens for a fragment that has lost its context or activity, or whose
                // activity is destroyed; the grid is then not reloaded.
                if (galleryFragment.mContext != null && galleryFragment.getActivity() != null && !galleryFragment.getActivity().isDestroyed()) {
                    try {
                        // mContext is cast to Activity. If it is finishing, the reload is skipped;
                        // if the check or the toast throws, the error is logged and the reload
                        // still runs.
                        if (((Activity) galleryFragment.mContext).isFinishing()) {
                            return;
                        }
                        if (!this.FinalMessage.equals("")) {
                            galleryFragment.ToastMe$6(this.FinalMessage);
                        }
                    } catch (Exception e) {
                        Log.e("dualcameraTAG", e.toString());
                    }
                    // The reload reflects what is on disk now. A launched system request may still
                    // be waiting for the user; GalleryFragment reloads again when its
                    // onActivityResult sees REQUEST_PERM_DELETE with RESULT_OK.
                    galleryFragment.RestartAdapterWithPermission();
                }
                return;
            }
            case 1: {
                ImageGalleryActivity activity = (ImageGalleryActivity) this.owner;
                // Activity owners are checked only for a non-null context, not for being
                // destroyed; a context that is not an Activity makes the cast fail, which is
                // logged before the reload.
                Context context = activity.mContext;
                if (context != null) {
                    try {
                        if (((Activity) context).isFinishing()) {
                            return;
                        }
                        if (!this.FinalMessage.equals("")) {
                            activity.showToast(this.FinalMessage);
                        }
                    } catch (Exception e) {
                        Log.e(activity.TAG, e.toString());
                    }
                    // Reloads even while the system request may still be waiting for the user's
                    // answer.
                    activity.RestartAdapterWithPermission();
                }
                return;
            }
            case 2: {
                ImageGalleryFragment imageGalleryFragment = (ImageGalleryFragment) this.owner;
                if (imageGalleryFragment.mContext != null && imageGalleryFragment.getActivity() != null && !imageGalleryFragment.getActivity().isDestroyed()) {
                    try {
                        if (((Activity) imageGalleryFragment.mContext).isFinishing()) {
                            return;
                        }
                        if (!this.FinalMessage.equals("")) {
                            imageGalleryFragment.showToast(this.FinalMessage);
                        }
                    } catch (Exception e) {
                        Log.e("dualcameraTAG", e.toString());
                    }
                    imageGalleryFragment.RestartAdapterWithPermission();
                }
                return;
            }
            default: {
                VideoGalleryActivity activity = (VideoGalleryActivity) this.owner;
                Context context = activity.mContext;
                if (context != null) {
                    try {
                        if (((Activity) context).isFinishing()) {
                            return;
                        }
                        if (!this.FinalMessage.equals("")) {
                            activity.showToast(this.FinalMessage);
                        }
                    } catch (Exception e) {
                        Log.e("dualcameraTAG", e.toString());
                    }
                    activity.RestartAdapterWithPermission();
                }
                return;
            }
        }
    }

    /**
     * Nothing is prepared before the background work; all input comes from the constructor and the
     * params.
     */
    @Override // android.os.AsyncTask
    public final void onPreExecute() {
    }
}
