/*
 * Declares five callbacks an SDK consumer implements: voice and semantic messages and their error
 * forms, each with a message code, error code, text, extra text and opaque context, plus an
 * initialization result with a success flag and error code.
 */
package com.tencent.ai.sdk.tr;

public interface TrServiceCallback {
	public void onVoiceErrMsg(long msgCode, long errorCode, String msg, String extraMsg, Object context);
	public void onSemanticErrMsg(long msgCode, long errorCode, int cmd, String msg, String extraMsg, Object context);
    public void onInitResult(boolean bSuccess, int errCode);
	public void onVoiceMsg(long msgCode, long errorCode, String msg, String extraMsg, Object context);
	public void onSemanticMsg(long msgCode, long errorCode, int cmd, String msg, String extraMsg, Object context);
}
