/*
 * Holds one static WebView that all callers share. Each call to the activity-level init replaces
 * it, and getWebView and sendToClient use whichever view was set last. sendToClient therefore
 * needs that init to have run, or webView is still null. The application-level init only sets a
 * process-wide flag and touches no view.
 */
package app.web.core.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrinia.base.DebugConfig;
import com.selrinia.webview.view.CommonWebView;

import org.json.JSONObject;

import app.web.core.callback.WebViewCallback;

/**
 * Holds the game's web view: sets it up and loads the page, and calls the page's functions.
 */
public class WebViewManager {

    /**
     * This is the last view passed to init(Activity, ...); it is null until that init runs.
     */
    private static WebView webView;

    /**
     * Process-wide set-up, before any web view exists.
     */
    public static void init(Application application) {
        // Web contents debugging follows the app's debug flag. The setting is process-wide, so it
        // applies to every WebView.
        WebView.setWebContentsDebuggingEnabled(DebugConfig.INSTANCE.isAppDebug());
    }

    /**
     * Sets the view up and loads url. The overlay (the loading view) is hidden once the page has
     * loaded; load errors of the page go to the callback.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void init(Activity activity, CommonWebView view, String url, View overlay, WebViewCallback callback) {
        webView = view;
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets the page use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once, for example after a redirect. Hiding an
                // overlay that is already gone changes nothing.
                overlay.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures are reported; a failed image or script inside the page
                // is ignored.
                if (request.isForMainFrame()) {
                    // The message is the request URL, then ": ", then the error's description.
                    callback.onError(request.getUrl() + ": " + error.getDescription());
                }
            }
        });
        view.loadUrl(url);
    }

    public static WebView getWebView() {
        return webView;
    }

    /**
     * Calls the page's function fn(event, param) with both as JS strings, on the main thread.
     */
    public static void sendToClient(String fn, String event, String param) {
        // JSONObject.quote escapes event and param into JS string literals. For example, fn
        // onEvent, event ad and param {"a":1} give onEvent("ad","{\"a\":1}"). fn is inserted
        // unquoted, so it must name a function the page defines.
        String script = fn + "(" + JSONObject.quote(event) + "," + JSONObject.quote(param) + ")";
        // evaluateJavascript must run on the UI thread, so a call from any other thread is posted
        // to the view instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.post(() -> webView.evaluateJavascript(script, null));
        }
    }
}
