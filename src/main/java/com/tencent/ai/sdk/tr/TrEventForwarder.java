/*
 * Relays each TrServiceCallback event to a listener on the session. Every method reads
 * mTrvListener and mNLPListener at call time and forwards to mTrvListener when it is set,
 * otherwise to mNLPListener; with neither set, the event is dropped. The two voice callbacks also
 * stop the session's recorder, on every error but only on the speech-end message code.
 */
package com.tencent.ai.sdk.tr;

import com.tencent.ai.sdk.utils.LogUtils;

/**
 * 事件透传
 */
public class TrEventForwarder implements TrServiceCallback {
    public final TrSession session;

    public TrEventForwarder(TrSession session) {
        this.session = session;
    }

    @Override
    public void onSemanticErrMsg(long msgCode, long errorCode, int cmd, String msg,
                         String extraMsg, Object context) {
        // Only one listener receives each event; when both are set, the NLP listener is skipped.
        if (session.mTrvListener != null) {
            LogUtils.i("NLPSession", "trv mode return");
            session.mTrvListener.onTrSemanticErrMsgProc(msgCode,
                    errorCode, cmd, msg, extraMsg, context);
        } else if (session.mNLPListener != null) {
            LogUtils.i("NLPSession", "tr mode return");
            session.mNLPListener.onTrSemanticErrMsgProc(msgCode,
                    errorCode, cmd, msg, extraMsg, context);
        }

    }

    @Override
    public void onVoiceErrMsg(long msgCode, long errorCode, String msg, String extraMsg,
                            Object context) {
        // Recording stops before forwarding, even when no listener is set to receive the error.
        session.mRecord.stop();

        if (session.mTrvListener != null) {
            LogUtils.i("NLPSession", "trv mode return");
            session.mTrvListener.onTrVoiceErrMsgProc(msgCode,
                    errorCode, msg, extraMsg, context);
        } else if (session.mNLPListener != null) {
            session.mNLPListener.onTrVoiceErrMsgProc(msgCode,
                    errorCode, msg, extraMsg, context);
        }
    }

    @Override
    public void onInitResult(boolean success, int errCode) {
        if (session.mTrvListener != null) {
            LogUtils.i("NLPSession", "trv mode return");
            // The init outcome reaches the same single listener, and with neither set, the result
            // goes nowhere.
            session.mTrvListener.onTrInited(success, errCode);
        } else if (session.mNLPListener != null) {
            session.mNLPListener.onTrInited(success, errCode);
        }
    }

    @Override
    public void onSemanticMsg(long msgCode, long errorCode, int cmd, String msg,
                              String extraMsg, Object context) {
        if (session.mTrvListener != null) {
            LogUtils.i("NLPSession", "trv mode return");
            session.mTrvListener.onTrSemanticMsgProc(msgCode,
                    errorCode, cmd, msg, extraMsg, context);
        } else if (session.mNLPListener != null) {
            session.mNLPListener.onTrSemanticMsgProc(msgCode,
                    errorCode, cmd, msg, extraMsg, context);
        }

    }

    @Override
    public void onVoiceMsg(long msgCode, long errorCode, String msg, String extraMsg,
                               Object context) {
        // 特定事件码时停止录音
        if (msgCode == TrSession.ISS_TR_MSG_SpeechEnd) {
            // The recorder is stopped before forwarding, so a listener handling speech end finds
            // recording already stopped.
            session.mRecord.stop();
        }
        if (null != session.mTrvListener) {
            LogUtils.i("NLPSession", "trv mode return");
            session.mTrvListener.onTrVoiceMsgProc(msgCode,
                    errorCode, msg, extraMsg, context);
        } else if (session.mNLPListener != null) {
            session.mNLPListener.onTrVoiceMsgProc(msgCode,
                    errorCode, msg, extraMsg, context);
        }
    }
}
