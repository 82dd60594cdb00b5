/*
 * Decodes standard Base64 text (A to Z, a to z, 0 to 9, '+' and '/', with '=' padding) into bytes.
 * decode collects the output of decodeTo into a byte stream. decodeTo reads four characters at a
 * time through decodeChar, which maps each character to its 6-bit value and throws on any other
 * character.
 */
package com.selrinia.aprilIdiom.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Decoder {
  private static final char[] ALPHABET =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  /** 返回字符在BASE64表中的索引 */
  private static int decodeChar(char c) {
    // Letters and digits map by their offset from the first character of their range, so 'a' is 26
    // and '0' is 52. '=' counts as 0, so padding adds no bits.
    if (c >= 'A' && c <= 'Z') return c - 65;
    else if (c >= 'a' && c <= 'z') return c - 97 + 26;
    else if (c >= '0' && c <= '9') return c - 48 + 26 + 26;
    else
      switch (c) {
        case '+':
          return 62;
        case '/':
          return 63;
        case '=':
          return 0;
        default:
          throw new RuntimeException("unexpected code: " + c);
      }
  }

  /**
   * 将BASE64编码的字符串s进行解码
   */
  private static void decodeTo(String s, OutputStream out) throws IOException {
    int len = s.length();
    int pos = 0;

    while (true) {
      while (pos < len && s.charAt(pos) <= ' ') pos++; // skip whitespace
      if (pos == len) break; // reached end of length
      int code = decodeChar(s.charAt(pos));

      pos += 1;
      int decode = decodeChar(s.charAt(pos)) << 12;
      // The four 6-bit values are packed into 24 bits with the first character highest. For "TWFu"
      // the values 19, 22, 5 and 46 give 0x4D616E, written as the bytes 77, 97 and 110.
      code = code << 18;
      code += decode;
      pos += 1;
      decode = decodeChar(s.charAt(pos)) << 6;
      code += decode;
      pos += 1;
      code += decodeChar(s.charAt(pos));
      out.write((code >> 16) & 0xFF);

      // A '=' in the third place ends decoding after one byte and a '=' in the fourth place after
      // two, so padding also ends the whole input.
      if (s.charAt(pos - 1) == '=') break;
      out.write((code >> 8) & 0xFF);

      if (s.charAt(pos) == '=') break;
      out.write(code & 0xFF);

      pos += 1;
    }
  }

  /**
   * 将BASE64编码的字符串进行解码
   * @param s 需要解码的字符串
   * @return 字节数组
   */
  public static byte[] decode(String s) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      decodeTo(s, bos);
    } catch (IOException e) {
      throw new RuntimeException();
    }
    byte[] decodedBytes = bos.toByteArray();
    try {
      bos.close();
    } catch (IOException ex) {
      System.err.println("Error while decoding BASE64: " + ex.toString());
    }
    return decodedBytes;
  }

}
