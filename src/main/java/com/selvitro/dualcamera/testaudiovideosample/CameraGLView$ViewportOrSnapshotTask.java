/*
 * GL-thread task: id 1 asks the next frame for a snapshot, and any other id recomputes the
 * renderer's viewport and matrix.
 */
package com.selvitro.dualcamera.testaudiovideosample;

public final class CameraGLView$ViewportOrSnapshotTask implements Runnable {
    public final CameraGLView view;
    public final int classId;

    public CameraGLView$ViewportOrSnapshotTask(CameraGLView view,int id) {
        classId=id;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (classId)
        {
            case 0: view.mRenderer.updateViewport();return;
            case 1: view.mRenderer.waitForSnap.set(true);return;
            default: view.mRenderer.updateViewport();return;
        }

    }
}
