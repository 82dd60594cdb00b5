/*
 * The saveTask request, filled through setters. taskId and rewardId are primitive ints, so they
 * read 0 when never set. The String fields and the boxed cashId read null instead. Several fields
 * have setters but no getters, so code outside this class can only write them.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * The saveTask request; its fields become the body's keys (unset ones are left out).
 */
public class TaskRewardReqModel {
  private int taskId;
  private int rewardId;
  private String adCodeId;
  private String userId;
  private String boxId;
  private String moreId;
  private String requestId;
  /**
   * Integer rather than int, so this field can be null.
   */
  private Integer cashId;

  public int getTaskId() {
    return taskId;
  }

  public void setTaskId(int taskId) {
    this.taskId = taskId;
  }

  public void setRewardId(int rewardId) {
    this.rewardId = rewardId;
  }

  public String getAdCodeId() {
    return adCodeId;
  }

  public void setAdCodeId(String adCodeId) {
    this.adCodeId = adCodeId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setBoxId(String boxId) {
    this.boxId = boxId;
  }

  public void setMoreId(String moreId) {
    this.moreId = moreId;
  }

  public String getRequestId() {
    return requestId;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public Integer getCashId() {
    return cashId;
  }
}
