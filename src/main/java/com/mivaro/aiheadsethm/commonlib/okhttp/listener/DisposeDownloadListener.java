/*
 * Adds an integer progress callback to the data callbacks, for downloads.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.listener;

public interface DisposeDownloadListener extends DisposeDataListener {

    void onProgress(final int progress);
}
