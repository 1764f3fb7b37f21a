package com.selvitro.dualcamera.SpaceProj;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.selvitro.dualcamera.FileUtil;
import com.selvitro.dualcamera.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen pager over the app's videos (pages built by SpaceVideoGalleryAdapter: play, share,
 * delete, info, trim and edit). Opened from the video grid with the tapped "POSITION"; the page
 * shown last goes back to the grid as "POSITION".
 */
public class SpaceVideoActivity extends AppCompatActivity {
    public Context mContext;
    public ArrayList mFiles;
    public SpaceVideoGalleryAdapter adapter;
    public int position = 0;

    // Rebuilds the pages from the current file list, so deleted, trimmed or edited videos show up;
    // with no videos left the activity closes.
    public final void ReloadSpaceVideoGallery(int position) {
        String ext = PreferenceManager.getDefaultSharedPreferences(mContext).getString("txtextention", "mp4");
        // Example: "mkv" searches {"mp4", "mkv"}, while the default "mp4" is listed only once.
        String[] extensions = ext.equals("mp4") ? new String[]{"mp4"} : new String[]{"mp4", ext};
        mFiles = FileUtil.findVideoFilesInDirectory(extensions, mContext, 1);
        if (mFiles == null || mFiles.size() < 1) {
            finish();
            return;
        }
        ViewPager pager = findViewById(R.id.view_pager);
        adapter = new SpaceVideoGalleryAdapter(this, mFiles, position, this);
        // Each reload starts with the info overlay hidden.
        adapter.IsTextHide = true;
        // Locale.ENGLISH keeps the lowercase comparison independent of the device's locale.
        adapter.IsHuawei = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("huawei");
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0 or later.
        adapter.supportsEs2 = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
        pager.setAdapter(adapter);
        // Clamped to the last page. Example: position 5 with 3 files shows page 2.
        pager.setCurrentItem(Math.min(position, mFiles.size() - 1));
    }

    /**
     * Skipped while the activity is finishing. Any error from the toast is swallowed.
     */
    public final void ToastMe$3(String message) {
        try {
            if (!isFinishing()) {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                Log.e("dualcameraTAG", message);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        mContext = this;
        position = getIntent().getIntExtra("POSITION", 0);
        ViewPager pager = findViewById(R.id.view_pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Keeps the field current so that the reload in onResume returns to this page.
                position = page;
                setResult(RESULT_OK, new Intent().putExtra("POSITION", page));
            }
        });
    }

    // Also runs after the player, trimmer, editor or a system delete request returns.
    @Override
    public void onResume() {
        super.onResume();
        ReloadSpaceVideoGallery(position);
    }
}
