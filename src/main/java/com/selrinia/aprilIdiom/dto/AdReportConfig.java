/*
 * A mutable bag of public fields for one ad event. status is a boxed Integer, so it can be null
 * when unset, while headerBidding is an int and defaults to 0.
 */
package com.selrinia.aprilIdiom.dto;

import java.util.Map;

import org.json.JSONObject;

/**
 * One ad event for the ad report. reason stays -1 (no error) unless an error sets it.
 */
public class AdReportConfig {
  public String adReportId;
  public String adsenseId;
  public String adsenseName;
  public String adCodeId;
  public String adCodeName;
  public String type;
  public Integer status;
  public int reason = -1;
  public Object error;
  public String revenue;
  public String ecpm;
  public String adFormat;
  public String adRequestId;
  public String transId;
  public String boxId;
  public int headerBidding;
  /**
   * This is a raw Map, so keys and values of any type can be stored.
   */
  public Map adExtInfo;
  public JSONObject netState;
  public String netStateType;
}
