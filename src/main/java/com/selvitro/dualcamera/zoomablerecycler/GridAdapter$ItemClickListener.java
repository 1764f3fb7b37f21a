/*
 * Routes a tap to one of three actions, chosen by a kind that is fixed at construction. The
 * GridAdapter constructor always sets kind 0, which forwards the stored position to that adapter's
 * onClickListener. The gallery constructor takes kind from its caller: 1 shows the dialog that the
 * gallery adapter's helper builds for that file, and any other value sends the file through a
 * share intent. Each branch does its work inside a try block that catches Exception.
 */
package com.selvitro.dualcamera.zoomablerecycler;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.selvitro.dualcamera.OnClickListener;
import com.selvitro.dualcamera.SpaceProj.SpacePhotoGalleryAdapter;
import com.selvitro.dualcamera.SquareViewItem;

import java.io.File;

// Shared click listener: 0 = grid item click, 1 = space gallery item dialog, other = space gallery share
public final class GridAdapter$ItemClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Typed as Object because it holds either adapter type; onClick casts it according to kind, so
     * kind and owner must agree.
     */
    public final Object owner;
    public final int position;

    public GridAdapter$ItemClickListener(SpacePhotoGalleryAdapter adapter, int position, int kind) {
        this.kind = kind;
        this.owner = adapter;
        this.position = position;
    }

    /**
     * Used by GridAdapter.onBindViewHolder for grid taps; position is the adapter position
     * captured at bind time.
     */
    public GridAdapter$ItemClickListener(GridAdapter adapter, SquareViewItem item, int position) {
        super();
        this.kind = 0;
        this.owner = adapter;
        this.position = position;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                GridAdapter adapter = (GridAdapter) this.owner;
                try {
                    // The listener is read when the tap happens, not at bind time, so one set on
                    // the adapter after binding still gets the tap; a null listener makes the tap
                    // do nothing.
                    OnClickListener onClickListener = adapter.onClickListener;
                    if(onClickListener != null) {
                        onClickListener.onItemClick(this.position);
                    }
                } catch (Exception e) {
                    e.toString();
                }
                return;
            }
            case 1: {
                SpacePhotoGalleryAdapter adapter = (SpacePhotoGalleryAdapter) this.owner;
                try {
                    int pos = this.position;
                    // Path and file name both come from the mFiles entry at the stored position;
                    // an out-of-range position throws and is caught below.
                    String path = ((SquareViewItem) adapter.mFiles.get(pos)).AbsolutePath;
                    String fileName = ((SquareViewItem) adapter.mFiles.get(pos)).FileName;
                    SpacePhotoGalleryAdapter._access$000(adapter, adapter.mContext, path, fileName, pos).show();
                } catch (Exception e) {
                    e.toString();
                }
                return;
            }
            default: {
                SpacePhotoGalleryAdapter adapter = (SpacePhotoGalleryAdapter) this.owner;
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setFlags(1);
                    String path = ((SquareViewItem) adapter.mFiles.get(this.position)).AbsolutePath;
                    File file = new File(path);
                    // The file is shared as a FileProvider content URI under this authority
                    // instead of a raw path; getUriForFile throws if the file lies outside the
                    // provider's configured roots, and the catch absorbs it.
                    Uri uriForFile = FileProvider.getUriForFile(adapter.mContext,
                            "com.selvitro.dualcamera.provider", file);
                    intent.putExtra("android.intent.extra.STREAM", uriForFile);
                    path.substring(path.lastIndexOf("."));
                    intent.setDataAndType(uriForFile, "image/jpeg");
                    // The activity is started only when some installed app can handle the send
                    // intent, which avoids ActivityNotFoundException.
                    if (intent.resolveActivity(adapter.mContext.getPackageManager()) != null) {
                        adapter.mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.toString();
                }
                return;
            }
        }
    }
}
