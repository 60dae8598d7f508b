/*
 * Connects a native one-shot speech engine (wake-up, online recognition, semantic parsing and
 * speech synthesis) to a OneShotCallback listener. initOneShot stores the resource directories and
 * listener, registers this object with SpeechManager and initialises the native side; the start,
 * feed, stop and cancel methods then drive the engine through OneShotInterface. Results come back
 * as Handler messages on the main looper: handleMessage hands each JNI payload to the wake-up,
 * voice and semantic dispatchers and then to the TTS dispatcher, which parse the JSON and call the
 * listener. Two fields carry state between calls: sessionState decides whether feedAudioData
 * forwards audio, and resultState records recognition progress, with -999 muting further errors in
 * handleGetError. releaseOneShot stops the native side and undoes the registration made in
 * initOneShot.
 */
package com.tencent.ai.sdk.oneshot;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.atw.WakeupConst;
import com.tencent.ai.sdk.atw.WakeupError;
import com.tencent.ai.sdk.atw.WakeupRsp;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.OneShotInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.tr.SemanticConst;
import com.tencent.ai.sdk.tr.TrParameters;
import com.tencent.ai.sdk.tr.TrSession;
import com.tencent.ai.sdk.settings.VoiceConfig;
import com.tencent.ai.sdk.tr.TrSolution;
import com.tencent.ai.sdk.tr.VoiceConst;
import com.tencent.ai.sdk.tts.TtsMessage;
import com.tencent.ai.sdk.utils.ErrorCodes;
import com.tencent.ai.sdk.utils.LogUtils;

import org.json.JSONObject;

/**
 * Acts as the Handler callback for its own main-looper handler, so every engine result and volume
 * update reaches the listener on the main thread.
 */
public class OneShotSolution implements Handler.Callback {
    /**
     * Every native engine call goes through this instance.
     */
    public OneShotInterface oneShotInterface = new OneShotInterface();
    public OneShotCallback listener;
    /**
     * Set to the start command by startOneShotWithText and to -1 by cancelSession and
     * stopOnlineVoice2Text; feedAudioData drops audio only while it equals
     * AISDK_CMD_ONE_SHOT_STOP.
     */
    public int sessionState = OneShotInterface.AISDK_CMD_ONE_SHOT_START;
    /**
     * Bound to the main looper with this object as callback, so sendVolumeMessage and any other
     * sender of messages to it end up in handleMessage on the main thread.
     */
    public Handler handler;
    public String wakeupResDir;
    public String voiceOnlineDir;
    /**
     * Recognition progress set by the dispatchers: 1 recognition start, 2 speech start, 3 speech
     * end, 4 recognition result, 5 semantic result, and -999 once an error or timeout has been
     * reported, which makes handleGetError ignore later errors until another state is set.
     */
    public int resultState = 0;

    public OneShotSolution() {
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Returns the native init code, or -2 when the native library cannot be linked. The
     * directories and listener are stored and the SpeechManager registration is made before the
     * native call, and the native call takes the online directory first and the wake-up directory
     * second.
     */
    public int initOneShot(TrParameters params, OneShotCallback callback) {
        LogUtils.d("OneShotSolution", "init Oneshot");

        int errCode;
        try {
            this.wakeupResDir = params.getWakeupResDir();
            this.voiceOnlineDir = params.getVoiceOnlineDir();
            this.listener = callback;
            // The key is the hash of this class's name; releaseOneShot removes the registration
            // with the same key.
            SpeechManager.getInstance().addCallback(OneShotSolution.class.getName().hashCode(), this);
            errCode = this.oneShotInterface.aisdkInitOneShot(this.voiceOnlineDir, this.wakeupResDir);
            LogUtils.d("OneShotSolution", "init oneshot ret code=" + errCode);
        } catch (UnsatisfiedLinkError e) {
            LogUtils.d("OneShotSolution", "load lib:jtaisdk error!!!");
            errCode = -2;
        }

        return errCode;
    }

    public int releaseOneShot() {
        LogUtils.d("OneShotSolution", "release Oneshot");

        // The native side is stopped before the callback is removed. As in init, -2 means the
        // native library could not be linked; the callback is removed all the same.
        int errCode;
        try {
            errCode = this.oneShotInterface.aisdkStopOneShot();
        } catch (UnsatisfiedLinkError e) {
            errCode = -2;
        }
        SpeechManager.getInstance().removeCallback(OneShotSolution.class.getName().hashCode());
        return errCode;
    }

    /**
     * sessionState is set to -1 whatever the native call returns.
     */
    public int cancelSession() {
        LogUtils.d("OneShotSolution", "session cancel");
        int errCode = this.oneShotInterface.aisdkCancelOneShotOnlineVoice2Text();
        this.sessionState = -1;
        return errCode;
    }

    public int stopOnlineVoice2Text() {
        LogUtils.d("OneShotSolution", "session stop");
        int errCode = this.oneShotInterface.aisdkStopOneShotOnlineVoice2Text();
        this.sessionState = -1;
        return errCode;
    }

    public int startOnlineVoice2Text() {
        // Online recognition runs in full mode only when SpeechManager reports full mode;
        // otherwise no flags are passed.
        int flags = SpeechManager.getInstance().getIsFullMode() ? VoiceConfig.AISDK_FLAG_ONLINE_RECO_FULL_MODE : 0;
        LogUtils.d("OneShotSolution", "startOneShotOnlineVoice2Text flags: " + flags);
        int errCode = this.oneShotInterface.aisdkStartOneShotOnlineVoice2Text("", flags);
        LogUtils.d("OneShotSolution", "speech jni Oneshot -> start return " + errCode);
        return errCode;
    }

    /**
     * Same as startOneShotWithText with empty text.
     */
    public int startOneShot() {
        return this.startOneShotWithText("");
    }

    public int startOneShotWithText(String plainText) {
        LogUtils.d("OneShotSolution", "StartOneshot");
        // Reset before the native start so that feedAudioData accepts audio for the new session.
        this.sessionState = OneShotInterface.AISDK_CMD_ONE_SHOT_START;
        int flags = SpeechManager.getInstance().getIsFullMode() ? VoiceConfig.AISDK_FLAG_ONLINE_RECO_FULL_MODE : 0;
        LogUtils.d("OneShotSolution", "StartOneshot flags: " + flags);
        int errCode = this.oneShotInterface.aisdkStartOneShot(plainText, flags);
        LogUtils.d("OneShotSolution", "speech jni Oneshot -> start return " + errCode);
        return errCode;
    }

    /**
     * Returns 0 without calling the native side while the session is stopped; otherwise returns
     * the native input result.
     */
    public int feedAudioData(byte[] datas, int size) {
        if (this.sessionState == OneShotInterface.AISDK_CMD_ONE_SHOT_STOP) {
            return 0;
        }
        return this.feedAudioCopy(datas, size);
    }

    /**
     * Hands the native side a fresh array of exactly size bytes. A size larger than datas.length
     * throws IndexOutOfBoundsException, and a negative size throws NegativeArraySizeException.
     */
    public final int feedAudioCopy(byte[] datas, int size) {
        byte[] copy = new byte[size];
        System.arraycopy(datas, 0, copy, 0, size);
        return this.inputAudioData(copy, size);
    }

    public final int inputAudioData(byte[] data, int length) {
        return this.oneShotInterface.aisdkInputOneShotAudioData(data, length);
    }

    /**
     * Runs on every JNI payload, so result is parsed as a wake-up result even for non-wake-up
     * commands. Returns true only when a listener callback fired; a recognition error is reported
     * even with empty text.
     */
    public final boolean handleWakeup(int cmd, String result) {
        WakeupRsp rsp = this.parseWakeupResult(result);
        boolean handled = false;
        // A wake-up is only reported when the parsed text is not empty. A payload whose wakeup
        // fields are missing or fail to parse therefore produces no wake-up callback.
        if (this.listener != null && (!TextUtils.isEmpty(rsp.sText) || cmd == WakeupConst.AISDK_CMD_WAKEUP_RECO_ERROR)) {
            if (cmd == WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT) {
                this.listener.onWakeup(rsp);
                handled = true;
            } else if (cmd == WakeupConst.AISDK_CMD_WAKEUP_RECO_ERROR) {
                WakeupError error = this.parseWakeupError(result);
                this.listener.onWakeupError(error);
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Fills fields only when rc is 0 and result.code is 0 (firm wake-up) or 1 (likely wake-up).
     * For example, {"rc":0,"result":{"code":1,"wakeup_time":1200,"data":"hi"}} gives iEndTimeMs
     * 1200, sText "hi" and isLikelyAWakeup true. Any other rc or code leaves 0, "" and false.
     */
    public final WakeupRsp parseWakeupResult(String result) {
        int wakeupTime = 0;
        boolean isLikelyAWakeup = false;
        String data = "";

        try {
            LogUtils.d("OneShotSolution", "result is " + result);
            JSONObject object = new JSONObject(result);
            int rc = object.optInt("rc");
            if (rc == 0) {
                // getJSONObject throws if result is absent, and the catch then leaves the defaults
                // in place.
                JSONObject jsonResult = object.getJSONObject("result");
                int code = jsonResult.optInt("code");
                if (code == 0) {
                    wakeupTime = jsonResult.optInt("wakeup_time");
                    data = jsonResult.optString("data");
                    LogUtils.d("OneShotSolution", "wakeup_time is " + wakeupTime + ", data is " + data);
                } else if (code == 1) {
                    isLikelyAWakeup = true;
                    wakeupTime = jsonResult.optInt("wakeup_time");
                    data = jsonResult.optString("data");
                    LogUtils.d("OneShotSolution", "likely wakeup_time is " + wakeupTime + ", data is " + data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLikelyAWakeup = false;
        }

        WakeupRsp wakeupResult = new WakeupRsp();
        wakeupResult.iEndTimeMs = wakeupTime;
        wakeupResult.sText = data;
        wakeupResult.isLikelyAWakeup = isLikelyAWakeup;
        return wakeupResult;
    }

    /**
     * Reads the error object only when rc is 1; otherwise, or if parsing fails, the error carries
     * code 0 and an empty message.
     */
    public final WakeupError parseWakeupError(String result) {
        String errMsg = "";
        int code = 0;

        try {
            LogUtils.d("OneShotSolution", "result is " + result);
            JSONObject object = new JSONObject(result);
            int ret = object.optInt("rc");
            if (ret == 1) {
                JSONObject errorObj = object.getJSONObject("error");
                code = errorObj.optInt("code");
                errMsg = errorObj.optString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WakeupError error = new WakeupError();
        error.errMsg = errMsg;
        error.errorCode = code;
        return error;
    }

    /**
     * A null result is passed on as an empty string; with no listener the error is only logged.
     */
    public final void notifyError(long msgCode, int code, int cmd, String result, String errorInfo, Object seqCtxt) {
        if (this.listener != null) {
            String errMsg = result == null ? "" : result;
            LogUtils.e("OneShotSolution", "onTrSemanticErrMsgProc, msg is " + errMsg, null);
            this.listener.onSemanticErrMsg(msgCode, code, cmd, errMsg, errorInfo, seqCtxt);
        } else {
            LogUtils.e("OneShotSolution", "listener is null!", null);
        }

    }

    /**
     * Only VoiceResult messages log their text; every message is forwarded through onVoiceMsg with
     * a null context.
     */
    public final void notifyVoiceResult(long what, long errorCode, String result, String errorInfo) {
        if (this.listener != null) {
            String text = result == null ? "" : result;
            if (what == TrSession.ISS_TR_MSG_VoiceResult) {
                LogUtils.d("OneShotSolution", "VoiceResult is " + text);
            }

            this.listener.onVoiceMsg(what, errorCode, text, errorInfo, null);
        } else {
            LogUtils.e("OneShotSolution", "listener is null!", null);
        }

    }

    /**
     * Forwards through onVoiceErrMsg; timeouts, upload status and handleGetError errors all arrive
     * there.
     */
    public final void notifyTextResult(long what, long errorCode, String result, String errorInfo) {
        if (this.listener != null) {
            String text = result == null ? "" : result;
            this.listener.onVoiceErrMsg(what, errorCode, text, errorInfo, null);
        } else {
            LogUtils.e("OneShotSolution", "listener is null!", null);
        }

    }

    public final void notifyResult(long what, long errorCode, int cmd, String result, String errorInfo, Object seqCtxt) {
        if (this.listener != null) {
            this.listener.onSemanticMsg(what, errorCode, cmd, result == null ? "" : result, errorInfo, seqCtxt);
        } else {
            LogUtils.e("OneShotSolution", "listener is null!", null);
        }

    }

    /**
     * Returns false only for commands it does not recognise. Plain, media, complex and extended
     * semantic results all go through handleSemanticResult, but only the plain result sets
     * resultState to 5. Each error command is mapped to the matching ISS_TR_CMD result type; the
     * extended error reuses the plain semantic type.
     */
    public final boolean dispatchSemantic(int cmd, String result, String extraMsg) {
        boolean handled = true;
        if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_RESULT) {
            this.resultState = 5;
            this.handleSemanticResult(cmd, result, extraMsg, true);
        } else if (cmd != SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_RESULT && cmd != SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_RESULT) {
            if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_ERROR) {
                this.handleErrorResult(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, extraMsg, true);
            } else if (cmd == SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_ERROR) {
                this.handleErrorResult(TrSession.ISS_TR_CMD_MEDIA_SEMANTIC_RESULT, result, extraMsg, true);
            } else if (cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_ERROR) {
                this.handleErrorResult(TrSession.ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT, result, extraMsg, true);
            } else if (cmd == SemanticConst.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC) {
                // A successful dictionary upload is reported with no text, only the extra data
                // taken from the payload.
                this.notifyVoiceResult(TrSession.ISS_TR_MSG_UpLoadDictToCloudStatus, 0L, null, TrSolution.extractExtraData(result));
            } else if (cmd == SemanticConst.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR) {
                this.handleSemanticError(result, extraMsg);
            } else if (cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_RESULT) {
                this.handleSemanticResult(cmd, result, extraMsg, true);
            } else if (cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_ERROR) {
                this.handleErrorResult(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, extraMsg, true);
            } else {
                handled = false;
            }
        } else {
            this.handleSemanticResult(cmd, result, extraMsg, true);
        }

        if (handled) {
            LogUtils.d("OneShotSolution", "SEMANTIC_ONLINE:" + result);
        }

        return handled;
    }

    /**
     * Maps online recognition commands to listener messages and updates resultState. Recognition
     * start and the three timeouts return false even though they notify; dispatchJniResult ignores
     * the returned flag, so it only decides whether the VOICE_ONLINE line is logged.
     */
    public final boolean dispatchVoice(int cmd, String result, String extraMsg) {
        boolean handled = true;
        if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_START) {
            this.resultState = 1;
            this.notifyVoiceResult(20000L, 0L, null, TrSolution.extractExtraData(result));
            handled = false;
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_START) {
            this.resultState = 2;
            this.notifyVoiceResult(TrSession.ISS_TR_MSG_SpeechStart, 0L, null, TrSolution.extractExtraData(result));
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_END) {
            this.resultState = 3;
            this.notifyVoiceResult(TrSession.ISS_TR_MSG_SpeechEnd, 0L, null, TrSolution.extractExtraData(result));
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_INTERMEDIATE_RESULT) {
            this.handleVoicePreResult(result, extraMsg, true);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_RESULT) {
            this.resultState = 4;
            LogUtils.d("OneShotSolution", "onVoiceResult");
            this.handleVoiceResult(result, extraMsg, true);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_DATA_VOLUME) {
            LogUtils.d("VOLUM_DATA", result);
            this.handleVolume(extraMsg, result);
        } else if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_ERROR) {
            this.handleVoiceError(result, extraMsg, true);
        } else {
            // For a timeout the command value itself is passed as the error code. resultState is
            // set to -999 after notifying, so a following error from the same session is not
            // reported again.
            if (cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_TIMEOUT || cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_LOCAL_SIL_TIMEOUT
                    || cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_TIMEOUT) {
                this.notifyTextResult(TrSession.ISS_TR_MSG_SpeechTimeout, cmd, null, TrSolution.extractExtraData(result));
                this.resultState = -999;
            }
            handled = false;
        }

        if (handled) {
            LogUtils.d("OneShotSolution", "VOICE_ONLINE:cmd:" + cmd + " result" + result);
        }

        return handled;
    }

    /**
     * Only rc 0 and result.code 0 produce a volume. The data string must parse as an integer: "37"
     * posts message 11 with arg1 37, which handleMessage later turns back into the text "37".
     * Non-numeric data throws NumberFormatException, which is caught, and nothing is posted.
     */
    public final void handleVolume(String extraMsg, String result) {
        try {
            JSONObject object = new JSONObject(result);
            int rc = object.optInt("rc");
            LogUtils.d("OneShotSolution", "handleVolume result is " + result + ", rc : " + rc);
            if (rc != 0) {
                return;
            }

            JSONObject jsonObject = object.optJSONObject("result");
            if (jsonObject != null) {
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    int data = Integer.parseInt(jsonObject.optString("data"));
                    this.sendVolumeMessage(extraMsg, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The code is -1 when the payload is not JSON or has no error object, and 0 when the error
     * object has no code. The raw payload serves as message and error info, and the isJni flag
     * true sends it straight to forwardResult unless an error was already reported.
     */
    public final void handleVoiceError(String result, String key, boolean isOnline) {
        int code = -1;

        try {
            LogUtils.d("OneShotSolution", "result is " + result);
            JSONObject errorObj = (new JSONObject(result)).optJSONObject("error");
            if (errorObj != null) {
                code = errorObj.optInt("code", 0);
            }
        } catch (Exception ignored) {
        }

        this.handleGetError(code, TrSession.ISS_TR_MSG_Error, true, result, key, isOnline, result);
    }

    /**
     * Keeps -1 and "unknow error" when the payload has no error object; an error object without a
     * message yields an empty message. The result goes to onVoiceErrMsg as upload status.
     */
    public final void handleSemanticError(String result, String extraMsg) {
        int code = -1;
        String errorMsg = "unknow error";

        try {
            LogUtils.d("OneShotSolution", "result is " + result);
            JSONObject errorObj = (new JSONObject(result)).optJSONObject("error");
            if (errorObj != null) {
                code = errorObj.optInt("code");
                errorMsg = errorObj.optString("message");
            }
        } catch (Exception ignored) {
        }

        this.notifyTextResult(TrSession.ISS_TR_MSG_UpLoadDictToCloudStatus, code, errorMsg, TrSolution.extractExtraData(result));
    }

    /**
     * rc 0 reports a result with code 0; any other rc reports an error whose code comes from
     * error.code, or -1 without an error object. For example, {"rc":1,"error":{"code":5}} gives an
     * error with code 5. A payload that is not JSON leaves rc at -1 and code 0, so it is reported
     * as an error with code 0.
     */
    public final void handleSemanticResult(int cmd, String result, String extraMsg, boolean isOnline) {
        int rc = -1;
        int code = 0;

        try {
            LogUtils.d("OneShotSolution", "handlerSemantic result is " + result + ", extraMsg : " + extraMsg);
            JSONObject object = new JSONObject(result);
            rc = object.optInt("rc");
            if (rc == 0) {
                code = 0;
            } else {
                JSONObject data = object.optJSONObject("error");
                if (data != null) {
                    code = data.optInt("code", 0);
                } else {
                    code = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 0;
        }

        if (rc == 0) {
            LogUtils.d("BOTH_ANAL", "在线语义结果:" + extraMsg);

            this.notifyResult(TrSession.ISS_TR_MSG_Result, code, cmd, result, TrSolution.extractExtraData(result), null);
        } else {
            if (isOnline) {
                // Marks the session as failed so that later errors through handleGetError are
                // suppressed; no error is sent through that path here.
                this.resultState = -999;
            }

            this.notifyError(TrSession.ISS_TR_MSG_Error, code, cmd, result, TrSolution.extractExtraData(result), null);
        }

    }

    /**
     * The code is -1 for unparsable input or a missing error object, and 0 for an error object
     * without a code. resultState is left unchanged, so this error does not mute later ones.
     */
    public final void handleErrorResult(int cmd, String result, String extraMsg, boolean isOnline) {
        int code = -1;

        try {
            LogUtils.d("OneShotSolution", "result is " + result);
            JSONObject errorInfo = (new JSONObject(result)).optJSONObject("error");
            if (errorInfo != null) {
                code = errorInfo.optInt("code", 0);
            }
        } catch (Exception e) {
            code = -1;
        }

        this.notifyError(TrSession.ISS_TR_MSG_Error, code, cmd, result, TrSolution.extractExtraData(result), null);
    }

    /**
     * Success (rc 0, result present, result.code 0) hands the text to handleVoiceCallback and
     * returns. Otherwise the code is result.code, error.code, or -1 when the relevant object is
     * missing, and any non-zero code goes to handleGetError. A payload that is not JSON leaves
     * code 0, so nothing is reported at all.
     */
    public final void handleVoiceResult(String result, String key, boolean isOnline) {
        int code = 0;

        try {
            LogUtils.d("OneShotSolution", "handleVoiceResult result is " + result);
            JSONObject json = new JSONObject(result);
            int rc = json.optInt("rc");
            if (rc == 0) {
                JSONObject resultData = json.optJSONObject("result");
                if (resultData != null) {
                    code = resultData.optInt("code");
                    if (code == 0) {
                        String text = resultData.optString("data");
                        double confidence = resultData.optDouble("dConfidence");
                        LogUtils.d("Confidence_Data", "dConfidence is " + confidence + "_online is " + isOnline);
                        this.handleVoiceCallback(text, key, TrSolution.extractExtraData(result));
                        return;
                    }
                } else {
                    code = -1;
                }
            } else {
                JSONObject errorObj = json.optJSONObject("error");
                if (errorObj != null) {
                    code = errorObj.optInt("code");
                } else {
                    code = -1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (code != 0) {
            this.handleGetError(code, TrSession.ISS_TR_MSG_Error, true, result, key, isOnline, result);
        }

    }

    /**
     * An intermediate text goes out as ProcessResult. Only the JSONObject constructor can throw
     * here, before rc is read, so unparsable input keeps rc and code at 0 and reports nothing; so
     * does rc 0 without a result object. Any non-zero rc is reported as an error, even one whose
     * error code is 0.
     */
    public final void handleVoicePreResult(String result, String key, boolean isOnline) {
        int rc = 0;
        int code = 0;

        try {
            JSONObject object = new JSONObject(result);
            rc = object.optInt("rc");
            LogUtils.d("OneShotSolution", "handleVoicePreResult result is " + result + ", rc : " + rc);
            if (rc == 0) {
                JSONObject jsonResult = object.optJSONObject("result");
                if (jsonResult != null) {
                    code = jsonResult.optInt("code");
                    if (code == 0) {
                        String data = jsonResult.optString("data");
                        this.notifyVoiceResult(TrSession.ISS_TR_MSG_ProcessResult, 0L, data, TrSolution.extractExtraData(result));
                        return;
                    }
                }
            } else {
                JSONObject errorObj = object.optJSONObject("error");
                code = errorObj != null ? errorObj.optInt("code") : -1;
            }
        } catch (Exception ignored) {
            code = 0;
        }

        if (rc != 0 || code != 0) {
            this.handleGetError(code, TrSession.ISS_TR_MSG_Error, true, result, key, isOnline, result);
        }

    }

    /**
     * Null or empty text becomes "" so the listener never receives null; the error code is always
     * 0.
     */
    public final void handleVoiceCallback(String value, String key, String extraMsg) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        }

        this.notifyVoiceResult(TrSession.ISS_TR_MSG_VoiceResult, 0L, value, extraMsg);
        LogUtils.d("OneShotSolution", "handleVoiceCallback, value is " + value);
    }

    // -999 carries a JNI callback payload, 11 carries a volume level
    @Override
    public boolean handleMessage(Message msg) {
        // Always returns true, so the Handler does not go on to its own handleMessage. A callback
        // message is offered to both the JNI and TTS dispatchers, and the TTS dispatcher acts only
        // on commands 4000 and 4001.
        int what = msg.what;
        if (what == CommonInterface.AISDK_CALLBACK_MSGID) {
            TVSCallBack.MsgData data = (TVSCallBack.MsgData) msg.obj;
            if (data != null) {
                this.dispatchJniResult(data.cmd, data.result, data.key);
                this.dispatchTtsResult(data.cmd, data.result, data.key, data.extra);
            } else {
                LogUtils.e("OneShotSolution", "data is null!");
            }
        } else if (what == 11) {
            // The volume is stringified with empty extra data; the key placed in msg.obj by
            // sendVolumeMessage is not read.
            this.notifyVoiceResult(TrSession.ISS_TR_MSG_VolumeLevel, 0L, String.valueOf(msg.arg1), "");
        }

        return true;
    }

    /**
     * Posting rather than notifying directly means volume updates always reach the listener from a
     * later main-thread message.
     */
    public final void sendVolumeMessage(String cmdKey, int volume) {
        Message msg = this.handler.obtainMessage(11, volume, 0, cmdKey);
        msg.sendToTarget();
    }

    /**
     * Reports at most one error until resultState changes again: after any branch runs,
     * resultState becomes -999 and further calls return silently. With isJni true the given what,
     * code and message are forwarded. Otherwise init failures go to castInitState, voice-stream
     * and network errors get fixed Chinese retry messages, and other codes are dropped but still
     * mute later errors.
     */
    public void handleGetError(int errorCode, long what, boolean isJni, String errMsg, String key, boolean isOnLine, String errorInfo) {
        LogUtils.d("OneShotSolution", "onGetError, " + errorCode);
        if (this.resultState != -999) {
            if (!isJni) {
                if (errorCode != ErrorCodes.INIT_FAILED && errorCode != ErrorCodes.INIT_FAILED_ALT) {
                    if (errorCode == ErrorCodes.VOICE_DATA_ERROR) {
                        String text = "获取语音流出现问题, 请稍候重试！";
                        this.forwardResult(key, TrSession.ISS_TR_MSG_Error, -1L, text, isOnLine, TrSolution.extractExtraData(errorInfo));
                    } else if (errorCode == ErrorCodes.NETWORK_ERROR) {
                        String text = "网络请求出现异常, 请稍候重试！";
                        this.forwardResult(key, TrSession.ISS_TR_MSG_Error, -1L, text, isOnLine, TrSolution.extractExtraData(errorInfo));
                    }
                } else {
                    this.castInitState(false, errorCode);
                }
            } else {
                this.forwardResult(key, what, errorCode, errMsg, isOnLine, TrSolution.extractExtraData(errorInfo));
            }

            this.resultState = -999;
        }

    }

    /**
     * Errors routed here reach the listener through onVoiceErrMsg.
     */
    public final void forwardResult(String key, long what, long errorCode, String text, boolean isOnline, String errorInfo) {
        this.notifyTextResult(what, errorCode, text, errorInfo);
    }

    /**
     * Without a listener the init state is only logged.
     */
    public void castInitState(boolean isSuccess, int code) {
        LogUtils.d("OneShotSolution", "castInitState, state=" + isSuccess + ", errId=" + code);
        if (this.listener != null) {
            this.listener.onInitResult(isSuccess, code);
        }

    }

    /**
     * Offers each payload to the wake-up, voice and semantic dispatchers in that order; each
     * ignores commands it does not know, and none stops the others from running.
     */
    public final void dispatchJniResult(int cmd, String result, String extraMsg) {
        LogUtils.d("JNI_CALLBACK", "cmd = " + cmd + "--result = " + result + "--key = " + extraMsg);
        this.handleWakeup(cmd, result);
        this.dispatchVoice(cmd, result, extraMsg);
        this.dispatchSemantic(cmd, result, extraMsg);
    }

    /**
     * data.key carries the TTS message JSON and data.extra the PCM bytes; 4000 is treated as
     * progress and 4001 as an error.
     */
    public final void dispatchTtsResult(int cmd, String result, String ttsJson, byte[] pcmData) {
        if (cmd == 4000) {
            this.handleTtsProgress(result, ttsJson, pcmData);
        } else if (cmd == 4001) {
            this.handleTtsError(result, ttsJson);
        }

    }

    /**
     * With rc 0, result.code 0 marks an intermediate chunk and any other code marks the last one,
     * so code 1 gives isEnd true. With another rc the whole payload goes to onError as the
     * message, and error.message is only logged. A missing result or error object makes
     * getJSONObject throw, which is caught, and no callback fires.
     */
    public final void handleTtsProgress(String result, String ttsJson, byte[] pcmData) {
        try {
            TtsMessage message = new TtsMessage(ttsJson);
            LogUtils.d("OneShotSolution", "result is " + result);
            JSONObject object = new JSONObject(result);
            int rc = object.optInt("rc");
            if (rc == 0) {
                JSONObject jsonResult = object.getJSONObject("result");
                int code = jsonResult.optInt("code");
                boolean isEnd = code != 0;
                this.listener.onProgressRuturnData(message.msgId, pcmData, isEnd, TrSolution.extractExtraData(result));
            } else {
                JSONObject errorObj = object.getJSONObject("error");
                int errorCode = errorObj.optInt("code");
                String errMsg = errorObj.optString("message");
                this.listener.onError(message.msgId, errorCode, result, TrSolution.extractExtraData(result));

                LogUtils.e("OneShotSolution", "tts speech error, errCode = " + errorCode + "--errMsg = " + errMsg, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * onError is called even when parsing fails: msgId falls back to 0 if TtsMessage cannot be
     * built, and the code and message stay -1 and "" when there is no error key.
     */
    public final void handleTtsError(String result, String ttsJson) {
        int errorCode = -1;
        String errMsg = "";
        TtsMessage msg = null;

        try {
            msg = new TtsMessage(ttsJson);
            JSONObject object = new JSONObject(result);
            if (object.has("error")) {
                JSONObject errorObj = object.getJSONObject("error");
                errorCode = errorObj.optInt("code");
                errMsg = errorObj.optString("message");
            }
        } catch (Exception e) {
            LogUtils.e("OneShotSolution", "Error on parse result", e);
        }

        this.listener.onError(msg == null ? 0 : msg.msgId, errorCode, errMsg, TrSolution.extractExtraData(result));

    }
}
