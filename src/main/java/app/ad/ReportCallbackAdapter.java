/*
 * Lets a Java ReportListener be passed where Kotlin code expects a two-argument function,
 * forwarding each call's code and JSON data.
 */
package app.ad;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class ReportCallbackAdapter implements Function2<Integer, JSONObject, Object> {
    public final ReportListener listener;
    
    public ReportCallbackAdapter(@NotNull ReportListener listener) {
        this.listener = listener;
    }
    
    @Override
    public Object invoke(Integer code, @NotNull JSONObject data) {
        listener.onResult(code, data);
        // The return value carries no result; calling the listener is the whole effect.
        return null;
    }
}
