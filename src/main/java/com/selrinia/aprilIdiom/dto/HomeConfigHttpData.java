/*
 * The envelope's data carries the configuration as a HomeConfigData.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of init/config.
 */
public class HomeConfigHttpData extends BaseDTO {
  public HomeConfigData data;
}
