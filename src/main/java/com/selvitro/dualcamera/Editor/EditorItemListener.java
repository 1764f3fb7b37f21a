package com.selvitro.dualcamera.Editor;

/**
 * The edit list's tap target: videoeditor_arrayadapter reads the editor from it and sets the chosen
 * edit and its controls there.
 */
public final class EditorItemListener {
    public final VideoEditorActivity activity;

    /**
     * Package-private, so only classes in the Editor package create it.
     */
    EditorItemListener(VideoEditorActivity activity) {
        this.activity = activity;
    }
}
