/*
 * Public fields that are filled and read directly; money and doubleReward are kept as strings.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * What a reward-ad dialog offers: the task, its money, whether it doubles, and the ad to show.
 */
public class AdDialogRewardInfo {
  public int taskid;
  public String money;
  public boolean isDouble;
  public String doubleReward;
  public int adShowType;
  public String adId;
}
