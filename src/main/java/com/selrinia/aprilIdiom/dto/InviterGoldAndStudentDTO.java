/*
 * The envelope's data carries the invitation totals as an InviterGoldInfo.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of gold/getInviterGold.
 */
public class InviterGoldAndStudentDTO extends BaseDTO {
  public InviterGoldInfo data;
}
