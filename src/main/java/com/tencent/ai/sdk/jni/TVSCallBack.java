/*
 * Routes result codes from the SDK to listeners on two background threads. onCallBack handles the
 * account report codes at once on the calling thread and wraps every other code in a MsgData,
 * which it queues to the online or the offline Handler. Both Handlers call back into
 * handleMessage, so handleCallback runs on the thread of whichever Handler received the message.
 * handleCallback classifies the code with the static cmd tests of the interface classes and looks
 * listeners up in mListener by the hashCode of a manager class's name, so registrants must use
 * that same key in addCallback.
 */
package com.tencent.ai.sdk.jni;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.ai.account.AccountManager;
import com.tencent.ai.sdk.atw.WakeupSolution;
import com.tencent.ai.sdk.oneshot.OneShotSolution;
import com.tencent.ai.sdk.tr.OfflineVoiceManager;
import com.tencent.ai.sdk.tr.TrSolution;
import com.tencent.ai.sdk.tts.online.OnlineTtsSolution;
import com.tencent.ai.sdk.tvw.CustomWakeupManager;
import com.tencent.ai.sdk.utils.LogUtils;

public class TVSCallBack
        implements Handler.Callback {
    public static final String TAG = "TVSCallBack";
    /**
     * Keyed by SomeClass.class.getName().hashCode(). It is read and written under its own monitor
     * because addCallback, removeCallback and both Handler threads all touch it.
     */
    public final SparseArray<Handler.Callback> mListener;
    /**
     * Each Handler owns its own started HandlerThread. Events stay in order within one queue, but
     * online and offline events can run at the same time.
     */
    public Handler mONHandler;
    public Handler mOFFHandler;

    public TVSCallBack() {
        mListener = new SparseArray<>();
        mONHandler = null;
        mOFFHandler = null;
        HandlerThread onlineThread = new HandlerThread("online_callback");
        onlineThread.start();
        mONHandler = new Handler(onlineThread.getLooper(), this);
        HandlerThread offlineThread = new HandlerThread("offline_callback");
        offlineThread.start();
        mOFFHandler = new Handler(offlineThread.getLooper(), this);
    }

    /**
     * The first test that matches wins, so branch order decides where a code goes if several tests
     * accept it; a code that no test accepts is dropped. Each listener gets a newly built Message
     * carrying AISDK_CALLBACK_MSGID and the shared MsgData, and its handleMessage is called
     * directly on this thread rather than posted.
     */
    private void handleCallback(MsgData msgData) {
        Handler.Callback callback;
        if (msgData != null) {
            // Wakeup, recognition and TTS events are also forwarded to the one-shot listener first
            if (WakeupInterface.cmd(msgData.cmd)) {
                synchronized (mListener) {
                    callback = mListener.get(OneShotSolution.class.getName().hashCode());
                    if (callback != null) {
                        Message message = new Message();
                        message.what = CommonInterface.AISDK_CALLBACK_MSGID;
                        message.obj = msgData;
                        callback.handleMessage(message);
                    }
                    // The wakeup listener is looked up under the lock but called after the lock is
                    // released, in the shared dispatch at the end.
                    callback = mListener.get(WakeupSolution.class.getName().hashCode());
                }
            } else if (VoiceOfflineInterface.cmd(msgData.cmd)) {
                LogUtils.d("JNI_CALLBACK", "cmd = " + msgData.cmd);
                synchronized (mListener) {
                    callback = mListener.get(OfflineVoiceManager.class.getName().hashCode());
                }
            } else if (VoiceOnlineInterface.cmd(msgData.cmd) || SemanticOnlineInterface.cmd(msgData.cmd) || SemanticOfflineInterface.cmd(msgData.cmd)) {
                synchronized (mListener) {
                    callback = mListener.get(OneShotSolution.class.getName().hashCode());
                    if (callback != null) {
                        Message message = new Message();
                        message.what = CommonInterface.AISDK_CALLBACK_MSGID;
                        message.obj = msgData;
                        callback.handleMessage(message);
                    }
                    callback = mListener.get(TrSolution.class.getName().hashCode());
                }
            } else if (TtsOnlineInterface.cmd(msgData.cmd)) {
                synchronized (mListener) {
                    callback = mListener.get(OneShotSolution.class.getName().hashCode());
                    if (callback != null) {
                        Message message = new Message();
                        message.what = CommonInterface.AISDK_CALLBACK_MSGID;
                        message.obj = msgData;
                        callback.handleMessage(message);
                    }
                    callback = mListener.get(OnlineTtsSolution.class.getName().hashCode());
                }
            } else if (OneShotInterface.cmd(msgData.cmd)) {
                synchronized (mListener) {
                    callback = mListener.get(OneShotSolution.class.getName().hashCode());
                }
            } else if (AccountInterface.cmd(msgData.cmd)) {
                synchronized (mListener) {
                    callback = mListener.get(AccountManager.class.getName().hashCode());
                }
            } else if (CustomWakeupInterface.cmd(msgData.cmd)) {
                synchronized (mListener) {
                    callback = mListener.get(CustomWakeupManager.class.getName().hashCode());
                }
            } else {
                callback = null;
            }
            // A code with no registered listener is silently discarded.
            if (callback != null) {
                Message message = new Message();
                message.what = CommonInterface.AISDK_CALLBACK_MSGID;
                message.obj = msgData;
                callback.handleMessage(message);
            }
        }
    }

    /**
     * Runs before any queueing: 8000 calls onReportSuccess and 8001 calls onReportFailed.
     * Returning true makes onCallBack return 0 without creating a MsgData.
     */
    private boolean onReportGuid(int cmd) {
        boolean handled;
        if (cmd == 8000) {
            AccountManager.getInstance().onReportSuccess();
            handled = true;
        } else if (cmd == 8001) {
            AccountManager.getInstance().onReportFailed();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Replaces any listener already stored under eventId. An id that is not a class-name hash is
     * stored but never looked up.
     */
    public void addCallback(int eventId, Handler.Callback callback) {
        synchronized (mListener) {
            mListener.put(eventId, callback);
            return;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is ignored, since both queues use 0. A null obj makes handleCallback do
        // nothing.
        handleCallback((MsgData) msg.obj);
        return true;
    }

    public int onCallBack(int cmd, String result, int key, byte[] extra, int extraLen) {
        // The key becomes its decimal string, for example 12 becomes "12", so listeners always
        // receive key as a String.
        return onCallBack(cmd, result, String.valueOf(key), extra, extraLen);
    }

    public int onCallBack(int cmd, String result, String key) {
        return onCallBack(cmd, result, key, null, 0);
    }

    /**
     * Always returns 0, whether the code was handled, queued or later dropped. extraLen is only
     * logged; MsgData keeps the array itself.
     */
    public int onCallBack(int cmd, String result, String key, byte[] extra, int extraLen) {
        LogUtils.d("TVSCallBack", "onCallBack, cmd is extraLen:" + (extra == null ? 0 : extra.length) + "_" + extraLen + " cmd:" + cmd + ",__key is " + key + ",__result is " + result);
        if (onReportGuid(cmd)) {
            return 0;
        }
        // This test picks the thread, not the listener. For example, 4000 passes
        // TtsOnlineInterface.cmd and goes to mONHandler; a code that none of the five tests
        // accepts goes to mOFFHandler.
        boolean online = WakeupInterface.cmd(cmd) || VoiceOnlineInterface.cmd(cmd) || SemanticOnlineInterface.cmd(cmd) || TtsOnlineInterface.cmd(cmd) || OneShotInterface.cmd(cmd);
        if (online) {
            LogUtils.d("NATIVE_RETURN", "onCallBack, online is true" + "__result is " + result);
            MsgData msgData = new MsgData(cmd, result, key, extra);
            mONHandler.obtainMessage(0, msgData).sendToTarget();
        } else {
            LogUtils.d("NATIVE_RETURN", "onCallBack, online is false" + "__result is " + result);
            MsgData msgData = new MsgData(cmd, result, key, extra);
            mOFFHandler.obtainMessage(0, msgData).sendToTarget();
        }
        return 0;
    }

    public void removeCallback(int eventId) {
        synchronized (mListener) {
            mListener.remove(eventId);
            return;
        }
    }

    /**
     * Every field is final except extra. extra holds the array exactly as passed, so later changes
     * to that array are visible to the listener.
     */
    public static class MsgData {
        public final int cmd;
        public final String key;
        public final String result;
        public byte[] extra;

        public MsgData(int cmd, String result, String key, byte[] extra) {
            this.cmd = cmd;
            this.result = result;
            this.key = key;
            this.extra = extra;
        }
    }
}
