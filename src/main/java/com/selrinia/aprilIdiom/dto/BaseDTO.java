/*
 * isSucceeded checks only the code, whatever message says. For example, 200 passes, and 0 or 500
 * fails.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Common reply envelope: every response class extends it and adds its own data field. Code 200
 * means success.
 */
public class BaseDTO {
  public int code;
  public String message;

  public boolean isSucceeded() {
    return code == 200;
  }
}
