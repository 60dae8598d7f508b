/*
 * Forwards the engine's wake-up events and errors to the session's IAtwListener, which is read
 * when each event arrives, so a listener set by a later init is used.
 */
package com.tencent.ai.sdk.atw;

import com.tencent.ai.sdk.utils.LogUtils;

public class AtwListenerAdapter implements WakeupListener {

    public final AtwSession session;


    public AtwListenerAdapter(AtwSession session) {
        this.session = session;
    }
    
    @Override
    public void onWakeupError(WakeupError error) {
        if (session.mIMvwListener != null) {
            session.mIMvwListener.onAtwError(error);
        }
    }

    @Override
    public void onWakeup(WakeupRsp rsp) {
        // A missing listener is logged on wake-up but ignored silently on error.
        if (session.mIMvwListener == null) {
            LogUtils.i("MvwSession", "mvw listener is null");
        } else {
            session.mIMvwListener.onAtwWakeup(rsp);
        }
    }
}
