/*
 * The envelope's data carries the message list as a PushListInfo.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of msgList.
 */
public class PushDTO extends BaseDTO {
  public PushListInfo data;

  public PushListInfo getData() {
    return data;
  }
}
