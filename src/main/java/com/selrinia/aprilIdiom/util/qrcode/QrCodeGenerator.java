/*
 * Turns a string into a black-and-white QR code bitmap about 100dp wide. ZXing encodes the text
 * into a BitMatrix using UTF-8, the highest error-correction level and no border. That matrix is
 * copied cell by cell into a row-major pixel array, which then fills an ARGB_4444 bitmap. A
 * WriterException is printed and yields null, so callers must handle a null bitmap.
 */
package com.selrinia.aprilIdiom.util.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {

    public static Bitmap createQrBitmap(String content) {

        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H keeps the code readable when part of it is hidden or damaged, at the cost of
            // denser modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of 0 drops the white quiet zone, so dark modules reach the bitmap edges.
            hints.put(EncodeHintType.MARGIN, 0);
            int size = DisplayUtil.dpToPx(100.0F);
            // The size passed is in pixels. Width and height are read back from the matrix below
            // rather than assumed to equal size.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(content,BarcodeFormat.QR_CODE, size,size,hints);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Logger.v("WY+", "宽高为：" + width + "|" + height);

            //二维矩阵转为一维像素数组
            int[] pixels = new int[width * height];
            // Index y * width + x stores rows one after another; in a 200-wide matrix, cell (3, 2)
            // lands at 403.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = Color.BLACK;
                        } else {
                            pixels[y * width + x] = Color.WHITE;
                        }


                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);


            Logger.v("codeTest", "Create2DCode--------------------success");
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }


}
