// Stand-in for the Tencent YSDK: AntiAddictRet, one anti-addiction notice.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public String ruleFamily;
    /** 1: message, 2: message then logout and exit, 3: web page at url. */
    public int type;
    public String title;
    public String content;
    public String url;

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", ruleFamily=" + ruleFamily + ", type=" + type
                + ", title=" + title + ", content=" + content + ", url=" + url + "}";
    }
}
