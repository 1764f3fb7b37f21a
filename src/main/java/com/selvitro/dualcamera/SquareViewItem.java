/*
 * Record for one media file whose public fields are filled by callers. Items sort by date, with
 * later dates before earlier ones.
 */
package com.selvitro.dualcamera;

import android.net.Uri;

import java.util.Date;

public final class SquareViewItem implements Comparable {
    public String AbsolutePath;
    public Date dateTime;
    public String File_size;
    public boolean IsExternal = false;
    public boolean IsUri = false;
    public boolean IsInternalHidden = false;
    public String Location;
    public String FileName;
    public String Length;
    public String LastModDate;
    public boolean IsMediaStoreQ;
    public Uri uri;


    // Newest first
    @Override
    public int compareTo(Object obj) {
        // If either item has no date, the comparison returns 0 in both directions, so an item
        // without a date compares equal to every other item.
        if (dateTime != null) {
            if (((SquareViewItem)obj).dateTime != null)
                return ((SquareViewItem)obj).dateTime.compareTo(this.dateTime);
            else
                return 0;
        }
        return 0;
    }

}
