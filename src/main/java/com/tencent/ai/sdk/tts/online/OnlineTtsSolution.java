/*
 * Drives online text-to-speech: speak sends text to the native interface, results come back
 * through a handler callback, and their audio bytes are decoded to PCM and handed to the shared
 * stream player. Each speak call takes a new id from nextVersionNumber, makes it the only key in
 * the listener map and stores it in currentTask. Results that carry any other id are dropped in
 * dispatchResult or handleSuccessResult. Each result is decoded under the decoder's lock with a
 * new DecodeListener, which forwards PCM to progress callbacks and the player and then removes
 * itself. init must run before speak or stopSpeak, because it creates the decoder.
 */
package com.tencent.ai.sdk.tts.online;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.tencent.ai.sdk.SdkBase;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.TtsOnlineInterface;
import com.tencent.ai.sdk.mediaplayer.TTSStreamPlayer;
import com.tencent.ai.sdk.mediaplayer.TtsBuffer;
import com.tencent.ai.sdk.mediaplayer.TtsPlayQueue;
import com.tencent.ai.sdk.tr.TrSolution;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsMessage;
import com.tencent.ai.sdk.tts.TtsSolution;
import com.tencent.ai.sdk.tts.decoder.DecoderWarmupData;
import com.tencent.ai.sdk.tts.decoder.IDecoder;
import com.tencent.ai.sdk.tts.decoder.JLayerDecoderImpl;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

public class OnlineTtsSolution extends SdkBase implements Handler.Callback{

    public final TtsOnlineInterface ttsInterface;
    public final TtsSolution config;
    public final SparseArray<ITtsListener> listeners = new SparseArray<>();

    public boolean speaking = false;
    public int state = AudioTrack.PLAYSTATE_STOPPED;
    public IDecoder decoder;

    /**
     * Replaced on each speak call; the result handlers compare its msgId with the msgId of each
     * result.
     */
    public volatile TtsPlayQueue currentTask = null;

    /**
     * Holds the listener from the latest handleAudio call, so that the catch there can unregister
     * it.
     */
    public IDecoder.IDecodeListener decodeListener;
    
    public OnlineTtsSolution(TtsSolution config) {
        super();
        this.config = config;
        ttsInterface = new TtsOnlineInterface();
    }

    public int init() {
        // Native callbacks are registered under the hash of this class name, and release removes
        // the same key.
        SpeechManager.getInstance().addCallback(OnlineTtsSolution.class.getName().hashCode(), this);
        decoder = new JLayerDecoderImpl();
        // The warm-up decode runs synchronously, before init returns.
        preDecodeAudio();
        
        return 0;
    }
    
    public final int sendText(String content) {
        int ret = 0;

        // The request id is a second version number, separate from the message id; both go into
        // the TtsMessage JSON.
        int requestID = nextVersionNumber();
        // currentTask must already be set, because its msgId becomes the message id that
        // callbacks are matched against.
        TtsMessage ttsMessage = new TtsMessage(currentTask.msgId, requestID, content, true);
        if(0 == ttsInterface.text2Speech(content, ttsMessage.toJson())) {
            ret = 0;
        }
        else {
            // Any nonzero native return is turned into ISS_ERROR_INVALID_CALL.
            ret = ISSErrors.ISS_ERROR_INVALID_CALL;
        }

        Log.w("OnlineTtsSolution", "Online tts call native aisdkText2Speech ret:" + ret + " text:" + content);
        return ret;
    }

    /**
     * Because the method is synchronized, two speak calls cannot interleave their cancel, new id
     * and listener setup.
     */
    public synchronized int speak(String content, ITtsListener ttsListener) {

        Log.w("OnlineTtsSolution", "Online tts start speak!");

        // The old request is cancelled and playback stopped before the id changes. Its listener is
        // dropped below, so late results for the old id find none and are ignored.
        ttsInterface.cancel();
        stopSpeak();
        speaking = true;
        // This number keys the listener map and becomes currentTask.msgId.
        int msgId = nextVersionNumber();
        LogUtils.i("OnlineTtsSolution", "start tts speek:" +  msgId);
        synchronized (listeners) {
            listeners.clear();
            listeners.put(msgId, ttsListener);
        }
        currentTask = new TtsPlayQueue();
        currentTask.msgId = msgId;
        currentTask.speaker = config.getSpeaker();
        currentTask.ttsFormat = config.getTtsFormatType();
        currentTask.text = content;
        // autoPlay keeps TtsPlayQueue's default. handleSuccessResult clears it after the first
        // result, so only that result carries the value.
        currentTask.listener = ttsListener;

        return sendText(content);
    }

    public final void stopIfCurrent(int msgId) {
        // A stop happens only while the config reports playing and msgId is the current task, so
        // an error for an older request leaves newer playback alone.
        if (config.isPlaying() && ((currentTask != null) && (msgId == currentTask.msgId))) {
            stopSpeak();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // Other message kinds are ignored, but true is still returned, so every message counts as
        // handled.
        if (what == CommonInterface.AISDK_CALLBACK_MSGID) {
            TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;
            if (msgData != null) {
                dispatchResult(msgData.cmd, msgData.key, msgData.result, msgData.extra);
            }
        }
        return true;
    }

    public final void dispatchResult(int cmd, String key, String result, byte[] extra) {
        LogUtils.i("OnlineTtsSolution", "cmd is " + cmd + "__key is " + key + "__result is " + result);

        TtsMessage ttsMessage = new TtsMessage(key);
        ITtsListener ttsListener = null;

        synchronized (listeners) {
            // If no listener is found for this msgId (an older request or a finished one), the
            // result is dropped. Otherwise, cmd 4000 goes to success handling and 4001 to error
            // handling, and any other cmd is ignored.
            ttsListener = listeners.get(ttsMessage.msgId);
        }
        if (ttsListener != null) {
            if (cmd == 4000) {
                handleSuccessResult(ttsMessage, ttsListener, result, extra);
            } else if (cmd == 4001) {
                handleErrorResult(ttsMessage, ttsListener, result);
            }
        }
    }

    public final void handleErrorResult(TtsMessage msg, ITtsListener listener, String result) {
        stopIfCurrent(msg.msgId);
        listener.onPlayInterrupted(msg.msgId);
        // If result is not JSON or has no error object, the listener gets code -1 and an empty
        // message.
        int errCode = -1;
        String errMsg = "";
        try {
            JSONObject jsonResult = new JSONObject(result);
            if(jsonResult.has("error")) {
                JSONObject jsonError = jsonResult.getJSONObject("error");
                errCode = jsonError.optInt("code");
                errMsg = jsonError.optString("message");
            }
        } catch (Exception e) {
            LogUtils.e("OnlineTtsSolution", "Error on parse result", e);
        }
        listener.onError(msg.msgId, errCode, errMsg, TrSolution.extractExtraData(result));
        synchronized (listeners) {
            // Once the listener is removed, dispatchResult drops any later result for this msgId.
            listeners.remove(msg.msgId);
        }
    }

    public final void handleSuccessResult(TtsMessage msg, ITtsListener listener, String result, byte[] extra) {

        try{
            // A result for any request other than currentTask returns here, and its listener stays
            // in the map.
            if ((currentTask == null) || (currentTask.msgId != msg.msgId)) {
                return;
            }

            LogUtils.i("OnlineTtsSolution", "result is " + result);
            JSONObject jsonResult = new JSONObject(result);
            int rc = jsonResult.optInt("rc");
            if (rc == 0) {
                JSONObject jsonAnswer = jsonResult.getJSONObject("result");
                int code = jsonAnswer.optInt("code");
                // Any nonzero code inside the result object counts as an error for tryFallback.
                boolean isError = !(code == 0);
                jsonAnswer.optString("data");
                // With no error, tryFallback returns false, so a successful result leaves isEnd
                // false.
                boolean isEnd = tryFallback(msg, isError);
                // For format "0", the raw received bytes go to the listener before decoding, and
                // decoding does not report progress. For other formats, the decoded PCM is
                // reported instead.
                if ("0".equals(currentTask.ttsFormat)) {
                    if (currentTask != null)
                        listener.onProgressRuturnData(currentTask.msgId, extra, isEnd, TrSolution.extractExtraData(result));

                    if ((currentTask != null) && (currentTask.msgId == msg.msgId)) {
                        boolean autoPlay = currentTask.autoPlay;
                        currentTask.autoPlay = false;
                        // decode runs on this thread, so handleAudio returns only after this chunk
                        // has been decoded. config.isPlaying() becomes the listener's playStream,
                        // so PCM reaches the player only if the config reported playing at this
                        // point.
                        handleAudio(autoPlay, msg, currentTask.text, extra, isEnd, config.isPlaying(), false, TrSolution.extractExtraData(result));
                    }
                    else {
                        LogUtils.i("OnlineTtsSolution", "handleTTSCallback call:" + currentTask);
                    }
                }
                else {
                    if ((currentTask != null) && (currentTask.msgId == msg.msgId)) {
                        boolean autoPlay = currentTask.autoPlay;
                        currentTask.autoPlay = false;
                        handleAudio(autoPlay, msg, currentTask.text, extra, isEnd, config.isPlaying(), true, TrSolution.extractExtraData(result));
                    }
                    else {
                        LogUtils.i("OnlineTtsSolution", "handleTTSCallback call:" + currentTask);
                    }
                }

                if (isEnd) {
                    synchronized (listeners) {
                        listeners.remove(msg.msgId);
                    }
                }
            } else {
                // A nonzero rc is read through an error object. If that object is missing,
                // getJSONObject throws and the catch below reports the error through
                // handleErrorResult.
                JSONObject err = jsonResult.getJSONObject("error");
                int errCode = err.optInt("code");
                String errMsg = err.optString("message");

                listener.onPlayInterrupted(msg.msgId);
                // The listener's message argument is the whole result string, not errMsg.
                listener.onError(currentTask.msgId, errCode, result, TrSolution.extractExtraData(result));
                synchronized (listeners) {
                    listeners.remove(msg.msgId);
                }

                LogUtils.e("OnlineTtsSolution", "tts speech error, errCode = " + errCode + "--errMsg = " + errMsg, null);
            }
        }catch (Exception e) {
            e.printStackTrace();
            // A result that cannot be read ends the request as an error without an error object.
            handleErrorResult(msg, listener, result);
        }
    }

    public final void playStreamData(boolean autoPlay, TtsMessage request, String text, byte[] vecSpeechData, int len, boolean isEnd) {
        if (null == vecSpeechData) {
            LogUtils.i("OnlineTtsSolution", "onTextToSpeechStreamMode null == vecSpeechData");
            return;
        }
        // Only a chunk flagged autoPlay replaces the player's listener with the current task's;
        // later chunks play under the one already set.
        if(autoPlay)
        	TTSStreamPlayer.getInstance(SpeechManager.getApplication()).setListener(currentTask.listener);
        TTSStreamPlayer.getInstance(SpeechManager.getApplication()).playAudio(request, autoPlay, vecSpeechData, len, isEnd, config.isFadeEnabled());
    }

    public final void handleAudio(boolean autoPlay, TtsMessage request, String text, byte[] vecSpeechData, boolean isEnd, boolean isPlaying, boolean notifyProgress, String extra) {
        // Locking on the decoder means only one decode runs at a time, and that includes the
        // warm-up decode in preDecodeAudio.
        synchronized (decoder) {
            try{
                // autoPlay becomes the listener's firstChunk and isPlaying becomes its playStream.
                // The listener is registered before decode starts, so it receives every PCM chunk
                // of this result.
                decodeListener = new DecodeListener(autoPlay, request, text, isEnd, isPlaying, notifyProgress, extra);
                decoder.addOnDecodeListener(decodeListener);
                decoder.decode(new ByteArrayInputStream(vecSpeechData));
            }catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("OnlineTtsSolution", "Decoder-handleAudio Exception: ", e);
                if(decodeListener!=null){
                    decoder.removeOnDecodeListener(decodeListener);
                }
            }
        }
        LogUtils.i("OnlineTtsSolution", "handleAudio() end");
    }

    // On error, resends the next queued segment; returns whether the session has ended.
    public final boolean tryFallback(TtsMessage msg, boolean hasError) {
        boolean result = false;
        // Example: an error result with two queued segments dequeues one and resends its text
        // under that segment's session and segment ids. It returns false if the native call
        // accepts the text and true if the call refuses it.
        if (hasError && currentTask != null && currentTask.msgId == msg.msgId && !currentTask.isQueueEmpty(true)) {
            TtsBuffer segment = currentTask.dequeue(true);
            if ((segment != null) && (!TextUtils.isEmpty(segment.text))) {

                String content = segment.text;
                TtsMessage ttsMessage = new TtsMessage(segment.sessionId, segment.segmentId, content, segment.reserved);
                if(0 == ttsInterface.text2Speech(content, ttsMessage.toJson())) {
                    return false;
                }
                else {
                    return true;
                }
            }
        }
        // If nothing was resent, an error on a message flagged isEnd ends the session. Without an
        // error the result is always false.
        if (hasError && msg.isEnd) {
            result = true;
        }

        return result;
    }

    // Runs a bundled sample through the decoder once so later decoding starts faster.
    public final void preDecodeAudio() {
        synchronized (decoder) {
            try{
            	// No listener is added before this decode.
            	decoder.decode(new ByteArrayInputStream(DecoderWarmupData.DATA));
            }catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("OnlineTtsSolution", "Decoder-preDecodeAudio Exception: ", e);
            }
        }
        LogUtils.i("OnlineTtsSolution", "preDecodeAudio() end");
    }

    public final void onTextToSpeechSuccess(boolean autoPlay, TtsMessage request, String text, byte[] vecSpeechData, int len, boolean isEnd) {
        LogUtils.i("OnlineTtsSolution", "onTextToSpeechSuccess text: " + text);
        if(null != vecSpeechData) {
            playStreamData(autoPlay, request, text, vecSpeechData, len, isEnd);
        }
    }

    public int cancelSpeak() {
        int ret = 0;
        // If the native cancel fails, the player is not stopped. A nonzero result from either step
        // becomes ISS_ERROR_INVALID_CALL; otherwise 0 is returned.
        int origin = ttsInterface.cancel();
        if (origin != 0) {
            return ISSErrors.ISS_ERROR_INVALID_CALL;
        }
        int current = TTSStreamPlayer.getInstance(SpeechManager.getApplication()).stop();
        if (current != 0) {
            ret = ISSErrors.ISS_ERROR_INVALID_CALL;
        }
        else {
            ret = current;
        }
        return ret;
    }

    public int stopSpeak() {
        state = AudioTrack.PLAYSTATE_STOPPED;
        // decoder is created in init, so calling this before init throws. The player's stop result
        // is returned as it is, not mapped the way cancelSpeak maps it.
        decoder.interruptDecode();
        return TTSStreamPlayer.getInstance(SpeechManager.getApplication()).stop();
    }

    public int pauseSpeak() {
        return TTSStreamPlayer.getInstance(SpeechManager.getApplication()).pause();
    }

    public int resumeSpeak() {
        return TTSStreamPlayer.getInstance(SpeechManager.getApplication()).resume();
    }

    public void setStreamType(int type) {
        TTSStreamPlayer.getInstance(SpeechManager.getApplication()).setStreamType(type);
    }

    public void setAudioFocusType(int type) {
        TTSStreamPlayer.getInstance(SpeechManager.getApplication()).setFocusType(type);
    }

    public int release() {
        int origin = 0;
        int current = 0;

        synchronized(listeners) {
            // With the listeners cleared first, callbacks that arrive during release find no
            // listener.
            listeners.clear();
        }

        current = TTSStreamPlayer.getInstance(SpeechManager.getApplication()).release();
        // When the player release fails, the method returns early, so the native request is not
        // cancelled and the callback stays registered.
        if (current != 0) {
            return ISSErrors.ISS_ERROR_INVALID_CALL;
        }
        
        origin = ttsInterface.cancel();
        SpeechManager.getInstance().removeCallback(OnlineTtsSolution.class.getName().hashCode());
        if (origin != 0) {
            return ISSErrors.ISS_ERROR_INVALID_CALL;
        }
        else {
            return 0;
        }
    }

    /**
     * Carries one result's context to the decoder callbacks. firstChunk starts as that result's
     * autoPlay value and is cleared after the first PCM chunk, so only that chunk can set the
     * player's listener.
     */
    public class DecodeListener implements IDecoder.IDecodeListener{
    	public boolean firstChunk;
    	public TtsMessage request;
    	public String text;
    	public boolean endOfStream;
    	public boolean playStream;
    	public boolean notifyProgress;
    	public String extra;
    	public DecodeListener(boolean firstChunk, TtsMessage request, String text, 
    			boolean endOfStream, boolean playStream, boolean notifyProgress, String extra) {
			this.firstChunk = firstChunk;
			this.request = request;
			this.text = text;
			this.endOfStream = endOfStream;
			this.playStream = playStream;
			this.notifyProgress = notifyProgress;
			this.extra = extra;
		}
		@Override
		public void onDecodeInfo(int sampleRate, int channels) {
			LogUtils.i("OnlineTtsSolution", "Decoder-onDecodeInfo-sampleRate=" + sampleRate);
			LogUtils.i("OnlineTtsSolution", "Decoder-onDecodeInfo-channels=" + channels);
		}

		@Override
		public void onDecodePcm(byte[] pcm, boolean isEnd) {
			ITtsListener ttsListener = null;
	        if(notifyProgress){
	        	synchronized (listeners) {
	        		ttsListener = listeners.get(request.msgId);
	        	}
	        	if(ttsListener!=null){
	            	// A chunk is marked final only when the result was final and the decoder
	            	// signals its end; JLayerDecoderImpl sends that signal as a closing one-byte
	            	// array.
	            	ttsListener.onProgressRuturnData(request.msgId, pcm, endOfStream && isEnd, extra);
	            }
	        }
	        if(playStream){
	        	// The player receives the same combined end flag and the decoded bytes of each
	        	// chunk.
	        	onTextToSpeechSuccess(this.firstChunk, request, text, pcm, pcm.length, this.endOfStream && isEnd);
	        }
	        this.firstChunk = false;
		}
		@Override
		public void onDecodeFinished() {
			LogUtils.i("OnlineTtsSolution", "onDecodeFinished");
			// The listener removes itself, so the next handleAudio call starts with only its own
			// listener.
			decoder.removeOnDecodeListener(this);
		}
    }
}
