/*
 * Turns message 0 on the wait handler thread into AudioTrackPlayThread.onWaitTimeout and consumes
 * every message.
 */
package com.tencent.ai.sdk.mediaplayer;

import android.os.Handler;
import android.os.Message;

public final class WaitHandlerCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 0){
            AudioTrackPlayThread.onWaitTimeout();
        }
        return true;
    }
}
