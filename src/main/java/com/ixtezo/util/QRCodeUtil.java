/*
 * Renders text as a QR code Bitmap with ZXing: hints are gathered, QRCodeWriter encodes to a
 * BitMatrix of the requested size, and each module is copied into an ARGB pixel using the two
 * given colours. The short overload fills in encoding, error level, margin and colours.
 */
package com.ixtezo.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    /**
     * 生成二维码 要转换的地址或字符串,可以是中文
     *
     * @param url
     * @param widthPix
     * @param heightPix
     * @return
     */
    public static Bitmap createQRCodeBitmap(String url, int widthPix, int heightPix) {
        // Defaults are UTF-8, level H (the highest error correction), a margin of 2 modules and
        // black on white.
        return createQRCodeBitmap(url, widthPix, heightPix, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * 生成二维码 要转换的地址或字符串,可以是中文
     *
     * @param url          url
     * @param widthPix     图片宽度
     * @param heightPix    图片高度
     * @param character_set 编码方式（一般使用UTF-8）
     * @param degree        容错率（L、M、Q、H）
     * @param margin        空白边距（二维码与边框的空白区域）
     * @param colorBlack    黑色色块
     * @param colorWhite    白色色块
     * @return BitMap
     */
    public static Bitmap createQRCodeBitmap(String url, int widthPix, int heightPix, String character_set, String degree, String margin, int colorBlack, int colorWhite) {
        // 判断URL合法性
        if (TextUtils.isEmpty(url)) {
            // Null or empty text returns null before any encoding.
            return null;
        }
        // Zero or negative sizes return null before encoding.
        if (widthPix <= 0 || heightPix <= 0) {
            return null;
        }
        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            //字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                // Each hint is added only when its argument is non-empty, so null or "" leaves
                // ZXing's own default for that setting.
                hst.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            //容错率设置
            if (!TextUtils.isEmpty(degree)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, degree);
            }
            //空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                // The margin is counted in modules and passed as text.
                hst.put(EncodeHintType.MARGIN, margin);
            }
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[widthPix * heightPix];
            // Pixels fill row-major at y * widthPix + x; with width 200, x 5 and y 2 land at index
            // 405.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    //bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = colorBlack;//黑色色块像素设置
                    } else {
                        pixels[y * widthPix + x] = colorWhite;// 白色色块像素设置
                    }
                }
            }
            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象*/
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride widthPix matches that row-major layout.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure, such as text too long for a QR code, is logged and ends in
            // null.
            e.printStackTrace();
        }

        return null;

    }
}
