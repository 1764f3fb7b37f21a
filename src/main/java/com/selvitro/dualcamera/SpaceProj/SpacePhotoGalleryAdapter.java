/*
 * Backs a ViewPager of full-size photos, one page per SquareViewItem in mFiles. instantiateItem
 * inflates pager_item, has Glide load the item's AbsolutePath with the launcher icon as the error
 * image, adds the page to the pager and wires the share, info and delete buttons with the page's
 * index. The static helpers build the delete confirmation and show toasts, and both work through
 * the activity held in mContext. mContext, mFiles and mLayoutInflater must be set before the pager
 * asks for pages.
 */
package com.selvitro.dualcamera.SpaceProj;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.selvitro.dualcamera.CameraXClickListener4;
import com.selvitro.dualcamera.R;
import com.selvitro.dualcamera.SquareViewItem;
import com.selvitro.dualcamera.zoomablerecycler.GridAdapter$ItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public final class SpacePhotoGalleryAdapter extends PagerAdapter {

    public SpacePhotoActivity mContext;

    /**
     * Raw list of SquareViewItem entries; every access casts the element, and its size is the page
     * count.
     */
    public ArrayList mFiles;
    /**
     * True while the details overlay is hidden; one flag serves all pages and is flipped by
     * SpacePhotoGalleryAdapter$ClickListener.
     */
    public boolean IsTextHide;
    public LayoutInflater mLayoutInflater;
    /**
     * Page index the gallery reloads at after a deletion.
     */
    public int mPosition;
    /**
     * Tap on a page (share). While it is set, mContext also gets the toasts and the reload after
     * deletion; null skips both.
     */
    public View.OnClickListener onClickListener;

    /**
     * Builds the delete confirmation. Confirm runs SpacePhotoGalleryAdapter$DeleteConfirmListener, which deletes the
     * entry at itemPosition and reloads the gallery.
     */
    public static AlertDialog _access$000(SpacePhotoGalleryAdapter adapter, SpacePhotoActivity activity, String kvrDir,
            String shortFileName, int itemPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialogTheme);
        builder.setTitle("Confirm deletion");
        builder.setMessage(activity.getString(R.string.deletion_are_you_sure) + shortFileName);
        builder.setIcon(R.drawable.ic_baseline_delete_24);
        builder.setPositiveButton("Confirm",
                new SpacePhotoGalleryAdapter$DeleteConfirmListener(adapter, kvrDir, activity, itemPosition, shortFileName));
        builder.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());
        // Returns the dialog without showing it; the caller must call show().
        return builder.create();
    }

    /**
     * Shows the message as a long toast and logs it, but only while onClickListener is set and the
     * activity is not finishing. Every exception is caught, so callers need no guard of their own.
     */
    public static void _access$200(SpacePhotoGalleryAdapter adapter, String message) {
        try {
            View.OnClickListener listener = adapter.onClickListener;
            if (listener != null) {
                SpacePhotoActivity activity = adapter.mContext;
                try {
                    if (!activity.isFinishing()) {
                        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        Log.e("dualcameraTAG", message);
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page root itself as the key, so a page matches only its own
        // view. The cast requires pager_item's root to be a ConstraintLayout.
        return view == ((ConstraintLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup viewPager, int position, Object object) {
        // Removes the view that instantiateItem added, using the key object, which is that same
        // view.
        viewPager.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup viewPager, final int itemPosition) {

        // attachToRoot is false so that addView below attaches the page exactly once while the
        // pager's layout params still apply.
        View view = mLayoutInflater.inflate(R.layout.pager_item, viewPager, false);
        ImageView fullImageView = view.findViewById(R.id.imageView);

        ImageView imageViewshare = view.findViewById(R.id.pagervideo_menu_share);
        ImageView imageViewinfo = view.findViewById(R.id.pagervideo_menu_info);
        ImageView imageViewdelete = view.findViewById(R.id.pagervideo_menu_delete);

        BaseRequestOptions skipMemoryCacheOptions = new RequestOptions();
        skipMemoryCacheOptions = skipMemoryCacheOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        skipMemoryCacheOptions.set(GifOptions.DISABLE_ANIMATION, true);

        RequestOptions ro = new RequestOptions().transform(new RoundedCorners(30));

        ((RequestBuilder) ((RequestBuilder) Glide.with(mContext).load(((SquareViewItem) mFiles.get(itemPosition)).AbsolutePath)
                .error(R.mipmap.ic_launcher)).
                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(fullImageView);

        // The page-tap listener may be null, which leaves the photo without a click handler.
        fullImageView.setOnClickListener(onClickListener);

        // PagerAdapter requires the page to be added to the container here, before it is returned
        // as the key.
        viewPager.addView(view);

        imageViewinfo.setOnClickListener(new CameraXClickListener4(1));

        imageViewdelete.setOnClickListener(new GridAdapter$ItemClickListener(this, itemPosition, 1));

        // toggles the file details overlay
        imageViewinfo.setOnClickListener(new SpacePhotoGalleryAdapter$ClickListener(this, itemPosition, view, 0));


        imageViewshare.setOnClickListener(new GridAdapter$ItemClickListener(this, itemPosition, 2));

        return view;
    }
}
