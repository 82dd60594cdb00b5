/*
 * Public fields with plain getters, where isStatus is the getter for the boolean status. reward is
 * an int and showReward a string, and each keeps its value as sent.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * A game reward from saveTask, sent to the page with "videoAdComplete".
 */
public class TaskGameRewardInfo {
  public int id;
  public String showName;
  public String imgUrl;
  public String showReward;
  public int reward;
  public String info;
  public int rewardType;
  public boolean status;

  public int getId() {
    return id;
  }

  public String getShowName() {
    return showName;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public String getShowReward() {
    return showReward;
  }

  public int getReward() {
    return reward;
  }

  public String getInfo() {
    return info;
  }

  public int getRewardType() {
    return rewardType;
  }

  public boolean isStatus() {
    return status;
  }
}
