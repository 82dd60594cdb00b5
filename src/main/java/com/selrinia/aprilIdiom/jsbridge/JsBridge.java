/*
 * Two-way bridge between the embedded web page and native code. The static reportToClient pushes
 * named events to the page through WebViewManager. The annotated instance methods are exposed to
 * JavaScript so the page can call into native handlers.
 */
package com.selrinia.aprilIdiom.jsbridge;

import android.webkit.JavascriptInterface;

import com.selrinia.aprilIdiom.util.JsonUtil;
import com.selrinia.aprilIdiom.util.NativeUtil;
import com.selrinia.aprilIdiom.util.PrefsUtil;

import app.ad.banner.JsBridgeDispatcher;
import app.web.core.manager.WebViewManager;

import org.json.JSONObject;

public class JsBridge {

    /**
     * 通知上层业务代码
     */
    public static void reportToClient(String event, JSONObject param) {
        // A null payload is sent as an empty string, so the page always receives a string
        // argument.
        String paramStr = param != null ? param.toString() : "";
        WebViewManager.sendToClient("callClient", event, paramStr);
    }

    /**
     * 给js提供的方法
     */
    @android.webkit.JavascriptInterface
    public void callNative(String action, String param) {
        // The parsed params go first to the core native handler and then to the dispatcher, so
        // both see every action.
        JSONObject params = JsonUtil.parseJsonObject(param);

        //核心的一些native能力
        NativeUtil.handleAction(action, params);

        //将消息分发给不同的抽象actionHandler
        JsBridgeDispatcher.dispatch(action, params);
    }

    /**
     * 返回游戏群信息
     */
    @JavascriptInterface
    public String getQQGroupAccount() {
        return PrefsUtil.getQqGroupAccount();
    }

}
