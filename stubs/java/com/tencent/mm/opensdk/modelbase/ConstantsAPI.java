// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the request/answer type numbers
// the wxapi activities test getType() against (1 auth, 2 share, 5 pay).
package com.tencent.mm.opensdk.modelbase;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
