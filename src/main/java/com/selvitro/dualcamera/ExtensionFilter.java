/*
 * Accepts file names that end in a dot plus the given extension. Mode 0 also rejects names that
 * start with a dot, and any other mode accepts them. FileUtil builds one filter per extension for
 * its directory scans.
 */
package com.selvitro.dualcamera;

import java.io.File;
import java.io.FilenameFilter;

public final class ExtensionFilter implements FilenameFilter {
    public final String extension;
    public final int mode;

    public ExtensionFilter(String extension,int mode) {
        this.mode = mode;
        this.extension = extension;
    }

    @Override
    public final boolean accept(File dir, String name) {
        boolean accepted = false;
        switch (this.mode) {
            // TO not show hidden "." files.
            case 0:
                // Matching is case-sensitive: with extension "mp4", "clip.mp4" passes, while
                // "clip.MP4" and ".clip.mp4" fail.
                accepted = name.endsWith("." + extension) && !name.startsWith(".");
                break;
            // Hidden "." files are accepted too.
            default:
                accepted = name.endsWith("." + extension);
        }
        return accepted;
    }
}
