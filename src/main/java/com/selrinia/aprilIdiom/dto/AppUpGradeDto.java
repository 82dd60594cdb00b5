/*
 * Adds the update info to BaseDTO's code and message.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of init/version. data is null when there is no newer version.
 */
public class AppUpGradeDto extends BaseDTO {
  public AppUpdateInfo data;

  public AppUpdateInfo getData() {
    return data;
  }
}
