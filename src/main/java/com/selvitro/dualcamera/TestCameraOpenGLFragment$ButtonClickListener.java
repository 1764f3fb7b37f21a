/*
 * One listener class serves four buttons of the camera fragment, and the integer it is built with
 * picks the action; onClick reads and writes the fragment's public fields directly. The record
 * button toggles the fragment's ServiceState between 150 and 30. It calls initMediaCodec before
 * the encoder and audio capture start, and StopRecording on the way back. The list button shows or
 * hides both filter lists together. The switch button moves the preview to a camera of the other
 * facing and saves its id under "listprefCamera". Any other id raises the camera renderer's
 * waitingForFrame flag.
 */
package com.selvitro.dualcamera;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.view.View;

public final class TestCameraOpenGLFragment$ButtonClickListener implements View.OnClickListener {

    // 0: record, 1: toggle lists, 2: switch camera, otherwise: snapshot
    public final int classId;

    public final TestCameraOpenGLFragment target;

    /**
     * Keeps the fragment whose fields the clicks change, and which of the actions this instance
     * runs.
     */
    public TestCameraOpenGLFragment$ButtonClickListener(TestCameraOpenGLFragment than, int gthis) {

        classId = gthis;
        this.target = than;

    }

    @Override
    public final void onClick(View view) {

        switch (classId) {

            case 0: {
                try {
                    // Only state 150 starts a recording. The state becomes 30 before the encoder
                    // is built, so the next click takes the stop branch even when a later step
                    // throws and is logged.
                    if (target.ServiceState == 150) {
                        target.btnRecordCamera.setPressed(true);
                        target.btnRecordCamera.setText("Stop");
                        target.ServiceState = 30;
                        // Must come first: initMediaCodec creates the mediaEncodeManager that the
                        // next call starts.
                        target.initMediaCodec();

                        target.mediaEncodeManager.startEncode();

                        target.audioCapture.start();

                        java.util.Calendar c = java.util.Calendar.getInstance();
                        java.util.Date today = c.getTime();

                    } else if (target.ServiceState == 30) {
                        // StopRecording catches its own errors and skips an encoder or audio
                        // capture that is missing or not started, so the state returns to 150 even
                        // after a failed start.
                        target.StopRecording();

                        target.ServiceState = 150;


                        target.btnRecordCamera.setPressed(false);
                        target.btnRecordCamera.setText("Record");
                    } else {
                        // Any other state value is only logged, and the button is left as it is.
                        TestCameraOpenGLFragment.AppendLogError("ClickToggleRecordingMediaCodec::UnKnownState::" + target.ServiceState);
                    }
                } catch (Exception e) {
                    Log.e("CameraFragment", e.toString());
                }
            }

            break;

            case 1: {
                try {
                    // The first list's visibility decides for both lists, so the two are always
                    // shown or hidden together.
                    if (target.recyclerView.getVisibility() == View.VISIBLE) {
                        // Both views are looked up again from rootView, so recyclerView2 is set
                        // here even if no filter has built the second list yet.
                        target.recyclerView = target.rootView.findViewById(R.id.recycle_item_list);
                        target.recyclerView2 = target.rootView.findViewById(R.id.recycle_item_list2);

                        target.recyclerView.setVisibility(View.INVISIBLE);
                        target.recyclerView2.setVisibility(View.INVISIBLE);


                    } else {
                        target.recyclerView = target.rootView.findViewById(R.id.recycle_item_list);
                        target.recyclerView2 = target.rootView.findViewById(R.id.recycle_item_list2);


                        target.recyclerView.setVisibility(View.VISIBLE);
                        target.recyclerView2.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    Log.e("CameraFragment", e.toString());
                }
            }
            
            break;

            case 2: {
                // Default camera id. It is used when the preference is missing and when the camera
                // id list cannot be read.
                String CamFromSharedSettings = "0";

                if (target.cameraSurfaceView != null) {
                    try {

                        // The current facing is taken from the stored id, so it matches the camera
                        // the preference names.
                        target.IsSelfieCamera = target.GetSelfieCameraId(target.mSharedPreferences.getString("listprefCamera", CamFromSharedSettings));

                        String camId = CamFromSharedSettings;
                        try {
                            CameraManager camManager = (CameraManager) target.mContext.getSystemService(Context.CAMERA_SERVICE);
                            String[] idlist = camManager.getCameraIdList();
                            // The facing to look for is the opposite of the current one.
                            boolean IsSelfCamera = !target.IsSelfieCamera;
                            int q = 0;

                            // The first id with the wanted facing wins. Example: ids {"0" back,
                            // "1" front} with the back one in use; the loop stops at q = 1 and
                            // camId becomes "1".
                            while (q < idlist.length) {
                                if(target.GetSelfieCameraId(idlist[q]) == IsSelfCamera)
                                    break;
                                else
                                    q += 1;
                            }
                            // no camera with the other lens facing: fall back to the last one
                            if (q == idlist.length)
                                q = idlist.length - 1;
                            camId = idlist[q];
                        } catch (Exception e) {
                            Log.e("CameraFragment", e.toString());
                        }
                        // commit writes synchronously, so the preference holds the new id before
                        // the view switches to it.
                        target.mSharedPreferences.edit().putString("listprefCamera", camId).commit();
                        // The view receives the new id together with the old facing flag; the flag
                        // changes only after this call.
                        target.cameraSurfaceView.FlipPreviewDirections(camId, target.IsSelfieCamera);
                        // From here on the facing is the new camera's.
                        target.IsSelfieCamera = target.GetSelfieCameraId(camId);
                    } catch (Exception e) {
                        Log.e("CameraFragment", e.toString());
                    }
                }

            }

            break;

            default: {
                if (target.cameraSurfaceView != null) {

                    // Only raises the flag. Without a surface view or its FBO renderer the click
                    // does nothing.
                    if (target.cameraSurfaceView.fboRender != null)
                        target.cameraSurfaceView.fboRender.cameraRender.waitingForFrame.set(true);
                }
            }
            break;    
        }

    }

}
