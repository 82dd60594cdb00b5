/*
 * A plain holder with getters and setters; both fields stay null until set.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * The request id and ad code id of the cached rewarded video.
 */
public class ATAdCacheInfoModel {
  private String rid;
  private String adCodeId;

  public String getRid() {
    return rid;
  }

  public void setRid(String rid) {
    this.rid = rid;
  }

  public String getAdCodeId() {
    return adCodeId;
  }

  public void setAdCodeId(String adCodeId) {
    this.adCodeId = adCodeId;
  }
}
