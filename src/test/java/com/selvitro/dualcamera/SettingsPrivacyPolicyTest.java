/*
 * Opens PrivacyPolicyActivity and checks that its WebView loads the fixed policy page with a
 * WebViewClient set, and that the close control finishes the activity.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrivacyPolicyTest {

    @Test
    public void loadsThePolicyPageAndCloses() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://www.dualcam-policy.example/PrivacyPolicyFilter.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getWebViewClient());
        ViewGroup root = (ViewGroup) web.getParent();
        // The close control is found by position, as the second child of the WebView's parent, so
        // a change in the layout's child order breaks this test.
        View close = root.getChildAt(1);
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
