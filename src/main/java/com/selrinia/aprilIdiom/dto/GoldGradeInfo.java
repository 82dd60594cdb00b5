/*
 * Public fields with matching getters that add no logic. money stays as text, so any arithmetic on
 * it has to parse it first.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * One cash-out grade: goldVal gold buys money (yuan, as text). cnt is how many times a user may
 * take it, userCnt how many times this user has, status 1 when it can be taken now.
 */
public class GoldGradeInfo {
  public int id;
  public int goldVal;
  public String money;
  public int cnt;
  public int userCnt;
  public int status;

  public int getId() {
    return id;
  }

  public int getGoldVal() {
    return goldVal;
  }

  public String getMoney() {
    return money;
  }

  public int getCnt() {
    return cnt;
  }

  public int getUserCnt() {
    return userCnt;
  }

  public int getStatus() {
    return status;
  }
}
