/*
 * Shows the privacy policy page in an embedded WebView, which Close dismisses.
 */
package com.selvitro.dualcamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyPolicyActivity extends Activity {

    public WebView web;

    public void Close(View v) {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policyctivity);

        web = (WebView) findViewById(R.id.webView);
        // Overview mode with a wide viewport zooms the page out to fit the screen width, and text
        // is then drawn at 80 percent.
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.loadUrl("https://www.dualcam-policy.example/PrivacyPolicyFilter.html");
        web.getSettings().setTextZoom(80);
        // Links open inside this WebView rather than in a browser.
        web.setWebViewClient(new WebViewClient());
    }
}
