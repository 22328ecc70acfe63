// Stand-in for Huawei Scan Kit's HmsScan (com.huawei.hms:scan, not served here): one decoded code.
package com.huawei.hms.ml.scan;

public class HmsScan extends HmsScanBase {
    /** The text the code holds. */
    public String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }
}
