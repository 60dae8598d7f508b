package com.mivaro.aiheadsethm.commonlib.okhttp.exception;

/**
 * A failed request: ecode is the HTTP status, or a negative code for a local failure; the message
 * is the string form of the reason.
 */
public class OkHttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int ecode;

    public OkHttpException(int ecode, Object emsg) {
        super(String.valueOf(emsg), emsg instanceof Throwable ? (Throwable) emsg : null);
        this.ecode = ecode;
    }

    public int getEcode() {
        return ecode;
    }
}
