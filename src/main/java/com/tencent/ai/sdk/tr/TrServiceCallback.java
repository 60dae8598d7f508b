package com.tencent.ai.sdk.tr;

/**
 * Events from the service to the session; TrSession receives them through TrEventForwarder.
 */
public interface TrServiceCallback {
	public void onEventText(long session_id, long eventId, String param, String data, Object context);
	public void onEventWithCode(long session_id, long eventId, int errCode, String param, String data, Object context);
    public void onInitResult(boolean bSuccess, int errCode);
	public void onEventTextAlt(long session_id, long eventId, String param, String data, Object context);
	public void onRecordState(long session_id, long eventObj, int nEvent, String sEventStr, String data, Object context);
}
