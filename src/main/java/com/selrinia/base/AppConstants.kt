/*
 * Per-build identifiers held as read-only properties of a single instance. Java code reaches them
 * through getInstance() and generated getters such as getAD_CODE_ID_REWARD().
 */
package com.selrinia.base

/**
 * Ids and keys of this build: the app and ad placement ids, the SDK keys and the default game
 * page.
 */
class AppConstants private constructor() {

    val APP_ID = "3"
    val GAME_URL = "https://cdn.game.example/h5GameDownload/h5/index.html"

    val AD_APP_ID = "a_april_idiom"
    val AD_APP_KEY = "k_april_idiom"
    val AD_CODE_ID_SPLASH = "b_splash"
    val AD_CODE_ID_REWARD = "b_reward"
    val AD_CODE_ID_INTER = "b_inter"
    val AD_CODE_ID_BANNER_TOP = "b_banner_top"
    val AD_CODE_ID_BANNER_BOTTOM = "b_banner_bottom"
    val AD_CODE_ID_BANNER_BOTTOM_BIG = "b_banner_bottom_big"
    val AD_CODE_ID_NATIVE_LIST = "b_native_list"
    val AD_CODE_ID_NATIVE_BOTTOM = "b_native_bottom"

    val UMENG_APP_ID = "um_april_idiom"
    val UMENG_PUSH_MESSAGE_SECRET = "um_push_april_idiom"
    val SHUMEI_ORGAN = "sm_organ_april_idiom"
    val SHUMEI_APP_ID = "sm_april_idiom"
    val SM_PUBLIC_KEY = "sm_public_key_april_idiom"

    val WX_APP_ID = "wx_april_idiom"
    val WX_APP_SECRET = "wx_secret_april_idiom"
    /**
     * A boolean flag fixed at build time, unlike the string ids around it.
     */
    val WX_LOGIN_FIRST = true

    /**
     * Each *_KEY name here is paired with a *_DEFAULT value of the same group.
     */
    val QQ_GROUP_JOIN_KEY = "qqGroupJoinKey"
    val QQ_GROUP_JOIN_DEFAULT = "april_idiom_group"
    val QQ_GROUP_ACCOUNT_KEY = "qqGroupAccountKey"
    val QQ_GROUP_ACCOUNT_DEFAULT = "100000000"

    companion object {
        /**
         * Created when the companion is first used; the private constructor allows no other
         * instance.
         */
        private val instance = AppConstants()

        @JvmStatic
        fun getInstance(): AppConstants = instance
    }
}
