/*
 * Builds a ViewPager page for each video in a list of SquareViewItem records and wires the buttons
 * on that page: info, trim, edit, delete, share and play. Each page shows a thumbnail. The
 * thumbnail comes from Picasso with a VideoRequestHandler when IsHuawei is set. Otherwise it comes
 * from Glide, with Picasso as the fallback if Glide throws. The click handlers start other
 * activities through the host SpaceVideoActivity with request codes 3001, 3002, 3003 and 9900, so
 * results come back to that activity. The handlers also write the host's position field and call
 * its reload and toast methods. IsHuawei and supportsEs2 are read only while a page is being
 * built, so they must be set before pages are created.
 */
package com.selvitro.dualcamera.SpaceProj;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.documentfile.provider.DocumentFile;

import com.selvitro.dualcamera.Editor.EditorRequestListener;
import com.selvitro.dualcamera.Editor.VideoEditorActivity;
import com.selvitro.dualcamera.FileUtil;
import com.selvitro.dualcamera.R;
import com.selvitro.dualcamera.SquareViewItem;
import com.selvitro.dualcamera.TrimmerActivity;
import com.selvitro.dualcamera.zoomablerecycler.VideoRequestHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public final class SpaceVideoGalleryAdapter extends PagerAdapter {
    /**
     * When true, thumbnails load only through Picasso and the Glide path is skipped. Pages that
     * already exist keep the loader they were built with.
     */
    public boolean IsHuawei = false;
    public boolean IsTextHide ;
    public Activity mContext;
    public ArrayList<SquareViewItem> mFiles;
    /**
     * The host activity. It receives position updates, ReloadSpaceVideoGallery calls and ToastMe$3
     * messages, and it is null-checked before each use in the handlers.
     */
    public SpaceVideoActivity onClickListener;
    /**
     * Overwritten with each position passed to instantiateItem. The delete handler then adjusts it
     * and hands it to the host as the page to reload.
     */
    public int mPosition;
    public LayoutInflater mLayoutInflater;
    /**
     * Created lazily, on the first page that needs Picasso, and then shared by every later page.
     */
    public VideoRequestHandler videoRequestHandler;
    public String TAG = "SpaceVideoGalleryAdapter";
    /**
     * Built once with videoRequestHandler registered, then reused so each page does not build its
     * own Picasso.
     */
    public Picasso picassoInstance;
    /**
     * When false, the edit button on every new page is disabled and gets no click listener.
     */
    public boolean supportsEs2;

    public SpaceVideoGalleryAdapter(Activity context, ArrayList<SquareViewItem> files, int position,SpaceVideoActivity onClickListener) {
        mContext = context;
        mFiles = files;
        mPosition = position;
        this.onClickListener = onClickListener;
        // The inflater comes from the activity, so inflated pages use the activity's theme.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One page per list item, so an empty list gives a pager with no pages.
        return mFiles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares identity with the object returned by instantiateItem, which is the inflated
        // root. The cast therefore requires the root of pager_video_item to be a ConstraintLayout.
        return view == ((ConstraintLayout) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, because the view is added to the container explicitly
        // further down.
        View itemView = mLayoutInflater.inflate(R.layout.pager_video_item, container, false);
        mPosition = position;
        ImageView imageView = itemView.findViewById(R.id.imageView);
        ImageView imageView2 = itemView.findViewById(R.id.pagervideo_menu_share);

        ImageView imageView3 = itemView.findViewById(R.id.pagervideo_menu_info);
        ImageView imageView4 = itemView.findViewById(R.id.pagervideo_menu_delete);
        ImageView imageView5 = itemView.findViewById(R.id.pagervideo_menu_edit);
        ImageView imageView7 = itemView.findViewById(R.id.pagervideo_menu_trim);

        // Picasso-only path. Any exception here is just logged and the page is left without a
        // thumbnail.
        if (IsHuawei) {
            try {
                //handle Huawei
                if (videoRequestHandler == null) {
                    videoRequestHandler = new VideoRequestHandler();
                }
                if (picassoInstance == null) {
                    // Registering the handler on the builder lets loads with the "video:" prefix
                    // below reach it.
                    Picasso.Builder p = new Picasso.Builder(mContext);
                    p.addRequestHandler(videoRequestHandler);
                    picassoInstance = p.build();
                }
                SquareViewItem item = mFiles.get(position);
                videoRequestHandler.getClass();//  RequestHandler.VIDEO_SCHEME;

                // The request string is the prefix plus the stored path, e.g. "/storage/x.mp4"
                // becomes "video:/storage/x.mp4". A failed load shows the error drawable.
                picassoInstance.load("video:" + item.AbsolutePath)
                        .error(R.drawable.ic_error)
                        .into(imageView);

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                // try using glide
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .set(GifOptions.DISABLE_ANIMATION, true);

                SquareViewItem item = mFiles.get(position);

                // Loads by uri for external items, or for uri items on API 29 and later. Otherwise
                // it loads by path. For example, API 28 with IsUri true and IsExternal false loads
                // by path.
                if (item.IsExternal || (Build.VERSION.SDK_INT >= 29 && item.IsUri)) {
                    // android 10 or higher

                    Glide.with(mContext.getApplicationContext())
                            .load(item.uri)
                            .listener(new EditorRequestListener(2))
                            .apply(options)
                            .error(R.drawable.ic_error)
                            .into(imageView);

                } else {
                    Glide.with(mContext.getApplicationContext())
                            .load(item.AbsolutePath)
                            .listener(new EditorRequestListener(3))
                            .apply(options)
                            .error(R.drawable.ic_error)
                            .into(imageView);
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
                // picasso
                try {
                    //handle Failed to use Glide
                    if (videoRequestHandler == null) {
                        videoRequestHandler = new VideoRequestHandler();
                    }
                    if (picassoInstance == null) {
                        Picasso.Builder p = new Picasso.Builder(mContext);
                        p.addRequestHandler(videoRequestHandler);
                        picassoInstance = p.build();
                    }

                    SquareViewItem item = mFiles.get(position);

                    videoRequestHandler.getClass();//  RequestHandler.VIDEO_SCHEME;
                    Picasso picassoInstance2 = picassoInstance;

                    // Unlike the Huawei path, fit() scales the image to the ImageView bounds,
                    // which defers the load until the view has been measured.
                    picassoInstance2.load("video:" + item.AbsolutePath)
                            .fit()
                            .error(R.drawable.ic_error)
                            .into(imageView);

                } catch (Exception e2) {
                    Log.e(TAG, e2.toString());
                }
            }
        }

        // The page must be in the container before the ViewPager can display it. The listeners
        // below only capture position and do not depend on this order.
        container.addView(itemView);

        // The info button is handled by SpacePhotoGalleryAdapter$ClickListener, which is given
        // this adapter, the position, the page view and 1.
        imageView3.setOnClickListener(new SpacePhotoGalleryAdapter$ClickListener(this
                , position,itemView , 1));

        imageView7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // trim
                SquareViewItem sqItem = mFiles.get(position);

                try {
                    String localAP = sqItem.AbsolutePath;
                    Intent intent =
                            new Intent(mContext, TrimmerActivity.class);

                    intent.putExtra("POSITION", position);
                    intent.putExtra("sqItem.AbsolutePath", sqItem.AbsolutePath);
                    intent.putExtra("sqItem.IsUri", sqItem.IsUri);
                    intent.putExtra("sqItem.FileName", sqItem.FileName);

                    // A path-only item gets a content uri through the app's FileProvider
                    // authority. getUriForFile throws for paths outside the provider's configured
                    // roots, and that lands in the catch below, so the trimmer is not started.
                    if (sqItem.uri != null) {
                        intent.putExtra("sqItem.uri", sqItem.uri.toString());
                    } else {
                        File f = new File(localAP);
                        Uri uri = FileProvider.getUriForFile(mContext, "com.selvitro.dualcamera.provider", f);
                        intent.putExtra("sqItem.uri", uri.toString());
                    }

                    intent.putExtra("sqItem.IsExternal", sqItem.IsExternal); // Tell Trimmer Activity to load from external storage
                    // Copies the uri string just stored, so EXTRA_VIDEO_PATH and "sqItem.uri"
                    // always hold the same value.
                    intent.putExtra("EXTRA_VIDEO_PATH", intent.getStringExtra("sqItem.uri")); // the trimmer's input
                    // The result goes to the host activity's onActivityResult under request code
                    // 3001.
                    mContext.startActivityForResult( intent, 3001);

                } catch (Throwable t) {
                    // Any failure only discards the click: the string is built and dropped, and
                    // nothing is logged.
                    t.toString();
                }




            }
        });

        //
        if (supportsEs2 == false) {
            // With no listener attached, the edit button does nothing when clicked.
            imageView5.setEnabled(false);
        } else {
            imageView5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // VideoEditorActivity
                    SquareViewItem sqItem = mFiles.get(position);

                    try {
                        String localAP = sqItem.AbsolutePath;
                        Intent intent =
                                new Intent(mContext, VideoEditorActivity.class);

                        intent.putExtra("POSITION", position);
                        intent.putExtra("sqItem.AbsolutePath", sqItem.AbsolutePath);
                        intent.putExtra("sqItem.IsUri", sqItem.IsUri);
                        intent.putExtra("sqItem.FileName", sqItem.FileName);

                        if (sqItem.uri != null) {
                            intent.putExtra("sqItem.uri", sqItem.uri.toString());
                        } else {

                            // Unlike trim, a provider failure here is only logged, and the editor
                            // is still prepared without a "sqItem.uri" extra.
                            try {
                                File f = new File(localAP);
                                Uri uri = FileProvider.getUriForFile(mContext, "com.selvitro.dualcamera.provider", f);
                                intent.putExtra("sqItem.uri", uri.toString());
                            }catch (Exception e) {
                                Log.e(TAG, e.toString());

                            }
                        }

                        intent.putExtra("sqItem.IsExternal", sqItem.IsExternal); // Tell Editor Activity to load from external storage

                        // Reads metadata before launching. If setDataSource throws, the catch at
                        // the end of this block runs and the editor is not started.
                        try {
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            // On API 29 and later the retriever reads through sqItem.uri, or the
                            // provider uri built above when that is null for a path-only item.
                            if (Build.VERSION.SDK_INT >= 29 || sqItem.IsUri || sqItem.IsExternal) {
                                // Android 10 or newer, or a content uri

                                mmr.setDataSource(mContext, sqItem.uri != null ? sqItem.uri : Uri.parse(intent.getStringExtra("sqItem.uri")));
                            } else {
                                //Android 9 or lower
                                Uri srcUri = Uri.fromFile(new File(localAP));
                                // On API 28 and lower, a path-only internal item is read through a
                                // plain file uri built from its path.
                                mmr.setDataSource(mContext, srcUri);

                            }
                            MediaExtractor mex = new MediaExtractor();
                            try {
                                // Returns null when the file carries no location tag.
                                String cameraLocationValue = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);

                                // The editor always receives the "sqItem.Location" key. It is
                                // empty when there is no location.
                                if ((cameraLocationValue == null) || cameraLocationValue.equals("")) {
                                    intent.putExtra("sqItem.Location", ""); //No GPS location in this video file

                                } else {

                                    // The location string is ISO 6709 style, e.g.
                                    // "+32.0853+034.7818/": the last sign starts the longitude.
                                    int decimalPoint = Math.max(cameraLocationValue.lastIndexOf('-'), cameraLocationValue.lastIndexOf('+'));

                                    // Keeps the leading sign: "+32.0853+034.7818/" gives latitude
                                    // "+32.0853". If no second sign is found substring throws, which
                                    // the catch below turns into an empty location.
                                    String latitude = cameraLocationValue.substring(0, decimalPoint);
                                    // Drops the trailing character, the '/' terminator in the
                                    // example, giving "+034.7818".
                                    String longitude = cameraLocationValue.substring(decimalPoint, cameraLocationValue.length() - 1);

                                    // Continuing the example above, the stored value is
                                    // "Lat:+32.0853 Long:+034.7818".
                                    intent.putExtra("sqItem.Location", "Lat:" + latitude + " Long:" + longitude);
                                }
                            } catch (Exception e) {
                                // A malformed location string still lets the editor start, just
                                // with an empty location.
                                Log.e(TAG, e.toString());
                                intent.putExtra("sqItem.Location", "");

                            }
                            // Reached only after the location extra has been set on one of the
                            // paths above. The result arrives under request code 3002.
                            mContext.startActivityForResult( intent, 3002);

                        } catch (Exception e) {
                            e.toString();
                        }

                    } catch (Exception e1) {
                        e1.toString();
                    }
                }
            });
        }
        //
        //deletion menu button
        imageView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                try {
                    final SquareViewItem sqItem = mFiles.get(position);

                    // Shows the app's own confirmation dialog on API 29 and lower, for external
                    // items, or for items without a uri. Otherwise it asks the system through
                    // MediaStore. For example, on API 33 a uri item that is not external takes the
                    // system path.
                    if ((Build.VERSION.SDK_INT < 30) || (sqItem.IsExternal) || (! sqItem.IsUri)) {

                        final String localAP = sqItem.AbsolutePath;
                        final String shortFileName = sqItem.FileName;
                        // Copied into finals so the dialog callback uses the values as they were
                        // when the button was clicked.
                        final int itemPosition = position;
                        final Context context = mContext;
                        MaterialAlertDialogBuilder ab = new MaterialAlertDialogBuilder(context, 0);

                        // The file name is appended directly after the localized question text.
                        ab.setTitle(context.getResources().getString(R.string.space_photo_confirm_deletion_title))
                                .setMessage(context.getResources().getString(R.string.deletion_are_you_sure) + shortFileName)
                                .setIcon(R.drawable.ic_delete)

                                .setPositiveButton(context.getResources().getString(R.string.space_photo_confirm_deletion_confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dc, int which) {

                                        try {
                                            // The item is looked up again when the user confirms,
                                            // using the position captured when the dialog was
                                            // opened.
                                            SquareViewItem sqItem = mFiles.get(itemPosition);

                                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                                            boolean isExternalMode = sharedPref.getBoolean("checkBoxSaveOnExternal", false);
                                            boolean isHiddenInternal = sharedPref.getBoolean("checkBoxSaveOnHiddenInternal", false);

                                            // In external mode the file is looked up by short name
                                            // in the document tree whose uri is stored under
                                            // "UriDir" in preferences.
                                            if (isExternalMode) {
                                                SharedPreferences sharedP = PreferenceManager.getDefaultSharedPreferences(context);
                                                String UriDirS = sharedP.getString("UriDir","");
                                                Uri uri = null;
                                                if (! UriDirS.equals("")) {
                                                    uri = Uri.parse(UriDirS);
                                                }

                                                DocumentFile rootDoc = DocumentFile.fromTreeUri(context, uri);
                                                String fileNameDel = sqItem.FileName;

                                                DocumentFile fileDoc = rootDoc.findFile(shortFileName);

                                                if (fileDoc.isFile()) {
                                                    // Success shifts mPosition back one page, stopping
                                                    // at 0, and reloads the host at that position.
                                                    // Control then still falls through to the common
                                                    // toast and refresh steps below.
                                                    boolean deleted = fileDoc.delete();
                                                    if (deleted) {
                                                        String s = String.valueOf(deleted);
                                                        // Update images in array list
                                                        if (mPosition > 0) {
                                                            mPosition -= 1;
                                                        }

                                                        if (onClickListener != null) {
                                                            SpaceVideoActivity activity = onClickListener;
                                                            activity.position = mPosition;
                                                            activity.ReloadSpaceVideoGallery(mPosition);
                                                        }
                                                    } else {
                                                        try {
                                                            if (onClickListener != null) {
                                                                // Failure is reported only as a toast. Nothing is
                                                                // removed from mFiles here.
                                                                onClickListener.ToastMe$3(context.getResources().getString(R.string.gallery_adapter_deletion_failed));
                                                            }
                                                        } catch (Exception e) {
                                                            e.toString();
                                                        }
                                                    }

                                                } else {
                                                    try {
                                                        if (onClickListener != null) {
                                                            onClickListener.ToastMe$3(context.getResources().getString(R.string.gallery_adapter_deletion_failed));
                                                        }
                                                    } catch (Exception e) {
                                                        e.toString();
                                                    }
                                                }

                                            } else {
                                                // Internal mode. MediaStore or uri items are removed
                                                // through FileUtil using the item's own uri when
                                                // IsUri is set, and a FileProvider uri built from
                                                // the path otherwise.
                                                if (sqItem.IsMediaStoreQ || sqItem.IsUri) {

                                                    try {

                                                        final File f = new File(sqItem.AbsolutePath);
                                                        // This uri is built even when IsUri is set. If
                                                        // getUriForFile throws, the exception is logged and
                                                        // FileUtil is never called.
                                                        Uri resultUri = FileProvider.getUriForFile(context, "com.selvitro.dualcamera.provider", f);

                                                        if (sqItem.IsUri) {
                                                            FileUtil.deleteImageCREntryForFilePathNoID2(context, sqItem.uri, sqItem.AbsolutePath);
                                                        } else {
                                                            FileUtil.deleteImageCREntryForFilePathNoID2(context, resultUri, sqItem.AbsolutePath);
                                                        }
                                                    } catch (Exception e) {
                                                        Log.e(TAG, e.toString());
                                                    }
                                                } else {
                                                    String s = sqItem.AbsolutePath;

                                                    File f = new File(sqItem.AbsolutePath);
                                                    // The boolean result is not checked, and the toast
                                                    // below is shown either way.
                                                    f.delete();
                                                }
                                            }

                                            try {
                                                if (onClickListener != null) {
                                                    // Names the full stored path, not the short file
                                                    // name used in the dialog.
                                                    onClickListener.ToastMe$3("Dual Camera Pro - "+localAP+" deleted");
                                                }
                                            } catch (Exception e) {
                                                e.toString();
                                            }

                                            //refresh
                                            if (mPosition == mFiles.size()) {
                                                if (mPosition > 0) {
                                                    mPosition -= 1;
                                                }
                                            }
                                            // The host's position is set before
                                            // ReloadSpaceVideoGallery, and both use the adjusted
                                            // mPosition.
                                            if (onClickListener != null) {
                                                SpaceVideoActivity activity = onClickListener;
                                                activity.position = mPosition;
                                                activity.ReloadSpaceVideoGallery(mPosition);
                                            }

                                        } catch (Exception e) {
                                            // Any exception in the steps above ends in the generic
                                            // deletion error toast. The host is not reloaded in
                                            // that case.
                                            try {
                                                if (onClickListener != null) {
                                                    onClickListener.ToastMe$3(context.getResources().getString(R.string.error_deletion_file));
                                                }
                                            } catch (Exception e2) {
                                                e2.toString();
                                            }
                                            e.toString();
                                        }
                                        try {
                                            // Dismisses only a dialog that is still showing, on an
                                            // activity that is not finishing. The cast holds
                                            // because context is mContext, an Activity.
                                            if ((context != null)
                                                    && (dc != null)
                                                    && ((Dialog) dc).isShowing()
                                                    && (!((Activity) context).isFinishing())) {
                                                dc.dismiss();
                                            }
                                        } catch (Exception e2) {
                                            Log.e(TAG, e2.toString());
                                        }
                                    }
                                });
                        // Cancel only closes the dialog. No file or list state is touched.
                        ab.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());
                        AlertDialog ad = ab.create();
                        ad.show();

                    } else {
                        // Api 30 or higher and non-external camera mode
                        try {
                            // The MediaStore request APIs take a collection, which here holds just
                            // this item's uri.
                            ArrayList<Uri> collection = new ArrayList<Uri>();
                            collection.add(sqItem.uri);
                            PendingIntent pi;

                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                            // The preference defaults to true, so the trash request is used unless
                            // it has been turned off.
                            boolean useTrash = sharedPref.getBoolean("pref_test_android11_recycle_bin", true);

                            // createTrashRequest needs API 30. This branch is reached only on API
                            // 30 or later anyway, so the version check mirrors the outer
                            // condition. Passing true asks to move the item into the trash.
                            if (useTrash && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)) {
                                pi = MediaStore.createTrashRequest(mContext.getContentResolver(), collection, true);
                            } else {
                                pi = MediaStore.createDeleteRequest(mContext.getContentResolver(), collection);
                            }

                            try {
                                // The system shows its own confirmation. The outcome comes back to
                                // the host activity under request code 9900, and nothing is
                                // reloaded from here.
                                mContext.startIntentSenderForResult(pi.getIntentSender(), 9900, null, 0, 0, 0, null);

                            } catch (IntentSender.SendIntentException sie) {
                                Log.e(TAG, sie.toString());
                            }
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The flag lets the receiving app read the content uri. setFlags replaces any
                    // flags set before it.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Shares the stored uri only when it is non-null and IsUri is set. Otherwise
                    // it shares a FileProvider uri built from the path.
                    if (mFiles.get(position).uri != null && (mFiles.get(position).IsUri == true)) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, mFiles.get(position).uri);
                        shareIntent.setDataAndType(mFiles.get(position).uri, "video/*");

                    } else {
                        String p = mFiles.get(position).AbsolutePath;
                        File f = new File(mFiles.get(position).AbsolutePath);
                        Uri uri = FileProvider.getUriForFile(mContext, "com.selvitro.dualcamera.provider", f);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setDataAndType(uri, "video/*");
                    }

                    // When no app can handle the share, the click does nothing and shows no
                    // message.
                    if (shareIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        });

// click -->  video player
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                try {

                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                    boolean isExternal = sharedPref.getBoolean("checkBoxIsExternalGallery", true);

                    // The action given to the constructor is replaced on the next line, so the
                    // intent is sent as ACTION_VIEW.
                    Intent startIntent = new Intent("com.selvitro.dualcamera");
                    startIntent.setAction(android.content.Intent.ACTION_VIEW);
                    String PlayPosition = String.valueOf(position);

                    // Chooses between the stored uri and a FileProvider uri using the same rule as
                    // the share button.
                    if (mFiles.get(position).uri != null && (mFiles.get(position).IsUri == true)) {
                        startIntent.setDataAndType(mFiles.get(position).uri, "video/*");

                    } else {
                        String p = mFiles.get(position).AbsolutePath;
                        File f = new File(mFiles.get(position).AbsolutePath);
                        Uri uri = FileProvider.getUriForFile(mContext, "com.selvitro.dualcamera.provider", f);

                        startIntent.setDataAndType(uri, "video/*");
                    }
                    // Added after the data is set. It grants the player read access to the content
                    // uri.
                    startIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    if (startIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        try {
                            // Player results come back under request code 3003. A launch failure
                            // is only logged.
                            mContext.startActivityForResult(startIntent, 3003);

                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    } else {
                        // Install video player
                        try {
                            if (onClickListener != null) {
                                // Shown when no installed app resolves the view intent.
                                onClickListener.ToastMe$3("install video player");
                            }
                        } catch (Exception e) {
                            e.toString();
                        }

                    }


                    if (onClickListener != null) {
                        // Records the clicked page on the host whether or not a player was
                        // started.
                        onClickListener.position = position;
                    }
                } catch (Exception e) {
                    android.util.Log.e(TAG, e.toString());
                }
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view returned by instantiateItem, so removing it detaches the
        // whole page.
        container.removeView((View) object);
    }

}
