/*
 * Launches one activity under Robolectric with native graphics and records what it shows.
 * activityToStart picks the class from the activity system property, or else the first launcher
 * entry the package manager resolves. The fragment property becomes an extra on the launch intent.
 * After setup and an idle main looper, dump walks the visible view tree. The listing is printed
 * and saved to target/screen.txt, the decor view is drawn into target/screen.png, and the test
 * passes only when more than one visible view was counted.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * The app's start under Robolectric: launches the launcher activity (or the one named by
 * -Dactivity=ClassName), prints the visible views with their ids and texts, and writes a PNG of
 * the window to target/screen.png (the view list also goes to target/screen.txt). -Dfragment=Name
 * hands MainActivity, the camera-mode host, the fragment to show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherActivityStartsAndShowsItsViews() throws Exception {
        // The device under Robolectric has no cameras until the test gives it some.
        TestCameras.addBackAndFront();
        // The video search stand-in that YouTubeActivity calls, on this machine.
        try {
            // Started on DEFAULT_PORT with DATA; only a bind failure is swallowed, so any other
            // start error still fails the test.
            videosearch.VideoSearchServer.start(videosearch.VideoSearchServer.DEFAULT_PORT, videosearch.VideoSearchServer.DATA);
        } catch (java.net.BindException alreadyRunning) {
            // a stand-in already serves this port
        }
        // Resolved before the intent is built, so a wrong -Dactivity name throws
        // ClassNotFoundException and fails the test before anything launches.
        Class<? extends Activity> activityClass = activityToStart();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        String fragment = System.getProperty("fragment");
        if (fragment != null && !fragment.isEmpty()) {
            // A value starting with com. is taken as a full class name and any other gets the app
            // package prepared, so -Dfragment=CameraGLViewFragment becomes
            // com.selvitro.dualcamera.CameraGLViewFragment.
            intent.putExtra(MainActivity.EXTRA_FRAGMENT, fragment.startsWith("com.") ? fragment : "com.selvitro.dualcamera." + fragment);
        }
        // setup() takes the activity through create, start, resume and visible, and idling the
        // main looper then runs what those callbacks posted before the views are read.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        assertFalse(activity.isFinishing());

        View root = activity.getWindow().getDecorView();
        StringWriter list = new StringWriter();
        // dump writes through an autoflushing PrintWriter and returns how many visible views it
        // listed, the decor view included.
        int shown = dump(root, 0, new PrintWriter(list, true));
        String text = "Started " + activityClass.getName() + "\n" + list;
        System.out.println(text);
        File out = new File("target");
        out.mkdirs();
        try (FileOutputStream f = new FileOutputStream(new File(out, "screen.txt"))) {
            // The same text that went to standard output, with the started class name first,
            // encoded as UTF-8.
            f.write(text.getBytes("UTF-8"));
        }
        // A window that was never measured reports 0 by 0, which createBitmap rejects; 480 by 800
        // is used instead, so the screenshot is still written.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream f = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // Checked after both files are written, so a failing run still leaves its listing and
        // screenshot; a count of 1 means only the decor view was visible.
        assertTrue("the launcher shows views", shown > 1);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityToStart() throws ClassNotFoundException {
        String named = System.getProperty("activity");
        if (named != null && !named.isEmpty()) {
            // A name containing a dot is used as it stands and any other is looked up in
            // com.selvitro.dualcamera; the unchecked cast does not verify that the class is an
            // Activity.
            return (Class<? extends Activity>) Class.forName(named.contains(".") ? named : "com.selvitro.dualcamera." + named);
        }
        // Without a name the manifest decides: the intent matches only MAIN/LAUNCHER activities of
        // this package, and the first match wins when several are declared.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        assertFalse("a launcher activity is declared", found.isEmpty());
        String name = found.get(0).activityInfo.name;
        assertNotNull(name);
        return (Class<? extends Activity>) Class.forName(name);
    }

    /**
     * Depth-first walk that prints one line per visible view, indented two spaces per level, and
     * returns the number of visible views in this subtree; a view that is not VISIBLE is skipped
     * together with all its children.
     */
    private static int dump(View view, int depth, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids made at runtime have no resource entry and throw, so the raw number is
                // printed for them instead of the name.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are escaped so each view stays on one line of the listing.
            line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        out.println(line);
        int count = 1;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += dump(group.getChildAt(i), depth + 1, out);
            }
        }
        return count;
    }
}
