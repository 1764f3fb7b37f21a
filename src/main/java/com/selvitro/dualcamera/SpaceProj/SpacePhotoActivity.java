/*
 * Shows the app's jpg images in a swipeable pager and shares the current image when a page is
 * clicked. onCreate reads the starting page from the intent and the external storage setting from
 * preferences. Each onResume reloads the file list and rebuilds the adapter, and the activity
 * finishes when no images are found. When external storage is enabled but no folder URI is stored,
 * the setting is switched back off.
 */
package com.selvitro.dualcamera.SpaceProj;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.selvitro.dualcamera.FileUtil;
import com.selvitro.dualcamera.R;
import com.selvitro.dualcamera.SquareViewItem;

import java.io.File;
import java.util.ArrayList;

public class SpacePhotoActivity extends Activity {
    public Context mContext;
    public boolean IsSaveOnExternal = false;
    /**
     * The elements are cast to SquareViewItem when a page is shared.
     */
    public ArrayList mFiles;
    public SpacePhotoGalleryAdapter adapter = null;
    /**
     * The starting page index, taken from the intent's POSITION extra and defaulting to 0.
     */
    public int position = 0;

    public SpacePhotoActivity() {
        Environment.getExternalStorageDirectory().toString();
        this.IsSaveOnExternal = false;
    }

    public final void ReloadSpaceVideoGallery(int position) {
        String[] extensions = {"jpg"};
        this.mFiles = FileUtil.findImageFilesInDirectory(this.mContext, extensions);
        if (this.mFiles == null || this.mFiles.size() < 1) {
            finish();
            return;
        }
        final ViewPager pager = findViewById(R.id.view_pager);
        SpacePhotoGalleryAdapter galleryAdapter = new SpacePhotoGalleryAdapter();
        galleryAdapter.IsTextHide = true;
        galleryAdapter.onClickListener = null;
        galleryAdapter.mFiles = this.mFiles;
        galleryAdapter.mContext = this;
        galleryAdapter.mPosition = position - 1;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        galleryAdapter.mLayoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        this.adapter = galleryAdapter;
        pager.setAdapter(this.adapter);
        pager.setCurrentItem(position);
        // The loop finds the entry whose index equals the current page, which amounts to
        // mFiles.get(currentItem). If the page index is outside the list, nothing is shared.
        this.adapter.onClickListener = view -> {
            for (int j = 0; j < SpacePhotoActivity.this.mFiles.size(); j++) {
                if (pager.getCurrentItem() == j) {
                    String SOURCE_FILE_NAME = FileUtil.getJoinFileName((SquareViewItem) SpacePhotoActivity.this.mFiles.get(j));
                    File SOURCE_FILE = new File(SOURCE_FILE_NAME);
                    Toast.makeText(SpacePhotoActivity.this, "Sharing Photo: " + SOURCE_FILE.getName(), Toast.LENGTH_SHORT).show();
                    SpacePhotoActivity.this.startActivity(FileUtil.sharePhoto(SOURCE_FILE, SpacePhotoActivity.this.mContext));
                    break;
                }
            }
        };
        // The adapter is set again once the listener is in place. setAdapter resets the pager's
        // page, so setCurrentItem follows each call.
        pager.setAdapter(this.adapter);
        pager.setCurrentItem(position);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        getIntent().getStringExtra("FileName");
        this.position = getIntent().getIntExtra("POSITION", 0);
        // The application context is used for preferences and the file lookup.
        if (this.mContext == null) {
            this.mContext = getApplicationContext();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        this.IsSaveOnExternal = preferences.getBoolean("checkBoxSaveOnExternal", false);
        Environment.getExternalStorageDirectory().toString();
        if (this.IsSaveOnExternal) {
            // An empty UriDir means no folder was chosen. The setting is then turned off, saved
            // synchronously with commit(), and onCreate ends early.
            String uriTreeString = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.mContext).getString("UriDir", "");
            Uri uriTree = uriTreeString.equals("") ? null : Uri.parse(uriTreeString);
            if (uriTree == null) {
                preferences.edit().putBoolean("checkBoxSaveOnExternal", false).commit();
                this.IsSaveOnExternal = false;
                return;
            }
            Context context = this.mContext;
            if ("file".equals(uriTree.getScheme())) {
                String path = uriTree.getPath();
            } else {
                // The tree document ID is split on ':' into a type and a relative path, and
                // relPath is kept only when there are exactly two parts. Example:
                // "primary:DCIM/Photos" yields the external storage directory followed by
                // "/DCIM/Photos".
                String docId = DocumentsContract.getTreeDocumentId(uriTree);
                if (docId != null) {
                    String[] split = docId.split(":");
                    String type = split[0];
                    String relPath = null;
                    if (split.length == 2) {
                        relPath = split[1];
                    }
                    // For "raw" IDs the path is everything from the first separator on, so
                    // "raw:/storage/x" gives "/storage/x".
                    if ("raw".equalsIgnoreCase(type)) {
                        String path = docId.substring(docId.indexOf(File.separator));
                    } else if ("primary".equalsIgnoreCase(type)) {
                        File file = Environment.getExternalStorageDirectory();
                        String path = file + File.separator + relPath;
                    } else {
                        // Any other type is treated as a removable volume, whose root FileUtil
                        // looks up from the type part split[0].
                        String[] split2 = docId.split(":");
                        if (split2.length == 1) {
                            FileUtil.getRemovableStorageRootPath(context, split[0]);
                        } else {
                            String file3 = FileUtil.getRemovableStorageRootPath(context, split[0]);
                            String path = file3 + File.separator + split2[1];
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ReloadSpaceVideoGallery(this.position);
    }
}
