/*
 * getList returns the field itself, which is null when the reply has no list.
 */
package com.selrinia.aprilIdiom.dto;

import java.util.List;

/**
 * The messages of msgList, newest first as the server sends them.
 */
public class PushListInfo {
  public List<PushDetailInfo> list;

  public List<PushDetailInfo> getList() {
    return list;
  }
}
