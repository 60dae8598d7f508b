/*
 * Forwards events from the recognizer, wake-up and TTS services to the listeners held in the
 * session's OneShotListeners. Before each call, every forwarding method checks that the container
 * and the relevant listener are non-null. Listeners cleared by the session's release therefore
 * cause later events to be dropped silently. Recognizer init, semantic and voice messages go to
 * the Tr listener, and wake-up results and errors go to the Atw listener. TTS errors and returned
 * data go to the TTS listener, and the remaining TTS progress and playback callbacks do nothing.
 */
package com.tencent.ai.sdk.oneshot;

import com.tencent.ai.sdk.atw.WakeupError;
import com.tencent.ai.sdk.atw.WakeupRsp;

public class OneShotCallbackImpl implements OneShotCallback {

	/**
	 * Listeners are read through this session on each event, not captured here, so a listener set
	 * or cleared on the session applies to the next event.
	 */
	public final OneShotSession session;

	public OneShotCallbackImpl(OneShotSession session) {
		this.session = session;
	}

	/**
	 * This is the recognizer's own init result; the session's overall init result reaches the
	 * one-shot listener through OneShotSession instead.
	 */
	@Override
	public void onInitResult(boolean success, int errorCode) {
		if (session.mOneShotListeners != null && session.mOneShotListeners.getTrListener() != null) {
			session.mOneShotListeners.getTrListener().onTrInited(success, errorCode);
		}
	}

	@Override
	public void onSemanticMsg(long msgCode, long errorCode, int cmd, final String msg,
			final String extraMsg, final Object context) {
		if (session.mOneShotListeners != null && session.mOneShotListeners.getTrListener() != null) {
			session.mOneShotListeners.getTrListener().onTrSemanticMsgProc(msgCode, errorCode, cmd, msg, extraMsg,
					context);
		}
	}

	@Override
	public void onSemanticErrMsg(long msgCode, long errorCode, int cmd, final String msg,
			final String extraMsg, final Object context) {
		if (session.mOneShotListeners != null && session.mOneShotListeners.getTrListener() != null) {
			session.mOneShotListeners.getTrListener().onTrSemanticErrMsgProc(msgCode, errorCode, cmd, msg,
					extraMsg, context);
		}
	}

	@Override
	public void onVoiceMsg(long msgCode, long errorCode, final String msg, final String extraMsg,
			final Object context) {
		if (session.mOneShotListeners != null && session.mOneShotListeners.getTrListener() != null) {
			session.mOneShotListeners.getTrListener().onTrVoiceMsgProc(msgCode, errorCode, msg, extraMsg,
					context);
		}
	}

	@Override
	public void onVoiceErrMsg(long msgCode, long errorCode, final String msg,
			final String extraMsg, final Object context) {
		if (session.mOneShotListeners != null && session.mOneShotListeners.getTrListener() != null) {
			session.mOneShotListeners.getTrListener().onTrVoiceErrMsgProc(msgCode, errorCode, msg,
					extraMsg, context);
		}
	}

	@Override
	public void onWakeup(WakeupRsp wakeupRsp) {
		if (session.mOneShotListeners != null && session.mOneShotListeners.getAtwListener() != null) {
			session.mOneShotListeners.getAtwListener().onAtwWakeup(wakeupRsp);
		}
	}

	@Override
	public void onWakeupError(WakeupError wakeupError) {
		if (session.mOneShotListeners != null && session.mOneShotListeners.getAtwListener() != null) {
			session.mOneShotListeners.getAtwListener().onAtwError(wakeupError);
		}
	}

	@Override
	public void onError(int errorCode, int errorType, String sessionId, String info) {
		if (session.mOneShotListeners != null && session.mOneShotListeners.getTtsListener() != null) {
			session.mOneShotListeners.getTtsListener().onError(errorCode, errorType, sessionId, info);
		}

	}

	/**
	 * Progress without data, playback start, completion and interruption are not forwarded, so the
	 * TTS listener never receives them through this class.
	 */
	@Override
	public void onProgressReturn(int returnCode, int type, int outLenSum) {
		//do nothing
	}

	@Override
	public void onPlayBegin(int param) {
		//do nothing
	}

	/**
	 * Passes returned TTS data through unchanged, including the isEnd flag and the session id.
	 */
	@Override
	public void onProgressRuturnData(int returnCode, byte[] data, boolean isEnd, String sessionId) {
		if (session.mOneShotListeners != null && session.mOneShotListeners.getTtsListener() != null) {
			session.mOneShotListeners.getTtsListener().onProgressRuturnData(returnCode, data, isEnd, sessionId);
		}
		
	}

	@Override
	public void onPlayCompleted(int param) {
		// do nothing
	}

	@Override
	public void onPlayInterrupted(int param) {
		// do nothing
	}

}
