package com.tencent.ai.sdk.tvw;

import com.tencent.ai.sdk.utils.LogUtils;

/**
 * 实现{@link TvwCallback}，将回调转发给{@link TvwSession}的监听
 *
 */
public class TvwCallbackBridge implements TvwCallback {

	/**
	 * 所属会话
	 */
	public final TvwSession session;
	/**
	 * 获取bridge
	 *
	 * @param tvwSession {@link TvwSession}
	 */
	public TvwCallbackBridge(TvwSession tvwSession) {
		this.session = tvwSession;
	}

	/**
	 * on tvw wake up callback
	 */
	@Override
	public void onWakeup(int scene, int keywordId,int score, String text) {
		if (null != session.mTrvListener) {
			session.mTrvListener.onTvwWakeup(scene, keywordId,score,text);
		} else {
			if (session.mITvwListener != null) {
				LogUtils.i("MvwSession", "mvw listener is callback");
				session.mITvwListener.onTvwWakeup(scene, keywordId,score,text);
			}
		}
	}

	/**
	 * Callback for key callback.
	 *
	 * @param errorCode errorCode
	 * @param json json string
	 */
	@Override
	public void onSetKeywordCallback(long errorCode, String json) {
		if (null != session.mTrvListener) {
			session.mTrvListener.onSetKeywordCallback(errorCode, json);
		} else {
			if (session.mITvwListener == null) {
				LogUtils.i("MvwSession", "mvw listener is null");
			} else {
				session.mITvwListener.onSetKeywordCallback(errorCode, json);
			}
		}
	}
}
