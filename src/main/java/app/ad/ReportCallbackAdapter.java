package app.ad;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Adapts a Kotlin two-argument function to ReportListener, passing code and data on unchanged;
 * invoke always returns null.
 */
public final class ReportCallbackAdapter implements Function2<Integer, JSONObject, Object> {
    public final ReportListener listener;
    
    public ReportCallbackAdapter(@org.jetbrains.annotations.NotNull()
    app.ad.ReportListener listener) {
        super();
        this.listener = listener;
    }
    
    @java.lang.Override()
    public Object invoke(Integer code, @org.jetbrains.annotations.NotNull()
    org.json.JSONObject data) {
        listener.onResult(code, data);
        return null;
    }
}
