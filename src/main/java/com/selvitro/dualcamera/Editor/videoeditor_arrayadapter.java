/*
 * Feeds a RecyclerView with one of two row kinds, picked once by classId. The list constructor
 * sets 1 and uses videoeditor_opengl_item rows with videoeditor_opengl_arrayadapter.ViewHolder.
 * The no-arg constructor sets 0 and uses videoeditor_item rows with this package's holder. In both
 * modes onCreateViewHolder inflates listItemLayout and wires txt, then onBindViewHolder sets the
 * label and a click handler. That handler reads onClickListener at click time, so the listener can
 * be set or replaced after binding. In mode 0 a click reconfigures the editor activity's controls
 * for the chosen filter code.
 */
package com.selvitro.dualcamera.Editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvitro.dualcamera.R;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_arrayadapter;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_item;

import java.util.ArrayList;

public final class videoeditor_arrayadapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements must match the mode: videoeditor_item for classId 0,
     * videoeditor_opengl_item otherwise, or the casts in onBindViewHolder throw
     * ClassCastException.
     */
    public ArrayList itemList;
    /**
     * Typed as Object because its type depends on the mode: EditorItemListener in mode 0,
     * videoeditor_opengl_arrayadapter.OnClickListener otherwise; null makes clicks do nothing.
     */
    public Object onClickListener;
    public int listItemLayout;
    public final int classId;

    public videoeditor_arrayadapter(ArrayList itemList) {
        classId = 1;
        onClickListener = null;
        listItemLayout = R.layout.videoeditor_list_item;
        this.itemList = itemList;
    }

    /**
     * Leaves itemList and onClickListener null and listItemLayout 0, so a caller must assign the
     * list and a real layout id before the RecyclerView creates rows; until the list is set
     * getItemCount reports 0.
     */
    public videoeditor_arrayadapter() {
        this.classId = 0;
    }

    @Override
    public final int getItemCount() {
        // Both branches count the same way; a null list yields 0 rather than throwing.
        switch (classId) {
            case 0: {
                if (itemList == null) {
                    return 0;
                }
                else {
                    return itemList.size();
                }
            }
            default: {
                if (itemList == null) {
                    return 0;
                }
                else {
                    return itemList.size();
                }
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (classId) {
            case 0: {
                videoeditor_arrayadapter$ViewHolder localViewHolder = (videoeditor_arrayadapter$ViewHolder) holder;
                final videoeditor_item item = (videoeditor_item) itemList.get(position);
                localViewHolder.txt.setText(item.name);
                localViewHolder.txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        EditorItemListener listener = (EditorItemListener) onClickListener;
                        if (listener != null) {
                            VideoEditorActivity activity = listener.activity;
                            // The filter type is recorded before any control changes, so even
                            // codes with no branch of their own below still select the filter.
                            activity.selectedFilterType = item.mFilter;
                            // Codes 3, 7, 8 and 10 share the seekbar panel; of the rest, 9, 5 and
                            // 11 each show their own group, and any other code hides every
                            // control. Codes 9, 5 and 11 leave the seekbar as it was.
                            if (item.mFilter != 3 && item.mFilter != 8 && item.mFilter != 10 && item.mFilter != 7) {
                                if (item.mFilter == 9) {
                                    activity.radColorGroup.setVisibility(View.VISIBLE);
                                    activity.radSettingsGroup.setVisibility(View.VISIBLE);
                                    activity.radFontSizeGroup.setVisibility(View.VISIBLE);
                                    activity.radRotate.setVisibility(View.GONE);
                                    activity.radFasterGroup.setVisibility(View.GONE);
                                } else if (item.mFilter == 5) {
                                    activity.radRotate.setVisibility(View.VISIBLE);
                                    activity.radColorGroup.setVisibility(View.GONE);
                                    activity.radFasterGroup.setVisibility(View.GONE);
                                    activity.radSettingsGroup.setVisibility(View.GONE);
                                    activity.radFontSizeGroup.setVisibility(View.GONE);
                                } else if (item.mFilter == 11) {
                                    activity.radFasterGroup.setVisibility(View.VISIBLE);
                                    activity.radRotate.setVisibility(View.GONE);
                                    activity.radColorGroup.setVisibility(View.GONE);
                                    activity.radSettingsGroup.setVisibility(View.GONE);
                                    activity.radFontSizeGroup.setVisibility(View.GONE);
                                }
                                else {
                                    // Fallback for codes with no settings, for example 0: the
                                    // seekbar, its label and all five groups are hidden.
                                    activity.seekbar.setVisibility(View.GONE);
                                    activity.radFasterGroup.setVisibility(View.GONE);
                                    activity.txtseekbar.setVisibility(View.GONE);
                                    activity.radColorGroup.setVisibility(View.GONE);
                                    activity.radSettingsGroup.setVisibility(View.GONE);
                                    activity.radFontSizeGroup.setVisibility(View.GONE);
                                    activity.radRotate.setVisibility(View.GONE);
                                }
                            }
                            else {
                                // Each time one of these filters is picked the slider restarts at
                                // 35 with its label set to match, e.g. picking code 8 after moving
                                // the slider to 70 shows 35 again.
                                activity.seekbar.setVisibility(View.VISIBLE);
                                activity.seekbar.setProgress(35);
                                activity.txtseekbar.setVisibility(View.VISIBLE);
                                activity.txtseekbar.setText("35");
                                activity.radColorGroup.setVisibility(View.GONE);
                                activity.radSettingsGroup.setVisibility(View.GONE);
                                activity.radFontSizeGroup.setVisibility(View.GONE);
                                activity.radRotate.setVisibility(View.GONE);
                                activity.radFasterGroup.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                return;
            }
            default: {
                // The holder must come from the default branch of onCreateViewHolder, which builds
                // this type.
                videoeditor_opengl_arrayadapter.ViewHolder localViewHolder = (videoeditor_opengl_arrayadapter.ViewHolder) holder;
                final videoeditor_opengl_item item = (videoeditor_opengl_item) itemList.get(position);
                localViewHolder.txt.setText(item.name);
                // The listener gets the bound position, so a row moved without rebinding reports
                // its old index. (This is SpacePhotoGalleryAdapter$ClickListener's editor case, written here so
                // that this adapter does not need the gallery pager adapters that class casts to.)
                localViewHolder.txt.setOnClickListener(v -> {
                    // Read on each click like the mode 0 listener, so it may be assigned after the
                    // row was bound.
                    videoeditor_opengl_arrayadapter.OnClickListener listener =
                            (videoeditor_opengl_arrayadapter.OnClickListener) onClickListener;
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                });
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (classId) {
            case 0: {
                // listItemLayout must contain views with ids row_item and row_item_image; txt is
                // assigned after the holder is built, so it is still null inside the holder's
                // constructor.
                View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
                videoeditor_arrayadapter$ViewHolder holder = new videoeditor_arrayadapter$ViewHolder(view);
                // Whole-row clicks go to the holder's own onClick, while label clicks go to the
                // handler installed in onBindViewHolder.
                view.setOnClickListener(holder);
                holder.txt = view.findViewById(R.id.row_item);
                ImageView imageView = view.findViewById(R.id.row_item_image);
                return holder;
            }
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
                videoeditor_opengl_arrayadapter.ViewHolder holder = new videoeditor_opengl_arrayadapter.ViewHolder(view);
                // Same wiring as mode 0, but with the holder type that the classId 1 bind branch
                // casts to.
                view.setOnClickListener(holder);
                holder.txt = view.findViewById(R.id.row_item);
                ImageView imageView = view.findViewById(R.id.row_item_image);
                return holder;
            }
        }

    }
}
