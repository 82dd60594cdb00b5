/*
 * Keeps one process-wide WebView at a time for whichever screen calls open. open releases any
 * previous view, stores the context, container and URL, and posts LOAD_URL to a main-thread
 * handler. The handler builds a FrameLayout wrapper and a new WebView, applies the settings and
 * loads the URL. release pauses and destroys the WebView, clears all cookies and the load state,
 * and drops every reference, so the next open starts fresh. canGoBack and goBack do nothing useful
 * until a load has created the view.
 */
package com.selrinia.aprilIdiom.module.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.selrinia.apiutils.util.Logger;
import com.selrinia.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class WebViewController {

    private static volatile WebViewController instance;

    private WebViewController() {
    }

    /**
     * Double-checked locking on a volatile field creates the singleton once, even with concurrent
     * first calls.
     */
    public static WebViewController getInstance() {
        if (instance == null) {
            synchronized (WebViewController.class) {
                if (instance == null) {
                    instance = new WebViewController();
                }
            }
        }

        return instance;
    }

    private ViewGroup parentContainer;
    private Context context;
    private ViewGroup webContainer;
    private WebView webView;
    private String url = "";
    private WebViewListener listener;
    /**
     * This header map is empty unless filled elsewhere, and it is passed with every initial load.
     */
    Map<String, String> extraHeaders = new HashMap();
    private boolean firstLoad = true;
    private volatile int loadState = 0;
    private boolean hasLoaded = false;
    private boolean loadingStarted = false;

    public boolean canGoBack(){
        if(webView != null){
            return webView.canGoBack();
        }
        return false;
    }

    public void goBack(){
        if(webView != null){
            webView.goBack();
        }
    }

    public void setListener(WebViewListener listener){
        this.listener = listener;
    }

    public final static int LOAD_URL = 4097;
    public final static int RELOAD_URL = 4102;

    /**
     * The handler is bound to the main looper, so the WebView is always created and driven on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_URL: {
                    try {
                        loadWebView();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
                // msg.obj must be a String URL. If no WebView exists, the resulting exception is
                // caught and logged.
                case RELOAD_URL: {    //处理重新加载
                    try {
                        webView.stopLoading();
                        webView.loadUrl((String) msg.obj);
                    } catch (Throwable e) {
                        Logger.log("handlerReLoad>error>>" + e.getMessage());
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Only existing layout params are changed; a null view or null params leaves everything as it
     * was.
     */
    private void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        try {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        } catch (Throwable e) {
        }
    }

    private void loadWebView() {
        // release sets the wrapper to null, so after any release a new wrapper is built here.
        if (null == webContainer) {
            webContainer = new FrameLayout(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webContainer.setLayoutParams(layoutParams);
        }

        // parentContainer must already be set by open; the new view goes into the wrapper, and the
        // wrapper into the parent.
        webView = new WebView(context);
        webContainer.addView(webView);
        parentContainer.addView(webContainer);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);

        setViewSize(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The stored URL, already prefixed by open when needed, is loaded with the extra headers.
        webView.loadUrl(url, extraHeaders);
    }

    public void release() {
        // Teardown and the reset of fields run only when a WebView exists; otherwise the earlier
        // references stay as they were.
        if (webView != null) {
            webView.onPause();
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.setOnLongClickListener(null);
            webView.setDownloadListener(null);
            CookieSyncManager.createInstance(BaseApplication.getInstance());
            // Every cookie in the process is cleared, not only this page's.
            CookieManager.getInstance().removeAllCookie();
            firstLoad = true;
            loadingStarted = false;
            hasLoaded = false;
            loadState = 0;
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();

            // Clearing these references lets the activity passed as context be collected.
            webView = null;
            webContainer = null;
            parentContainer = null;
            context = null;
            listener = null;
        }
    }

    /**
     * Without an obj, the message's obj stays null.
     */
    public void sendDelayedMessage(final int what, final Object obj, final long delayMillis) {
        Message msg = new Message();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
        }
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void open(Context context, ViewGroup container, String url) {
        try {
            release();
            this.context = context;
            this.parentContainer = container;
            this.url = url;
            if (this.url.startsWith("http") == false) {
                this.url = "http://" + url;
            }
            // Even with zero delay the load is posted, so it runs on a later main-loop pass after
            // open has returned and the caller has set its listener.
            sendDelayedMessage(LOAD_URL, null, 0);
        } catch (Exception e) {
        }
    }
}
