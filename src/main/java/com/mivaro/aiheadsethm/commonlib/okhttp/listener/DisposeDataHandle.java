/*
 * Carries the listener a request reports to, fixed at construction.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.listener;

public class DisposeDataHandle {

    public final DisposeDataListener mListener;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }
}
