/*
 * Returns the MD5 digest of the UTF-8 bytes of the input as 32 lowercase hex digits.
 */
package com.selrinia.aprilIdiom.util;

import java.security.MessageDigest;

/**
 * MD5加密工具类
 */
public class Md5Utils {

  public static String md5(String input) {
    // If hashing throws, the input itself is returned unchanged.
    String ret = input;
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.update(input.getBytes("UTF-8"));
      byte[] bytes = messageDigest.digest();
      StringBuilder builder = new StringBuilder();
      for (byte b : bytes) {
        int temp = b & 0xff;
        // Bytes below 0x10 get a leading zero, so 0x0a is written as "0a" and every byte takes two
        // digits.
        if (temp < 0x10) {
          builder.append("0");
        }
        builder.append(Integer.toHexString(temp));
      }
      ret = builder.toString();
    } catch (Exception e) {
    }
    return ret;
  }
}
