/*
 * data stays an untyped Object next to BaseDTO's code and message.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of init/getInviteId. Nothing reads data.
 */
public class GetInviteIdDTO extends BaseDTO {
  public Object data;
}
