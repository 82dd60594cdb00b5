/*
 * Both are ints, so an absent adStatus reads as 0, not 1.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * One ad form's switch in the audit: adStatus 1 turns the form adType on.
 */
public class HomeAuditDetailInfo {
  public int adType;
  public int adStatus;
}
