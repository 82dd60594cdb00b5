package app.net;

/**
 * Receives a Request2's result as a plain Object.
 */
public interface ResponseCallback extends Callback2 {
    /**
     * 回调结果.
     *
     * @param request  请求
     * @param result   回调结果
     */
    void onResult(Request2 request, Object result);
}
