/*
 * Glide request listener for the editor preview that watches load results without taking them
 * over. Both callbacks return false, so Glide goes on with its own handling of the result.
 */
package com.selvitro.dualcamera.Editor;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class EditorRequestListener implements RequestListener<Drawable> {
    private final int classId;

    public EditorRequestListener(int classId) {
        this.classId = classId;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide show the error drawable set on the request.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        // Returning false lets Glide put the loaded drawable into the target view.
        return false;
    }
}
