/*
 * Drives the native wake-up engine. init builds the model path and registers this object as a
 * SpeechManager message handler. Audio comes in through appendAudioData or handler messages.
 * Engine results return as callback messages whose JSON is parsed into WakeupRsp or WakeupError
 * for the listener. release cancels the engine and removes the handler.
 */
package com.tencent.ai.sdk.atw;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.content.Payload;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.LoadingCallback;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.WakeupInterface;
import com.tencent.ai.sdk.tvw.CustomWakeupManager;
import com.tencent.ai.sdk.utils.LogUtils;

import org.json.JSONObject;

public class WakeupSolution implements Handler.Callback {

    /**
     * start sets this to the start command, stop sets it to -1, and dispatchResult sets it to each
     * incoming command.
     */
    public int command = WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT;
    public WakeupInterface wakeupInterface = new WakeupInterface();
    public WakeupListener listener;
    public String modelPath;

    public float getScore() {
        return wakeupInterface.getScore();
    }

    public int init(String resDir, WakeupListener listener, boolean withModelDir) {
        LogUtils.i("MVWSolution", "init Mvw");

        int errCode;

        if (resDir != null) {
            // Only one trailing slash is stripped: "/sdcard/res/" gives
            // "/sdcard/res/keywords_model" when withModelDir is false, or "/sdcard/res" when it is
            // true.
            resDir = resDir.replaceFirst("/$", "");
        }
        modelPath = withModelDir ? resDir : (resDir + "/keywords_model");

        this.listener = listener;

        //callback
        SpeechManager.getInstance().addCallback(WakeupSolution.class.getName().hashCode(), this);
        // Registered under the class-name hash, the same key release removes.
        errCode = wakeupInterface.init(modelPath);

        return errCode;
    }

    public float getSensitive() {
        return wakeupInterface.getSensitive();
    }

    /**
     * Message 10 feeds its Payload straight to the engine, skipping the custom-wakeup check and
     * the copy in appendAudioData. Returning true for every message, unknown ones included, tells
     * Handler that each was handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10: {
                Payload audio = (Payload) msg.obj;

                if (audio != null) {
                    appendAudio(audio.data, audio.dataLength);
                }

                break;
            }

            case CommonInterface.AISDK_CALLBACK_MSGID: {
                TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;

                if (msgData != null) {
                    dispatchResult(msgData.cmd, msgData.result);
                }

                break;
            }
            default:
                break;
        }

        return true;
    }

    public void setSensitive(float value) {
        wakeupInterface.setSensitive(value);
    }

    public int release() {
        LogUtils.i("MVWSolution", "release mvw");
        // Teardown cancels the engine the same way stop does, then unregisters the handler key.
        int nRet = wakeupInterface.cancel();
        SpeechManager.getInstance().removeCallback(WakeupSolution.class.getName().hashCode());
        return nRet;
    }

    /**
     * Appends audio to the engine unless custom wakeup is running.
     */

    public int appendAudioData(byte[] audioBuffer, int size) {
        // While custom wakeup runs, audio is dropped and 0 is reported as success.
        if (CustomWakeupManager.getInstance().isStarted()) {
            return 0;
        } else {
            return appendTrimmed(audioBuffer, size);
        }
    }

    /**
     * Copies exactly size bytes so the engine gets an array whose length equals size; a negative
     * size, or one larger than audioBuffer, throws instead of returning a code.
     */
    public final int appendTrimmed(byte[] audioBuffer, int size) {
        byte[] arrayTrimmed = new byte[size];
        System.arraycopy(audioBuffer, 0, arrayTrimmed, 0, size);
        return appendAudio(arrayTrimmed, size);
    }

    /**
     * Start
     */
    public int start() {
        LogUtils.i("MVWSolution", "StartMvw");

        command = WakeupConst.AISDK_CMD_WAKEUP_RECO_START;
        int iRet = wakeupInterface.start("", 0);
        LogUtils.i("MVWSolution", "speechjni MVW -> start return " + iRet);
        return iRet;
    }

    /**
     * Stop
     */
    public int stop() {
        LogUtils.i("MVWSolution", "sessionStop");
        int nRet = wakeupInterface.cancel();
        command = -1;
        return nRet;
    }

    public int stopScene() {
        LogUtils.i("MVWSolution", "sessionStop scene");
        return stop();
    }

    /**
     * Routing uses the incoming cmd, not the value start set; commands other than result and error
     * are ignored.
     */
    public final void dispatchResult(int cmd, String result) {
        command = cmd;
        WakeupRsp rsp = parseWakeupResult(result);
        // Wake-up results with no keyword text are dropped.
        if (listener == null || (TextUtils.isEmpty(rsp.sText) && command != WakeupConst.AISDK_CMD_WAKEUP_RECO_ERROR)) {
            return;
        }
        // Error JSON has no rc of 0, so it parses to empty text, which is why the check above
        // exempts the error command.
        if (command == WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT) {
            listener.onWakeup(rsp);
        } else if (command == WakeupConst.AISDK_CMD_WAKEUP_RECO_ERROR) {
            listener.onWakeupError(parseError(result));
        }
    }

    /**
     * Expects {"rc":0,"result":{"code":..,"wakeup_time":..,"data":..}}. Code 1 with wakeup_time
     * 1200 and data "hi" gives 1200, "hi" and isLikelyAWakeup true, and code 0 gives the same with
     * false. Any other case, or a parse failure, gives 0, "" and false.
     */
    public final WakeupRsp parseWakeupResult(String sResult) {
        boolean isWakeup = false;
        int iEndTimeMs = 0;
        String sText = "";
        try {
            LogUtils.i("MVWSolution", "result is " + sResult);
            JSONObject jsonObjectResult = new JSONObject(sResult);
            if (jsonObjectResult.optInt("rc") == 0) {
                JSONObject resultObject = jsonObjectResult.getJSONObject("result");           // result
                int s32Code = resultObject.optInt("code");

                if (s32Code == 0) {
                    iEndTimeMs = resultObject.optInt("wakeup_time");    // wakeup_time
                    sText = resultObject.optString("data");  // keywords
                    LogUtils.i("MVWSolution", "wakeup_time is " + iEndTimeMs + ", data is " + sText);
                    isWakeup = false;
                } else if (s32Code == 1) {
                    iEndTimeMs = resultObject.optInt("wakeup_time");
                    sText = resultObject.optString("data");
                    LogUtils.i("MVWSolution", "likely wakeup_time is " + iEndTimeMs + ", data is " + sText);
                    isWakeup = true;
                }
            } else {
                isWakeup = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            isWakeup = false;
        }

        WakeupRsp rsp = new WakeupRsp();
        rsp.iEndTimeMs = iEndTimeMs;
        rsp.sText = sText;
        rsp.isLikelyAWakeup = isWakeup;

        return rsp;
    }

    /**
     * For {"rc":1,"error":{"code":7,"message":"x"}} this yields errorCode 7 and errMsg "x". Any
     * other rc, or a parse failure, gives 0 and "".
     */
    public final WakeupError parseError(String sResult) {
        int s32Code = 0;
        String sMessage = "";

        try {
            LogUtils.i("MVWSolution", "result is " + sResult);
            JSONObject jsonObjectResult = new JSONObject(sResult);
            if (jsonObjectResult.optInt("rc") == 1) {
                JSONObject errorObject = jsonObjectResult.getJSONObject("error");             // error
                s32Code = errorObject.optInt("code");
                sMessage = errorObject.optString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WakeupError error = new WakeupError();
        error.errMsg = sMessage;
        error.errorCode = s32Code;
        return error;
    }

    /**
     * The wrapped callback goes to the static CommonInterface registration, not to this object's
     * wakeupInterface.
     */
    public void setLoadingCallback(LoadingCallback loadingCallback) {
        LoadingCallback callback = new LoadingCallbackWrapper(this, loadingCallback);
        CommonInterface.setLoadingCallback(callback);
    }

    public final int appendAudio(byte[] audio_data, int audio_data_len) {
        return wakeupInterface.appendAudio(audio_data, audio_data_len);
    }
}
