/*
 * Converts between bytes and upper-case hex, and runs RSA with PKCS#1 padding in fixed-size
 * chunks: encryption uses a private key and decryption the matching public key. The string methods
 * chain these steps. UTF-8 text is encrypted and hex-encoded, and hex input is decoded, decrypted
 * and read as UTF-8. The chunk sizes assume a 1024-bit key.
 */
package com.selrinia.aprilIdiom.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final char[] HEX_CHAR_TABLE = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        char[] result = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte into 0..255; for byte -1, 0xFF selects table entries 15
            // and 15, giving "FF".
            int unsignedInt = (0xFF & bytes[i]);
            result[i * 2] = HEX_CHAR_TABLE[unsignedInt >>> 4];
            result[i * 2 + 1] = HEX_CHAR_TABLE[unsignedInt & 0xF];
        }
        return new String(result);
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        } else if (hex.length() == 0) {
            return new byte[0];
        } else {
            // An odd length drops the last character, so "ABC" yields one byte, 0xAB. A non-hex
            // pair makes parseInt throw NumberFormatException.
            byte[] byteArray = new byte[hex.length() / 2];

            for (int i = 0; i < byteArray.length; ++i) {
                String subStr = hex.substring(2 * i, 2 * i + 2);
                // parseInt yields 0..255 and the cast wraps values above 127, so "FF" becomes -1.
                byteArray[i] = (byte) Integer.parseInt(subStr, 16);
            }

            return byteArray;
        }
    }

    /**
     * <p>
     * 私钥加密
     * </p>
     *
     * @param data       源数据
     * @param privateKey 私钥
     */
    public static byte[] encryptBytesByPrivateKey(byte[] data, String privateKey)
            throws Exception {
        // The key string is decoded by Base64Decoder and must hold a PKCS#8 private key.
        byte[] keyBytes = Base64Decoder.decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateK);
        int inputLen = data.length;
        int offSet = 0;
        byte[] resultBytes;
        /* 1024 bit / 8 - 11 */
        int block = 117;
        int times = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > block) {
                resultBytes = cipher.doFinal(data, offSet, block);
            } else {
                resultBytes = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(resultBytes, 0, resultBytes.length);
            times++;
            offSet = times * block;
        }
        byte[] result = out.toByteArray();
        out.close();

        return result;
    }

    public static String encryptByPrivateKey(String message, String privateKey) throws Exception {
        byte[] messageBytes = message.getBytes("UTF-8");
        byte[] resultBytes = RsaUtil.encryptBytesByPrivateKey(messageBytes, privateKey);
        return bytesToHex(resultBytes);
    }

    public static String decryptByPublicKey(String message, String publicKey) throws Exception {
        byte[] resultBytes = RsaUtil.decryptBytesByPublicKey(hexToBytes(message), publicKey);
        return new String(resultBytes, "UTF-8");
    }

    public static byte[] decryptBytesByPublicKey(byte[] data, String publicKey) throws Exception {
        // Base64Decoder must decode the string to an X.509-encoded public key.
        byte[] keyBytes = Base64Decoder.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicK);
        int inputLen = data.length;
        int offSet = 0;
        byte[] resultBytes;
        /* 1024 bit / 8 */
        int block = 128;
        int times = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > block) {
                resultBytes = cipher.doFinal(data, offSet, block);
            } else {
                resultBytes = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(resultBytes, 0, resultBytes.length);
            times++;
            offSet = times * block;
        }
        byte[] result = out.toByteArray();
        out.close();

        return result;
    }
}
