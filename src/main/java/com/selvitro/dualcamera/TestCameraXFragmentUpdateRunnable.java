/*
 * Puts the record button back into its "Record\nSecond" state, enabled and unpressed, with a
 * prompt. classId 0 also attaches the fragment's adapter to recyclerView and shows it. This is the
 * label TestCameraXFragmentClickListener matches to start the second recording.
 */
package com.selvitro.dualcamera;

import android.view.View;

public final class TestCameraXFragmentUpdateRunnable implements Runnable {
    private final int classId;
    private final TestCameraXFragment fragment;

    public TestCameraXFragmentUpdateRunnable(TestCameraXFragment fragment, int classId) {
        this.classId = classId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (classId) {
            case 0 -> {
                // Show the list and re-enable the record button for the second recording
                fragment.recyclerView.setAdapter(fragment.adapter);
                fragment.recyclerView.setVisibility(View.VISIBLE);
                fragment.btnCamera.setText("Record\nSecond");
                // Re-enabling undoes the disable applied when the first recording began.
                fragment.btnCamera.setEnabled(true);
                fragment.btnCamera.setPressed(false);
                TestCameraXFragment.showMessage(fragment,"Press record to record second");
            }
            default -> {
                fragment.btnCamera.setText("Record\nSecond");
                fragment.btnCamera.setEnabled(true);
                fragment.btnCamera.setPressed(false);
                TestCameraXFragment.showMessage(fragment, "Press record to record second");
            }
        }
    }
}
