// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): PayResp, the payment answer that
// IWXAPI.handleIntent reads for WXPayEntryActivity. Nothing in the app starts a payment.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.ConstantsAPI;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
