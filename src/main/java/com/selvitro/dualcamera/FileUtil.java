/*
 * Builds sorted lists of SquareViewItem records for DualK photos and videos, and adds a few intent
 * and path helpers. Each finder first queries MediaStore for rows whose stored path matches a
 * DualK folder. It then appends entries from a direct folder scan that uses listFiles with
 * ExtensionFilter: for photos only below Android Q, and for videos from three folders. Every row
 * or file becomes an item with a path, display name, date label, Date and a size label in KB or
 * MB. The video finder then drops repeated file names, so MediaStore rows win. Both finders return
 * null if reading a MediaStore row throws.
 */
package com.selvitro.dualcamera;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Holds static helpers only; being abstract, it cannot be instantiated itself.
 */
abstract public class FileUtil {

    /**
     * The viewer intent for a grid tap: the tapped file, every file in grid order, and its
     * position. The paths are in the same order as the list, so POSITION indexes directly into
     * FilesName.
     */
    public static Intent viewerIntent(Context context, Class<?> viewer, java.util.List files, int position) {
        Intent intent = new Intent(context, viewer);
        // Each element is cast to SquareViewItem, so a list holding any other type throws
        // ClassCastException, and an out-of-range position throws before any extra is set.
        intent.putExtra("FileName", ((SquareViewItem) files.get(position)).AbsolutePath);
        String[] filesArray = new String[files.size()];
        for (int i = 0; i < files.size(); i++)
            filesArray[i] = ((SquareViewItem) files.get(i)).AbsolutePath;
        intent.putExtra("FilesName", filesArray);
        intent.putExtra("POSITION", position);
        return intent;
    }

    /**
     * Collects the entries of directory that some filter accepts, recursing by depth: 0 lists only
     * this directory, 1 also its immediate subdirectories, and any negative value descends without
     * limit.
     */
    public static Vector listFiles(File directory, FilenameFilter[] filter, int recurse) {
        Vector files          = new Vector();
        // File.listFiles gives null for a path that is not a readable directory, which leaves the
        // result empty instead of throwing.
        File   entries[]      = directory.listFiles();
        if(entries!=null)
        for (File entry : entries) {
            // An entry is added once for every filter that accepts it, so two filters matching the
            // same name add it twice, and directories with matching names are added too; filters
            // receive the parent directory, not the entry.
            for (FilenameFilter filefilter : filter) {
                if (filefilter.accept(directory, entry.getName())) {
                    files.add(entry);
                }
            }
            // With a negative depth this also recurses into plain files, which add nothing because
            // their listing is null.
            if ( (recurse <= -1) || (recurse > 0 && entry.isDirectory()) ) {
                files.addAll(listFiles(entry, filter, recurse-1));
            }
        }
        return files;
    }

    /**
     * Deletes every row the URI selects (no extra selection), then starts an asynchronous media
     * scan of the path so the index catches up with the disk; returns true when at least one row
     * was removed.
     */
    public static boolean deleteImageCREntryForFilePathNoID2(final Context context, final Uri imageUri, String absolutePathofFile)
    {
        int nrRowsThatWereRemoved = context.getContentResolver().delete(imageUri,
                null, null);

        MediaScannerConnection.scanFile(context, new String[] {absolutePathofFile}, null, null);

        return (nrRowsThatWereRemoved > 0);
    }

    static public ArrayList findImageFilesInDirectory(Context context,String[] fileExt) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String path = Environment.getExternalStorageDirectory()
                .toString() + File.separator;

        ArrayList<SquareViewItem> ret = new ArrayList<SquareViewItem>();
        {

            // The Images constants name columns shared by all media collections, so the same
            // projection also works for the video and download queries.
            String[] projection = {
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.RELATIVE_PATH,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Images.Media.IS_TRASHED
            };

// Return only images from the gallery collection that contain
// the substring "DualK" in their file path.
            Uri galleryImageUrisTest = null;
            String selectionTest ="";
            String[] selectionArgsTest;
            {

                    // In LIKE, % matches any run of characters, so any stored path containing
                    // Pictures/DualK qualifies.
                    selectionArgsTest = new String[]{

                        "%Pictures/DualK%",
                        "%Pictures/DualK%",

                    };
                    galleryImageUrisTest = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    selectionTest =
                            MediaStore.Images.Media.DATA + " like ? OR " + MediaStore.Images.Media.DATA + " like ?";

            }

            Cursor cursor1 = null;
            try {
                // A failed query is only logged; cursor1 stays null and the result then holds only
                // what the later folder scan finds, if any.
                cursor1 = context.getContentResolver().query(
                        galleryImageUrisTest,
                        projection,
                        selectionTest,
                        selectionArgsTest,
                        null
                );
            } catch (Exception e) {
                Log.e("dualcameraTAG", "FileUtils:" + e.toString());
            }

            if (cursor1!=null && cursor1.moveToFirst()) {

                int dateAddedCol = cursor1.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
                int nameCol =
                        cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                int idCol = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int sizeCol =
                        cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                int IsPendingCol =
                        cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.IS_TRASHED);

                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy");

                // The do-while is valid because moveToFirst above succeeded, so at least one row
                // exists.
                do {
                    try {
                        long id = cursor1.getLong(idCol);
                        String absolutePath = cursor1.getString(cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        int is_trashed = cursor1.getInt(cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.IS_TRASHED));

                        // Rows with IS_TRASHED above zero are skipped, and the stored path is
                        // checked again for DualK.
                        if (is_trashed <= 0) {
                            if (absolutePath.contains("DualK")) {

                                File fff = new File(absolutePath);

                                SquareViewItem svi = new SquareViewItem();
                                svi.AbsolutePath = absolutePath;
                                svi.File_size = cursor1.getString(sizeCol);

                                // Appends the row id to the queried collection URI, giving the URI
                                // of this single image.
                                Uri contentUri = ContentUris
                                        .withAppendedId(galleryImageUrisTest, id);
                                svi.uri = contentUri;
                                svi.IsUri = true;

                                svi.FileName = cursor1.getString(nameCol);
                                // DATE_ADDED is stored in seconds, so it is scaled to milliseconds
                                // for the label; dateTime instead takes the file's modification
                                // time, which is 0 (the epoch) if the file cannot be read.
                                svi.LastModDate = dateFormat.format(new Date(TimeUnit.SECONDS.toMillis(cursor1.getLong(dateAddedCol))));
                                Date d = new Date(fff.lastModified());
                                svi.dateTime = d;

                                // The size label uses integer division and replaces the SIZE value
                                // set above: above 1,024,000 bytes it counts whole units of
                                // 1,024,000, so 2,500,000 gives "2 MB"; otherwise it counts whole
                                // KB, so 500,000 gives "488 KB".
                                if (fff.length() > 1024 * 1000)
                                    svi.File_size = ((fff.length() / (1024 * 1000)))+ " MB";
                                else svi.File_size = ((fff.length() / 1024))+ " KB";

                                // File.length is 0 for missing files as well as empty ones, so
                                // rows whose file is absent are dropped.
                                if (fff.length() > 0)
                                ret.add(svi);


                            }
                        }
                    }catch (Exception e) {
                        Log.e("dualcameraTAG", "FileUtils:"+e.toString());
                        // An error on any row abandons the whole scan and returns null, so callers
                        // must handle a null list.
                        return null;
                    }

                }
                while (cursor1.moveToNext()) ;

            }

            if (cursor1 != null) cursor1.close();

        }

        try {
            // Below Android Q, Pictures/DualK is also scanned directly; items from this scan get
            // no content URI.
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                ArrayList<SquareViewItem> Files = GetImageListForDirectory(Environment.getExternalStorageDirectory()
                        .toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "DualK", fileExt);

                if (Files.size() > 0) {
                    ret.addAll(Files);
                }

            }
        }catch (Exception e){Log.e("dualcameraTAG", e.toString());}

        // Sorting uses SquareViewItem's natural ordering; nothing removes a file found by both the
        // query and the folder scan, so it can appear twice.
        Collections.sort(ret);
        return ret;

    }

  /**
   * Lists the direct children of path whose names end in one of fileExt, as sorted items; unlike
   * the video scan, it keeps zero-length files and sets no origin flags.
   */
  static  public ArrayList GetImageListForDirectory(String path, String[] fileExt) {
        ArrayList<SquareViewItem> ret = new ArrayList<SquareViewItem>();

        FilenameFilter[] filters = new FilenameFilter[fileExt.length];
        String AbsolutePath = "";
        if(path.contains("DualK"))
            AbsolutePath = path;

        int i = 0;
        for (String ext : fileExt) {
            // Mode 1 also accepts names that begin with a dot.
            filters[i] = new ExtensionFilter(ext, 1);
            i++;
        }

        // Depth 0 leaves subfolders unsearched, and a missing folder yields an empty list.
        Vector<File> Files = FileUtil.listFiles(new File(path), filters,0);

        File fff[] = new File[Files.size()];

        Files.toArray(fff);



        for (File file : fff) {
            try {
                SquareViewItem svi = new SquareViewItem();

                svi.AbsolutePath = file.getAbsolutePath();

                svi.FileName = file.getName();
                // Locale.US fixes the digits and format whatever the device locale, while the
                // MediaStore loops use the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy",Locale.US);
                svi.LastModDate = sdf.format(new Date((file.lastModified())));
                Date d = new Date(file.lastModified());
                svi.dateTime = d;

                if(file.length()>1024 * 1000)
                    svi.File_size = (file.length()/(1024 * 1000)) + " MB";
                else svi.File_size = (file.length()/1024) + " KB";

                ret.add(svi);
            } catch (Exception e) {
                // A failure on one file is logged and only that file is skipped, unlike the
                // MediaStore loops, which give up entirely.
                Log.e("dualcameraTAG", "File import error"+e.toString());
            }

        }
        Collections.sort(ret);
        return ret;
    }

    /**
     * mode picks the MediaStore collection (4 selects a secondary volume) and is passed on to each
     * folder scan, where it sets item flags.
     */
    static public ArrayList findVideoFilesInDirectory(final String[] fileExtArr,Context context,int mode) {
    ArrayList<SquareViewItem> files = new ArrayList<SquareViewItem>();

    SharedPreferences settings =PreferenceManager.getDefaultSharedPreferences(context);
    Boolean Android11MediaStoreRegular = settings.getBoolean("chkUseAndroid11MediaStoreRegular", true);
    // When this is set, mode 4 on Android R and later queries the Downloads collection instead of
    // Video.
    Boolean MediaScanFileHidden = settings.getBoolean("checkBoxHideFromGallery", false);
    String absoluteAppPath = Environment.getExternalStorageDirectory().toString() + File.separator;


    String[] projection = {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID,
            MediaStore.Images.Media.RELATIVE_PATH,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Images.Media.IS_TRASHED
    };

// Return only videos from the collection that contain
// the substring "DualK" in their file path.
    Uri galleryImageUrisTest = null;
    String selectionTest;
    String[] selectionArgsTest;

    // Any mode other than 4 queries the video collection of the combined "external" volume.
    if (mode == 4) {
            // Prefer the second external volume (e.g. SD card) when there is one.
            {
                try {
                    // Uses the second name the iterator yields when there are several volumes,
                    // otherwise the first; with no volumes, next() throws and the catch falls back
                    // to the primary volume's video collection.
                    Set<String> volumes = MediaStore.getExternalVolumeNames(context);
                    Iterator<String> it = volumes.iterator();
                    String volNameSDCard = null;
                    volNameSDCard = it.next();
                    if (it.hasNext()) {
                        volNameSDCard = it.next();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && MediaScanFileHidden)
                        galleryImageUrisTest = MediaStore.Downloads.getContentUri(volNameSDCard);
                    else
                        galleryImageUrisTest = MediaStore.Video.Media.getContentUri(volNameSDCard);
                }catch (Exception e)
                {
                    Log.e("dualcameraTAG", e.toString());
                    galleryImageUrisTest = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                }

            }

        }else galleryImageUrisTest = MediaStore.Video.Media.getContentUri("external");

    // Matches stored paths containing Movies/DualK or Movies/$DualK; $ has no special meaning in
    // LIKE and is matched literally.
    selectionArgsTest = new String[]{
            "%Movies/DualK%",
            "%Movies/$DualK%"
    };

        selectionTest =
                MediaStore.Images.Media.DATA + " like ? OR " + MediaStore.Images.Media.DATA + " like ?";

    Cursor cursor = null;
    try {
        // A failed query is only logged, and the folder scans below then supply every item.
        cursor = context.getContentResolver().query(
                galleryImageUrisTest,
                projection,
                selectionTest,
                selectionArgsTest,
                null
        );
    } catch (Exception e) {
        Log.e("dualcameraTAG", "FileUtils:" + e.toString());
    }

    if (cursor!=null&&cursor.moveToFirst()) {

        int dateAddedCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
        int nameCol =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
        int idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        int sizeCol =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
        int IsPendingCol =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.IS_TRASHED);

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy");

        do {
// An error on any row returns null for the whole call, before the folder scans run.
try {
    long id = cursor.getLong(idCol);
    String absolutePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
    int is_trashed = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.IS_TRASHED));

    if (is_trashed <= 0) {
        if (absolutePath.contains("DualK")) {

            File fff = new File(absolutePath);

            SquareViewItem svi = new SquareViewItem();
            svi.AbsolutePath = absolutePath;
            svi.File_size = cursor.getString(sizeCol);

            // When the Downloads collection was chosen, this item URI is a Downloads URI, not a
            // Video one.
            Uri contentUri = ContentUris
                    .withAppendedId(galleryImageUrisTest, id);
            svi.uri = contentUri;
            svi.IsUri = true;

            svi.FileName = cursor.getString(nameCol);
            svi.LastModDate = dateFormat.format(new Date(TimeUnit.SECONDS.toMillis(cursor.getLong(dateAddedCol))));
            Date d = new Date(fff.lastModified());
            svi.dateTime = d;

            // Uses the same size labels and zero-length filter as the image query.
            if (fff.length() > 1024 * 1000)
                svi.File_size = ((fff.length() / (1024 * 1000))) + " MB";
            else svi.File_size = ((fff.length() / 1024)) + " KB";

            if (fff.length() > 0)
                files.add(svi);


        }
    }
}catch (Exception e){Log.e("dualcameraTAG", "FileUtils:"+e.toString());return null;}

        }
        while (cursor.moveToNext());

    }

    if (cursor != null) cursor.close();



    {
    // Three folders are scanned directly with the same mode: Movies/DualK, DualK at the storage
    // root, and Download/DualK; their items come after the MediaStore rows.
    ArrayList<SquareViewItem> VideoFileNew = GetVideoListForDirectory(Environment.getExternalStorageDirectory()
            .toString() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + "DualK", fileExtArr, mode);

        if (VideoFileNew.size() > 0) {
            files.addAll(VideoFileNew);
        }
    }

    {

        ArrayList<SquareViewItem> VideoFileNew = GetVideoListForDirectory(Environment.getExternalStorageDirectory()
                .toString() + File.separator  + "DualK", fileExtArr, mode);

        if (VideoFileNew.size() > 0) {
            files.addAll(VideoFileNew);
        }

    }
    {

        ArrayList<SquareViewItem> VideoFileNew = GetVideoListForDirectory(Environment.getExternalStorageDirectory()
                .toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "DualK", fileExtArr, mode);

        if (VideoFileNew.size() > 0) {
            files.addAll(VideoFileNew);
        }

    }

    // Removes duplicates by FileName alone, keeping the first occurrence, so MediaStore rows win
    // over scanned copies, and different files sharing a name in separate folders collapse to one;
    // the check is quadratic in list size.
    ArrayList<SquareViewItem> FilesFinal = new ArrayList<SquareViewItem>();

    for (SquareViewItem elem : files)
    {
        boolean itemFound = false;
        for (SquareViewItem filterElem : FilesFinal)
        {
            if(filterElem.FileName.equals(elem.FileName))
            {
                itemFound = true;
                break;
            }
        }
        if(!itemFound)
        {
            FilesFinal.add(elem);
        }
    }


    Collections.sort(FilesFinal);
    return FilesFinal;
}




    /**
     * Rebuilds the path of the first app-specific external folder containing Name, up to and
     * including the component equal to Name: "/storage/XYZ/Android/data/app/files" with Name "XYZ"
     * splits into "", "storage", "XYZ", … and yields "/storage/XYZ"; no match gives "", and a
     * match only inside a longer component gives the whole path plus a trailing separator.
     */
    static public String getRemovableStorageRootPath(Context context,String Name)
    {
        StringBuilder result = new StringBuilder();
        File[] fileList = context.getExternalFilesDirs(null);
        for (File files : fileList) {
            if(files.getPath().contains(Name)) {
                String[] parts = files.getPath().split(File.separator);
                for(String value : parts){
                    if(value.equals(Name)){
                        result.append(Name);
                        break;
                    }
                    result.append(value).append(File.separator);
                }
                break;
            }
        }
        return result.toString();
    }

    /**
     * Works like the image scan, but it hides dot-prefixed names, drops zero-length files and tags
     * items by mode: 2 marks them URI-based and external, 3 internal-hidden, and 1 or 4 with a
     * DualK path sets IsMediaStoreQ.
     */
    static public ArrayList GetVideoListForDirectory(String path, String[] fileExt, int mode) {
        ArrayList<SquareViewItem> ret = new ArrayList<SquareViewItem>();

        boolean DatabaseCheckStatus = false;

        try {

            if(mode == 1 || mode == 4) {
                if (path.contains("DualK")) {
                    DatabaseCheckStatus = true;
                }

            }


        FilenameFilter[] filters = new FilenameFilter[fileExt.length];

        int i = 0;
        for (String ext : fileExt) {
            filters[i] = new ExtensionFilter(ext, 0);
            i++;
        }

        // Depth 0 means only the folder's direct children are listed.
        Vector<File> Files = FileUtil.listFiles(new File(path), filters,0);

        File fff[] = new File[Files.size()];

        Files.toArray(fff);


        for (File file : fff) {
            try {
                SquareViewItem svi = new SquareViewItem();

                svi.AbsolutePath = file.getAbsolutePath();

                if(mode ==2){
                    svi.IsUri = true;
                    svi.IsExternal = true;
                }
                svi.IsMediaStoreQ = DatabaseCheckStatus;
                if(mode ==3){
                    svi.IsInternalHidden = true;
                }
                svi.FileName = file.getName();

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy",Locale.US);
                svi.LastModDate = sdf.format(new Date((file.lastModified())));
                Date d = new Date(file.lastModified());
                svi.dateTime = d;
                if(file.length()> 0){
                if (file.length() > 1024 * 1000)
                    svi.File_size = (file.length() / (1024 * 1000)) + " MB";
                else svi.File_size = (file.length() / 1024) + " KB";

                    ret.add(svi);

                }


            } catch (Exception e) {
                Log.e("dualcameraTAG", "FileUtil::File import error"+e.toString());
            }
        }
        }catch(Exception e){
            // An error outside the per-file handler returns what was collected so far, unsorted.
            Log.e("dualcameraTAG",e.toString());
            return ret;
        }

        Collections.sort(ret);
        return ret;
    }




    // Full path of a listed item: its folder joined with its file name.
    static public String getJoinFileName(SquareViewItem item)
    {
        // For a path with no parent folder, getParent is null and the result starts with "null".
        return new File(item.AbsolutePath).getParent() + File.separator + new File(item.AbsolutePath).getName();
    }

    // Share intent for one photo, through the app's FileProvider.
    static public Intent sharePhoto(File file, Context context)
    {
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for this authority; the read grant below lets the receiving app open the URI.
        Uri uri = FileProvider.getUriForFile(context, "com.selvitro.dualcamera.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The MIME type is always image/jpeg, whatever the file's real format.
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(intent, file.getName());
    }
}
