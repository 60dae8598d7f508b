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
    public void onEventWithCode(long sessionId, long requestId, int id, String info,
                         String strMsg, Object obj) {
        if (session.mTrvListener != null) {
            LogUtils.i("NLPSession", "trv mode return");
            session.mTrvListener.onTrSemanticErrMsgProc(sessionId,
                    requestId, id, info, strMsg, obj);
        } else if (session.mNLPListener != null) {
            LogUtils.i("NLPSession", "tr mode return");
            session.mNLPListener.onTrSemanticErrMsgProc(sessionId,
                    requestId, id, info, strMsg, obj);
        }

    }

    @Override
    public void onEventText(long sessionId, long requestId, String text, String strMsg,
                            Object obj) {
        // Recording always stops before this event is passed on, whichever listener (if any)
        // receives it.
        session.mRecord.stop();

        if (session.mTrvListener != null) {
            LogUtils.i("NLPSession", "trv mode return");
            session.mTrvListener.onTrVoiceErrMsgProc(sessionId,
                    requestId, text, strMsg, obj);
        } else if (session.mNLPListener != null) {
            session.mNLPListener.onTrVoiceErrMsgProc(sessionId,
                    requestId, text, strMsg, obj);
        }
    }

    @Override
    public void onInitResult(boolean success, int ns) {
        if (session.mTrvListener != null) {
            LogUtils.i("NLPSession", "trv mode return");
            session.mTrvListener.onTrInited(success, ns);
        } else if (session.mNLPListener != null) {
            session.mNLPListener.onTrInited(success, ns);
        }
    }

    @Override
    public void onRecordState(long sessionId, long requestId, int nRet, String info,
                              String strMsg, Object obj) {
        if (session.mTrvListener != null) {
            LogUtils.i("NLPSession", "trv mode return");
            session.mTrvListener.onTrSemanticMsgProc(sessionId,
                    requestId, nRet, info, strMsg, obj);
        } else if (session.mNLPListener != null) {
            session.mNLPListener.onTrSemanticMsgProc(sessionId,
                    requestId, nRet, info, strMsg, obj);
        }

    }

    @Override
    public void onEventTextAlt(long sessionId, long requestId, String text, String strMsg,
                               Object obj) {
        // 特定事件码时停止录音
        if (sessionId == 20007L) {
            session.mRecord.stop();
        }
        if (null != session.mTrvListener) {
            LogUtils.i("NLPSession", "trv mode return");
            session.mTrvListener.onTrVoiceMsgProc(sessionId,
                    requestId, text, strMsg, obj);
        } else if (session.mNLPListener != null) {
            session.mNLPListener.onTrVoiceMsgProc(sessionId,
                    requestId, text, strMsg, obj);
        }
    }
}
