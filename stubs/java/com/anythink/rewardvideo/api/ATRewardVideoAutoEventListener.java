// Stand-in for the AnyThink (TopOn) ad SDK: events of a shown rewarded video. The stand-in plays
// each ad once, so the "again" events never come.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;

public abstract class ATRewardVideoAutoEventListener {
    public abstract void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo);

    public abstract void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo);

    public abstract void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo);

    public abstract void onRewardedVideoAdClosed(ATAdInfo atAdInfo);

    /**
     * Never called by this stub, nor the play-failed, deeplink and download-confirm callbacks.
     */
    public abstract void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo);

    public abstract void onReward(ATAdInfo atAdInfo);

    public abstract void onAgainReward(ATAdInfo atAdInfo);

    public abstract void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess);

    public abstract void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo);

    public abstract void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo);

    public abstract void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo);

    public abstract void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo);

    public abstract void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo);
}
