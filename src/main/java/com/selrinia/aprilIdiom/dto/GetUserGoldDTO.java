/*
 * The envelope's data carries the user's gold info as a UserGoldInfo.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of gold/getCashInfo.
 */
public class GetUserGoldDTO extends BaseDTO {
  public UserGoldInfo data;
}
