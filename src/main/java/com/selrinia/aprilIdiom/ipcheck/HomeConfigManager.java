/*
 * Fetches the home config for the current user id and applies its group id to the reward placement
 * through RewardAdHelper. The shared instance holds no state, so each refresh simply reapplies the
 * latest value from the server.
 */
package com.selrinia.aprilIdiom.ipcheck;

import com.selrinia.aprilIdiom.dto.HomeConfigHttpData;
import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.util.UserInfoUtil;
import com.selrinia.base.AppConstants;

import ads.RewardAdHelper;

/**
 * Reads the user's home config from the server and applies its ad group the way the audit does.
 */
public class HomeConfigManager {

    public static final HomeConfigManager instance = new HomeConfigManager();

    /**
     * onDone, when given, runs after the config has been applied.
     */
    public void refreshConfig(Runnable onDone) {
        IdiomCommonApi.getHomeConfig(UserInfoUtil.getUserId(), new ApiCallback<HomeConfigHttpData>() {
            @Override
            public void onSuccess(HomeConfigHttpData result) {
                // A reply without data leaves groupId null; this skips the ad change but still
                // runs onDone.
                Integer groupId = result.data == null ? null : result.data.getGroupId();
                // Negative ids such as -1 are ignored, and the group that was set before stays in
                // place.
                if (groupId != null && groupId >= 0) {
                    RewardAdHelper.setAdGroupId(groupId, AppConstants.getInstance().getAD_CODE_ID_REWARD());
                }
                // onDone runs only on success, because onSuccess is the only callback overridden
                // here.
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
    }
}
