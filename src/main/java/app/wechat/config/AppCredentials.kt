/*
 * Holds an app id and secret as immutable non-null strings.
 */
package app.wechat.config

class AppCredentials(
    val appId: String,
    val appSecret: String
)
