// Stand-in for Huawei Scan Kit's HmsScanBase (com.huawei.hms:scan, not served here): the barcode
// format flags.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int ALL_SCAN_TYPE = 0;
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 2;
    public static final int CODE128_SCAN_TYPE = 1 << 6;
}
