// Stand-in for Huawei Scan Kit's RemoteView (com.huawei.hms:scan, not served here): the camera
// scanning view. There is no camera here, so codes reach it through onCodeRead, as if the camera
// had read them; they are handed to the result callback while the view is resumed and scanning,
// and only when their format is one the view was built for.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

public class RemoteView extends FrameLayout {
    private final boolean continuouslyScan;
    private final int formats;
    private OnResultCallback onResultCallback;
    private boolean resumed;
    private boolean scanPaused;

    private RemoteView(Builder builder) {
        super(builder.context);
        continuouslyScan = builder.continuouslyScan;
        formats = builder.formats;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        onResultCallback = callback;
    }

    /**
     * This is empty here, and onStart and onResume only set flags; in Scan Kit these lifecycle
     * calls open and run the camera preview, which this stub does not have.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        onResultCallback = null;
    }

    public void pauseContinuouslyScan() {
        scanPaused = true;
    }

    public void resumeContinuouslyScan() {
        scanPaused = false;
    }

    /**
     * The camera read a code of the given format (an HmsScanBase flag). Returns whether it was
     * delivered. Without continuous scanning, scanning pauses after a result until
     * resumeContinuouslyScan.
     */
    public boolean onCodeRead(String originalValue, int scanType) {
        if (!resumed || scanPaused || onResultCallback == null) return false;
        if (formats != HmsScanBase.ALL_SCAN_TYPE && (formats & scanType) == 0) return false;
        if (!continuouslyScan) scanPaused = true;
        onResultCallback.onResult(new HmsScan[]{new HmsScan(originalValue)});
        return true;
    }

    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    public static class Builder {
        private Activity context;
        private boolean continuouslyScan = true;
        private int formats = HmsScanBase.ALL_SCAN_TYPE;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        /** The scanning frame; this stand-in reads codes only through onCodeRead, so it keeps no frame. */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            int all = format;
            for (int f : formats) all |= f;
            this.formats = all;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
