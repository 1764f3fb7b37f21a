package com.selvitro.dualcamera;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The collected frames as a list of pictures; tapping one shows it over the preview. */
public class BitmapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<Bitmap> bitmaps;
    public final CameraXActivity activity;

    public BitmapAdapter(List<Bitmap> bitmaps, CameraXActivity activity) {
        this.bitmaps = bitmaps;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        int size = Math.round(96 * parent.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Bitmap bitmap = bitmaps.get(position);
        ((ImageView) holder.itemView).setImageBitmap(bitmap);
        holder.itemView.setOnClickListener(v -> {
            activity.overlay2.updateMap(bitmap);
            // the first pick ends the front pass: the back camera comes up under the picked frame
            if (!activity.btnCamera.isEnabled()) {
                activity.flipCamera();
                activity.runOnUiThread(new RecordButtonUpdater(activity, 1));
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }
}
