/*
 * Response DTO whose payload stays an untyped org.json JSONObject under data.
 */
package com.selrinia.aprilIdiom.dto;

import org.json.JSONObject;

public class AlbumListDTO extends BaseDTO {
  public JSONObject data;
}
