// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): BaseReq, the base of the requests
// the app hands to IWXAPI.sendReq; getType() is the request type (1 auth, 2 share).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
