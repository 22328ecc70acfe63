/*
 * ApkDownloadTask calls prepare before its work starts, then progress as a 0 to 100 percentage,
 * then completion with the target path. onCancel differs from the others: it is called from the
 * background thread between reads.
 */
package com.velmebex.core.download;

/**
 * Progress of an APK download, reported by ApkDownloadTask on the main thread.
 */
public interface ApkDownloadListener {
    void onDownloadPrepare();

    void onChangeProgress(int progress);

    void onCompleted(boolean success, String path);

    /** Polled while downloading; true stops the download. */
    boolean onCancel();
}
