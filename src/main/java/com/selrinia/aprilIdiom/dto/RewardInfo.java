/*
 * totalMoney is a double, while the three gold amounts are whole ints.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * What the extra-reward view shows: this reward's gold and extra gold, and the running totals.
 */
public class RewardInfo {
  public int gold;
  public int extraGold;
  public int totalGolds;
  public double totalMoney;
}
