// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): BaseResp, the answer that
// IWXAPI.handleIntent reads back from the intent extras written by toBundle and hands to
// IWXAPIEventHandler.onResp.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    static final String KEY_TYPE = "wxstandin_resp_type";
    private static final String KEY_ERR_CODE = "wxstandin_resp_errcode";
    private static final String KEY_ERR_STR = "wxstandin_resp_errstr";
    private static final String KEY_OPEN_ID = "wxstandin_resp_openid";
    private static final String KEY_TRANSACTION = "wxstandin_resp_transaction";

    /**
     * Only four codes exist here; the SDK's ErrCode also defines others, such as ERR_COMM (-1) and
     * ERR_UNSUPPORT (-5).
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String openId;
    public String transaction;

    public abstract int getType();

    /** Writes this answer (its type included) into the extras of the intent that carries it. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_OPEN_ID, openId);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        openId = bundle.getString(KEY_OPEN_ID);
        transaction = bundle.getString(KEY_TRANSACTION);
    }

    /** The answer type an intent carries, or 0 when it carries none. */
    public static int typeOf(Bundle bundle) {
        return bundle == null ? 0 : bundle.getInt(KEY_TYPE, 0);
    }
}
