// Stand-in for the Tencent YSDK: ePlatform, the sign-in platforms. Only Guest is used by the app.
package com.tencent.ysdk.framework.common;

/**
 * The SDK's enum also has None, QQ and WX.
 */
public enum ePlatform {
    Guest
}
