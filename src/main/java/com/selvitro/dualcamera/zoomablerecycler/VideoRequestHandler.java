/*
 * Lets Picasso load thumbnails of local videos: a request whose URI scheme is "video" gets a small
 * frame taken from the file.
 */
package com.selvitro.dualcamera.zoomablerecycler;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

/**
 * Picasso handler for "video:&lt;path&gt;" requests: loads the video's thumbnail frame.
 */
public final class VideoRequestHandler extends RequestHandler {
    public static final String VIDEO_SCHEME = "video";

    @Override
    public boolean canHandleRequest(Request data) {
        return VIDEO_SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        // The scheme-specific part is the file path, so "video:/x/a.mp4" reads "/x/a.mp4".
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(request.uri.getSchemeSpecificPart(),
                MediaStore.Images.Thumbnails.MINI_KIND);
        // When no frame can be taken, the result is null.
        return bitmap == null ? null : new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
