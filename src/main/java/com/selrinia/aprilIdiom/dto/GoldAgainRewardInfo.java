/*
 * Plain holder of gold reward fields; every field is public and also readable through a getter,
 * with moreStatus using the boolean is-prefix.
 */
package com.selrinia.aprilIdiom.dto;

public class GoldAgainRewardInfo {
  public Integer cnt;
  public Integer taskId;
  public Integer goldVal;
  public String moreId;
  public boolean moreStatus;

  public Integer getCnt() {
    return cnt;
  }

  public Integer getGoldVal() {
    return goldVal;
  }

  public String getMoreId() {
    return moreId;
  }

  public Integer getTaskId() {
    return taskId;
  }

  public boolean isMoreStatus() {
    return moreStatus;
  }
}
