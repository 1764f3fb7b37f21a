/*
 * Binds a list of SquareViewItem entries to grid cells, loading each thumbnail and tracking
 * multi-selection by adapter position. onCreateViewHolder inflates one of two layouts based on the
 * IsHuawei flag. onBindViewHolder uses the same flag to choose Picasso or Glide, and falls back to
 * Picasso when setting up the Glide request throws. Selection lives in selected_items; the toggle
 * and clear methods change it and ask for a rebind, and binding reads it to show or hide the
 * checked overlay.
 */
package com.selvitro.dualcamera.zoomablerecycler;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvitro.dualcamera.Editor.EditorRequestListener;
import com.selvitro.dualcamera.OnClickListener;
import com.selvitro.dualcamera.R;
import com.selvitro.dualcamera.SquareViewItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public final class GridAdapter extends RecyclerView.Adapter {
   /**
    * Set once in the constructor from Build.MANUFACTURER, lowercased with Locale.ENGLISH so the
    * comparison does not depend on the device locale.
    */
   public boolean IsHuawei;
   /**
    * When true, the Picasso paths load thumbnails through the video request handler instead of as
    * image files.
    */
   public boolean IsVideo;
   public final Context mContext;
   public final ArrayList mFileList;
   public final View mRootView;
   /**
    * A selected position maps to true; deselecting deletes the key instead of storing false, so
    * size() counts only selected items.
    */
   public final SparseBooleanArray selected_items;
   /**
    * Column count; below 3, each cell shows the file name label.
    */
   public int mSpanCount;
   /**
    * Position last passed to toggleSelection; it is reset to -1 when that position is rebound.
    */
   public int current_selected_idx;
   public final String TAG;

   public OnClickListener onClickListener;

   /**
    * The handler and the Picasso instance are both created on the first video bind and reused by
    * every later cell, so the handler is registered on a single instance.
    */
   public VideoRequestHandler videoRequestHandler;
    public Picasso picassoInstance;

    /**
     * Keeps a reference to the caller's list; the default span count of 2 is overwritten by
     * spanCount.
     */
    public GridAdapter(Context context, View view, ArrayList list, int spanCount, boolean isVideo) {
        this.current_selected_idx = -1;
        this.TAG = "dualcameraTAG";
        this.onClickListener = null;
        this.IsVideo = false;
        this.IsHuawei = false;
        this.mSpanCount = 2;
        this.mContext = context;
        this.mRootView = view;
        this.mFileList = list;
        this.selected_items = new SparseBooleanArray();
        this.mSpanCount = spanCount;
        this.IsVideo = isVideo;
        this.IsHuawei = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("huawei");
    }

    public final void clearSelections() {
        this.selected_items.clear();
        notifyDataSetChanged();
    }

    public final int getItemCount() {
        // A null list counts as empty.
        return this.mFileList == null ? 0 : this.mFileList.size();
    }

    public final long getItemId(int i) {
        // Ids are just positions, so an item's id changes when items are inserted or removed
        // before it.
        return i;
    }

    public final ArrayList getSelectedItems() {
        // Returns the selected positions in ascending order, because SparseBooleanArray keeps its
        // keys sorted; selecting 5 and then 2 yields [2, 5].
        ArrayList list = new ArrayList(this.selected_items.size());

        for(int i = 0; i < this.selected_items.size(); ++i) {
            list.add(this.selected_items.keyAt(i));
        }

        return list;
    }

    public final void  onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        GridItemViewHolder holder = (GridItemViewHolder)viewHolder;
        final SquareViewItem item = (SquareViewItem)this.mFileList.get(position);
        // A null entry leaves the recycled holder unchanged, including the listeners and overlay
        // from its previous position.
        if (item != null) {
            if (this.IsHuawei) {
                try {
                    if (this.IsVideo) {
                        if (this.videoRequestHandler == null) {
                            this.videoRequestHandler = new VideoRequestHandler();
                        }

                        if (this.picassoInstance == null) {
                            // The handler is added before build(), because the built Picasso
                            // instance is created from the builder with that handler registered.
                            Picasso.Builder builder = new Picasso.Builder(this.mContext);
                            builder.addRequestHandler(this.videoRequestHandler);

                            // Build a Picasso instance
                            this.picassoInstance = builder.build();
                        }

                        this.picassoInstance.load("video:" + ((SquareViewItem)this.mFileList.get(position)).AbsolutePath)
                                .fit().error(R.drawable.ic_error).into(holder.Album);
                    } else {
                        File file = new File(((SquareViewItem)this.mFileList.get(position)).AbsolutePath);
                        Picasso.get().load(Uri.fromFile(file)).fit().error(R.drawable.ic_error).into(holder.Album);
                    }
                } catch (Exception e) {
                    Log.e(this.TAG, e.toString());
                }
            } else {
                try {
                    BaseRequestOptions options = new RequestOptions();
                    DownsampleStrategy fitCenter = DownsampleStrategy.FIT_CENTER;
                    options.transform(new CircleCrop());
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.set(GifOptions.DISABLE_ANIMATION, true);
                    options.dontTransform();
                    // Loads item.uri when it is non-null and either the API level is 29 or higher
                    // or the item is flagged IsUri or IsExternal; otherwise it loads AbsolutePath.
                    // For example, API 28 with uri set and both flags false loads the path.
                    if (item.uri != null && (Build.VERSION.SDK_INT >= 29 || item.IsUri || item.IsExternal)) {
                        ((RequestBuilder)Glide.with(this.mContext).load(item.uri).apply(options).error(R.drawable.ic_error)).listener(new EditorRequestListener(4)).into(holder.Album);
                    } else {
                        ((RequestBuilder)Glide.with(this.mContext).load(item.AbsolutePath).apply(options).error(R.drawable.ic_error)).listener(new EditorRequestListener(5)).into(holder.Album);
                    }
                } catch (Exception e) {
                    // Only exceptions thrown while building the Glide request arrive here; the
                    // fallback repeats the Picasso branch.
                    Log.e(this.TAG, e.toString());

                    try {
                        if (this.IsVideo) {
                            if (this.videoRequestHandler == null) {
                                this.videoRequestHandler = new VideoRequestHandler();
                            }

                            if (this.picassoInstance == null) {
                                Picasso.Builder builder = new Picasso.Builder(this.mContext);
                                builder.addRequestHandler(this.videoRequestHandler);

                                // Build a Picasso instance
                                this.picassoInstance = builder.build();
                            }

                            this.picassoInstance.load("video:" + ((SquareViewItem)this.mFileList.get(position)).AbsolutePath)
                                    .fit().error(R.drawable.ic_error).into(holder.Album);
                        } else {
                            File file = new File(((SquareViewItem)this.mFileList.get(position)).AbsolutePath);
                            // Unlike the primary Picasso image path, this call sets no error
                            // drawable.
                            Picasso.get().load(Uri.fromFile(file)).fit().into(holder.Album);
                        }
                    } catch (Exception e2) {
                        Log.e(this.TAG, e2.toString());
                    }
                }
            }

            if (this.mSpanCount < 3) {
                holder.txt_name.setVisibility(0);
                String FullName = item.FileName;

                String Name;

                try {
                    // Keeps the text between the first '-' and the first '.', so IMG-1234.jpg
                    // becomes 1234 and photo.jpg becomes photo. A name with no '.', or with its
                    // first '.' before the first '-', makes substring throw, and the full name is
                    // shown.
                    Name = FullName.substring(FullName.indexOf("-") +1, FullName.indexOf("."));
                } catch (Exception exp) {
                    Name = FullName;
                }

                holder.txt_name.setText(Name);
            } else {
                holder.txt_name.setVisibility(4);
            }

            View album = holder.Album;
            View checkedLayout = holder.lyt_checked;

            // New listeners are attached on every bind so a recycled holder reports its current
            // position.
            album.setOnLongClickListener(new GridAdapter$ItemLongClickListener(this, item, position));
            holder.Album.setOnClickListener(new GridAdapter$ItemClickListener(this, item, position));
            View parentLayout = holder.lyt_parent;
            SparseBooleanArray selectedItems = this.selected_items;
            // The activated state and the checked overlay both follow selected_items; bringToFront
            // puts the overlay on top of its sibling views.
            parentLayout.setActivated(selectedItems.get(position, false));
            if (this.selected_items.get(position, false)) {
                checkedLayout.setVisibility(View.VISIBLE);
                checkedLayout.bringToFront();
                // Whichever branch runs, current_selected_idx is cleared once the toggled position
                // has been rebound.
                if (this.current_selected_idx == position) {
                    this.current_selected_idx = -1;
                }
            } else {
                checkedLayout.setVisibility(View.GONE);
                if (this.current_selected_idx == position) {
                    this.current_selected_idx = -1;
                }
            }
        }
    }

   public final RecyclerView.ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      LayoutInflater inflater = LayoutInflater.from(context);
      View view;
      // The layout choice follows the same flag that decides image loading in onBindViewHolder.
      if (this.IsHuawei) {
         view = inflater.inflate(R.layout.grid_item_huawei, parent, false);
      } else {
         view = inflater.inflate(R.layout.grid_item, parent, false);
      }

      GridItemViewHolder holder = new GridItemViewHolder(view);
      // Views are looked up once here and cached on the holder, so binding makes no findViewById
      // calls.
      holder.Album = (ImageView)view.findViewById(R.id.album);
      holder.lyt_checked = (RelativeLayout)view.findViewById(R.id.lyt_checked);
      LinearLayout imageLayout = (LinearLayout)view.findViewById(R.id.lyt_image);
      holder.lyt_parent = view.findViewById(R.id.lyt_parent);
      holder.txt_name = (TextView)view.findViewById(R.id.txt_name);
      return holder;
   }

   public final void toggleAllSelection() {
      // Marks every position selected, never deselects, and notifies each position separately.
      for(int i = 0; i < this.mFileList.size(); ++i) {
         this.selected_items.put(i, true);
         notifyItemChanged(i);
      }
   }

   public final void toggleSelection(int pos) {
      String.valueOf(pos);
      this.current_selected_idx = pos;
      // A selected position is deleted from the map and an unselected one is added, then only that
      // cell is rebound; toggling 3 twice leaves it unselected.
      if (this.selected_items.get(pos, false)) {
         this.selected_items.delete(pos);
      } else {
         this.selected_items.put(pos, true);
      }

      notifyItemChanged(pos);
   }

}
