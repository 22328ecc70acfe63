// Stand-in for Huawei Scan Kit's HmsBuildBitmapOption (com.huawei.hms:scan, not served here): the
// colours and margin of a generated code bitmap (the kit's defaults).
package com.huawei.hms.ml.scan;

import android.graphics.Color;

public class HmsBuildBitmapOption {
    public final int bitmapColor;
    public final int bitmapBackgroundColor;
    public final int bitmapMargin;

    private HmsBuildBitmapOption(Creator creator) {
        bitmapColor = creator.bitmapColor;
        bitmapBackgroundColor = creator.bitmapBackgroundColor;
        bitmapMargin = creator.bitmapMargin;
    }

    /**
     * Unlike Scan Kit's, this Creator has no setters such as setBitmapColor, so the defaults
     * always apply.
     */
    public static class Creator {
        private int bitmapColor = Color.BLACK;
        private int bitmapBackgroundColor = Color.WHITE;
        private int bitmapMargin = 1;

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(this);
        }
    }
}
