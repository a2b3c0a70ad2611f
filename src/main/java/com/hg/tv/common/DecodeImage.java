package com.hg.tv.common;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hg.tv.util.Logi;

import java.util.Hashtable;

/**
 * Finds a QR code in a picture (the long-press "识别二维码" of CustomDialog).
 */
public class DecodeImage {

    /**
     * @return the decoded QR code, or null when the bitmap is null or holds no readable QR code
     */
    public static Result handleQRCodeFormBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(binaryBitmap, hints);
        } catch (Exception e) {
            // NotFound, Checksum and Format exceptions all mean "no QR code here".
            Logi.i("no qr code:" + e);
            return null;
        }
    }
}
