package com.selrinia.aprilIdiom.module.webview;

/**
 * Marks the screen that WebViewController reports to.
 */
public interface WebViewListener {
}
