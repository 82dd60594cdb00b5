/*
 * The envelope's data carries the login result as a LoginDataResultInfo.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of login.
 */
public class LoginResultDto extends BaseDTO {
  public LoginDataResultInfo data;
}
