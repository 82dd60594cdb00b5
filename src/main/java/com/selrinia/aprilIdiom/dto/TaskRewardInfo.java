/*
 * Either part is null when the reply leaves it out.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * goldMoreData is the gold granted and the offer of another reward; gameData, when present, is a
 * game reward passed on to the page.
 */
public class TaskRewardInfo {
  public GoldAgainRewardInfo goldMoreData;
  public TaskGameRewardInfo gameData;
}
