/*
 * Fills the activity with a WebView and loads the URL passed in the REDIRECT_URL extra.
 */
package com.dradatro.android.common.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given in the extra REDIRECT_URL inside the app, following its redirects.
 */
public class WebViewRedirectActivity extends Activity {

    public static final String EXTRA_REDIRECT_URL = "REDIRECT_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a plain WebViewClient, navigations and redirects load inside this WebView instead
        // of going to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_REDIRECT_URL);
        // Without the extra, the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
