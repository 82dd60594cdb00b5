/*
 * A single-field model that JSON deserialization fills from the cashOut reply.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * showMoney is the amount paid out, as text; null when there is nothing to show.
 */
public class WithdrawResultInfo {
  public String showMoney;
}
