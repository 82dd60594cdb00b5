/*
 * Gold balance holder; money is kept as a String, and cashInfos has no getter, so it is reachable
 * only as a public field.
 */
package com.selrinia.aprilIdiom.dto;

import java.util.List;

public class UserGoldInfo {
  public int goldId;

  public int goldVal;

  public String money;

  public int userId;

  public List<GoldGradeInfo> cashInfos;

  public int getGoldId() {
    return goldId;
  }

  public int getGoldVal() {
    return goldVal;
  }

  public String getMoney() {
    return money;
  }

  public int getUserId() {
    return userId;
  }
}
