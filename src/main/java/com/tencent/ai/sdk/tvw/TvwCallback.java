package com.tencent.ai.sdk.tvw;

/**
 * 唤醒回调接口，由{@link TvwCallbackBridge}实现。
 */
public interface TvwCallback {

	/**
	 * on tvw wake up callback
	 */
	public void onWakeup(int scene, int keywordId,int score, String text);

	/**
	 * Callback for key callback.
	 *
	 * @param errorCode errorCode
	 * @param json json string
	 */
	public void onSetKeywordCallback(long errorCode, String json);

}
