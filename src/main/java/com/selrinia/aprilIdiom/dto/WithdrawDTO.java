/*
 * Wraps the BaseDTO reply fields around a WithdrawResultInfo payload.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of cashOut.
 */
public class WithdrawDTO extends BaseDTO {
  public WithdrawResultInfo data;
}
