/*
 * A WebView subclass with only the Context constructor, so it is built in code, not inflated from
 * layouts.
 */
package com.selrinia.webview.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view the game page runs in; WebViewManager sets it up.
 */
public class CommonWebView extends WebView {

    public CommonWebView(Context context) {
        super(context);
    }
}
