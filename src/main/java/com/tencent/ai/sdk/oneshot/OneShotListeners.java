/*
 * Plain mutable holder for the four listeners a one-shot session reports to: wake-up, recognition,
 * TTS and the session's own init listener. Every field starts null and can be replaced or cleared
 * at any time. OneShotCallbackImpl checks for null before each use, and the session's release sets
 * all four back to null.
 */
package com.tencent.ai.sdk.oneshot;

import com.tencent.ai.sdk.atw.IAtwListener;
import com.tencent.ai.sdk.tr.ITrListener;
import com.tencent.ai.sdk.tts.ITtsListener;

public class OneShotListeners{
	public IAtwListener mAtwListener = null;
	public ITrListener mTrListener = null;
	public ITtsListener mTtsListener = null;	
	public IOneShotListener mOneShotListener = null;
	
	public IAtwListener getAtwListener() {
		return mAtwListener;
	}

	public ITrListener getTrListener() {
		return mTrListener;
	}

	public ITtsListener getTtsListener() {
		return mTtsListener;
	}

	public IOneShotListener getOneShotListener() {
		return mOneShotListener;
	}

	public void setAtwListener(IAtwListener atwListener) {
		mAtwListener = atwListener;
	}

	public void setTrListener(ITrListener trListener) {
		mTrListener = trListener;
	}

	public void setTtsListener(ITtsListener ttsListener) {
		mTtsListener = ttsListener;
	}

	public void setOneShotListener(IOneShotListener oneShotListener) {
		mOneShotListener = oneShotListener;
	}	
}
