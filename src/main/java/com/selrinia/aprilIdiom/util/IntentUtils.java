/*
 * Starts the app's own screens: the main screen, and the web page screen with a URL and a title.
 */
package com.selrinia.aprilIdiom.util;

import android.content.Context;
import android.content.Intent;

import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.module.webview.WebViewActivity;

public class IntentUtils {
    /**
     * 打开首页
     */
    public static void startMainActivity(Context context){
        Intent intent = new Intent(context,MainActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开内部浏览器
     */
    public static void openWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isOnlyShowInfo",true);
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the screen; isOnlyShowInfo is always passed as true.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
