/*
 * The envelope's data carries the audit as a HomeAuditInfo.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of init/getAdGroup (the audit).
 */
public class HomeAuditDTO extends BaseDTO {
  public HomeAuditInfo data;
}
