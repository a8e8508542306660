/*
 * Decodes the file into a bitmap, copies its pixels into an ARGB array of width times height, and
 * hands them to ZXing's QR reader, returning the decoded text. A file that cannot be decoded makes
 * the bitmap null and the method throws; a picture without a readable code throws from decode.
 */
package com.ixtezo.func;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileDescriptor;

/** Reads the text of the QR code in a picture. */
public class QrDecoder {
    public static String decode(FileDescriptor fd) throws Exception {
        Bitmap bm = BitmapFactory.decodeFileDescriptor(fd);
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }
}
