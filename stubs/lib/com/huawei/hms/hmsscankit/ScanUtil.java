// Stand-in for Huawei Scan Kit's ScanUtil (com.huawei.hms:scan, not served here): buildBitmap
// encodes QR, Code 128 and Data Matrix codes with ZXing (com.google.zxing:core) and draws them.
package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.EnumMap;
import java.util.Map;

public class ScanUtil {

    private ScanUtil() {
    }

    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption options)
            throws WriterException {
        BarcodeFormat format;
        switch (type) {
            case HmsScanBase.QRCODE_SCAN_TYPE:
                format = BarcodeFormat.QR_CODE;
                break;
            case HmsScanBase.CODE128_SCAN_TYPE:
                format = BarcodeFormat.CODE_128;
                break;
            case HmsScanBase.DATAMATRIX_SCAN_TYPE:
                format = BarcodeFormat.DATA_MATRIX;
                break;
            // Any other type throws here, unlike Scan Kit, which also builds formats such as
            // PDF417, Aztec, EAN-13 and Code 39.
            default:
                throw new WriterException("Unsupported barcode type " + type, null);
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, options.bitmapMargin);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException(e.getMessage(), e);
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? options.bitmapColor : options.bitmapBackgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
