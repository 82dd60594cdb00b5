/*
 * Public fields. The three lists are null rather than empty when absent, and groupId is an int
 * that defaults to 0.
 */
package com.selrinia.aprilIdiom.dto;

import java.util.List;

/**
 * msg is shown when show is false. adIps are pinged and adHttps / adHttpsPost (JSON AdHttpData)
 * are requested before the ad, and the results go with the reward claim.
 */
public class JudgeRewardAdShowInfo {
  public boolean show;
  public boolean showAnotherAd;
  public int groupId;
  public String msg;
  public List<String> adIps;
  public List<String> adHttps;
  public List<String> adHttpsPost;
}
