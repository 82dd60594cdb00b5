/*
 * Extends BaseDTO with an untyped data payload that no model class constrains.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of getUserCashDetail. data is an object, read as a Map and passed to the page as is.
 */
public class WithdrawHistoryDTO extends BaseDTO {
  public Object data;
}
