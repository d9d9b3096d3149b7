/*
 * Renders text as a square QR code Bitmap with ZXing. There are two optional decorations: dark
 * modules can take their colour from a full-size image, and a logo can be drawn scaled at the
 * centre. createQrCode passes fixed defaults to createQrCodeWithLogo. That method builds the
 * encoding hints, encodes to a BitMatrix of the requested size, turns each module into a pixel
 * colour, and then hands the result to overlayLogo when an overlay is given. It returns null for
 * empty content, a non-positive size or an encoding error.
 */
package me.velrenia.wankeyun.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeHelper {

    /**
     * Defaults are UTF-8, error correction level H, margin "4", black on white, and no image or
     * logo. The factor of 0 is not used because overlayBitmap is null.
     */
    public static Bitmap createQrCode(String content, int width) {
        return createQrCodeWithLogo(content, width, "UTF-8", "H", "4",
                Color.BLACK, Color.WHITE, null, null, 0);

    }

    public static Bitmap createQrCodeWithLogo(String content, int widthAndHeight,
                 String characterSet, String errorCorrectionLevel, String margin,
                 int color_black, int color_white, Bitmap logoBitmap, Bitmap overlayBitmap,
                 float factor) {
        // Empty or null content gives null before any encoding is done.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // 宽与高相同(二维码)
        if (widthAndHeight <= 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // Only non-empty hint strings are passed on, so ZXing uses its own defaults for the
            // rest.
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            // 图像数据转换，使用了矩阵转换
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    widthAndHeight, widthAndHeight, hints);
            if (null != logoBitmap) {
                // The image is stretched to the full code size, so each dark module can copy the
                // image pixel at the same x and y. Light modules stay color_white.
                logoBitmap = Bitmap.createScaledBitmap(logoBitmap, widthAndHeight, widthAndHeight, false);
            }
            // Row-major layout: with size 200, the pixel at x=5, y=2 sits at index 2*200+5 = 405.
            int[] pixels = new int[widthAndHeight * widthAndHeight];
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (matrix.get(x, y)) {
                        if (null != logoBitmap) {
                            pixels[y * widthAndHeight + x] = logoBitmap.getPixel(x, y);
                        } else {
                            pixels[y * widthAndHeight + x] = color_black;
                        }
                    } else {
                        pixels[y * widthAndHeight + x] = color_white;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);
            if (null != overlayBitmap) {
                bitmap = overlayLogo(bitmap, overlayBitmap, factor);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logoBitmap, float factor) {
        if (null == qrBitmap) {
            return null;
        }
        if (null == logoBitmap) {
            return qrBitmap;
        }
        // A factor outside 0 to 1 falls back to 0.2, a logo one fifth of the code's size.
        if (factor < 0 || factor > 1) {
            factor = 0.2f; //默认factor = 0.2;
        }
        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        //创建一个bitmap
        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        //将该图片作为画布
        Canvas canvas = new Canvas(bitmap);
        //在画布 0，0坐标上开始绘制原始图片
        canvas.drawBitmap(qrBitmap, 0, 0, null);
        // Scaling about the centre makes the logo factor times the code's size. For a 400 px code,
        // a 100 px logo and factor 0.2, the scale is 0.8: the logo is drawn at 150, which maps to
        // 200+(150-200)*0.8 = 160, and it covers 160 to 240, centred.
        canvas.scale(qrWidth * factor / logoWidth, qrHeight * factor / logoHeight, qrWidth/2, qrHeight/2);
        //在画布上绘制logo
        canvas.drawBitmap(logoBitmap, qrWidth/2 - logoWidth/2,
                qrHeight/2 - logoHeight/2, null);
        return bitmap;
    }
}
