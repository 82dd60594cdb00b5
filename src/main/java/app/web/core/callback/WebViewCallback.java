/*
 * Lets WebViewManager send main-frame load errors back to the host screen.
 */
package app.web.core.callback;

/**
 * The host screen's side of the game web view.
 */
public interface WebViewCallback {

    boolean isShowAd();

    /**
     * A load error of the page, as text.
     */
    void onError(String data);
}
