/*
 * Adds nothing to WebView; its one constructor only passes the context on to the platform view.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.webkit.WebView;

/**
 * The app's web view.
 */
public class DradatroWebView extends WebView {

    public DradatroWebView(Context context) {
        super(context);
    }
}
