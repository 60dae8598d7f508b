package com.tencent.ai.sdk.oneshot;

import android.content.Context;

import com.tencent.ai.sdk.tr.TrParameters;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

import java.io.Serializable;

/**
 * Create a OneShotSession instance to prepare voice-wakeup or speech-recognize.
 */

public class OneShotSession implements Serializable{
	public static final String TAG = "OneShotSession";
	public final Object lock = new Object();
	public final Context mContext;
	public final OneShotListeners mOneShotListeners;
	public TrParameters mTrParameters;
	public OneShotSolution mOneShotSolution;
	/**
	 * Created before the constructor body runs. It only keeps the session and reads its listeners
	 * when an event arrives.
	 */
	public OneShotCallback mOneshotCallback = new OneShotCallbackImpl(this);
	
	/**
	 * Create a OneShotSession with all necessary info.
	 * 
	 * @param context
	 *            Android context.
	 * @param trParameters
	 *            request parameters
	 * @param oneshotListeners
	 *            callback to request voice-wakeup and speech-recognize
	 */
	public OneShotSession(Context context, TrParameters trParameters, OneShotListeners oneshotListeners) {
		mContext = context;
		mTrParameters = trParameters;
		mOneShotListeners = oneshotListeners;
		
		// Init always finishes on a new thread, so onOneShotInited arrives after the constructor
		// returns, even on the error path.
		initService();
	}
	
	/**
	 * With needInit false, reports the given success and errorCode without touching the solution.
	 * Otherwise the code from initOneShot decides success, which is true only for 0.
	 */
	public class InitTask implements Runnable {
		public boolean success;
		public int errorCode;
		public boolean needInit;
		
		public InitTask (boolean suc, int error, boolean doInit) {
			success = suc;
			errorCode = error;
			needInit = doInit;
		}
		
		public void run() {
			synchronized (lock) {
				try {
					// wait releases lock for up to 5 ms before init goes on. An interrupt is only
					// printed and the task continues.
					lock.wait(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!needInit) {
					castInitState(success, errorCode);
					return;
				}
				
				LogUtils.d(TAG, "oneshot init runn");
				errorCode = mOneShotSolution.initOneShot(mTrParameters, mOneshotCallback);
				LogUtils.d(TAG, "initErrorCode=" + errorCode);
				success = errorCode == 0;
				if (!success) {
					// A failed init releases what it registered and drops the solution, so calls
					// return 30000 and a later initService runs init again.
					synchronized (OneShotSession.this) {
						mOneShotSolution.releaseOneShot();
						mOneShotSolution = null;
					}
				}
				castInitState(success, errorCode);
			}
		}
	}
	
	public void initService() {
		LogUtils.d(TAG, "initService");
		Thread initTask = null;
		if (mOneShotSolution != null) {
			LogUtils.d(TAG, "Already inited.");
			initTask = new Thread(new InitTask(true, 0, false));
		}else if(mContext == null || mOneShotListeners == null){
			LogUtils.d(TAG, "Context or mvwListener is null");
			// Error 10106 goes through castInitState, which drops it when mOneShotListeners is
			// null.
			initTask = new Thread(new InitTask(false, 10106, false));
		}else {
			// Set before init runs, so a non-null solution does not mean init succeeded yet. A
			// failed init clears it again.
			mOneShotSolution = new OneShotSolution();
			initTask = new Thread(new InitTask(true, 0, true));
		}
		initTask.start();
	}
		
	private void castInitState(boolean success, int errorCode) {
		if (mOneShotListeners == null 
		|| mOneShotListeners.getOneShotListener() == null) {
			return;
		}
		
		mOneShotListeners.getOneShotListener().onOneShotInited(success, errorCode);
	}
		
	/**
	 * Starts the one-shot solution.
	 * 
	 * @return 0 on success or when the solution reports 30000, otherwise its error code
	 */
	public synchronized int start() {
		if (this.mOneShotSolution == null) {
			LogUtils.d(TAG, "start mIMVW is null");
			return ISSErrors.ISS_ERROR_INVALID_CALL;
		}
		
		int ret = mOneShotSolution.startOneShot();
		if (ret == ISSErrors.ISS_ERROR_INVALID_CALL) {
			ret = 0;
		}
		LogUtils.d(TAG, "start return " + ret);
		return ret;
	}
	
	
	/**
	 * Releases the one-shot solution and clears all listeners.
	 * 
	 * @return the result of the release
	 */
	public int release() {
		if (mOneShotSolution == null) {
			return ISSErrors.ISS_ERROR_INVALID_CALL;
		}
		int ret = mOneShotSolution.releaseOneShot();
		// Listeners are cleared after releaseOneShot. From then on OneShotCallbackImpl drops every
		// event, while the solution itself stays set for other calls.
		mOneShotListeners.setAtwListener(null);
		mOneShotListeners.setOneShotListener(null);
		mOneShotListeners.setTrListener(null);
		mOneShotListeners.setTtsListener(null);
			
		return ret;
	}
	
	/**
	 * Feeds audio data to the one-shot solution.
	 * 
	 * @param audioBuffer
	 *            Input audio data.
	 * @param samples
	 *            Num of the audio samples.
	 * @return
	 */
	public synchronized int appendAudioData(byte[] audioBuffer, int samples) {
		if (mOneShotSolution == null) {
			return ISSErrors.ISS_ERROR_INVALID_CALL;
		}
		// A null buffer feeds nothing and still reports 0.
		if (audioBuffer == null) {
			LogUtils.d(TAG, "appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
			return 0;
		}
		return mOneShotSolution.feedAudioData(audioBuffer, samples);
	}
	
/**
 * Starts online voice-to-text.
 * 
 * @return 0 on success or when the solution reports 30000, otherwise its error code
 */
	public synchronized int startOnlineVoice2Text() {
		if (this.mOneShotSolution == null) {
			LogUtils.d(TAG, "start mIMVW is null");
			return ISSErrors.ISS_ERROR_INVALID_CALL;
		}
		
		int ret = mOneShotSolution.startOnlineVoice2Text();
		if (ret == ISSErrors.ISS_ERROR_INVALID_CALL) {
			ret = 0;
		}
		LogUtils.d(TAG, "start return " + ret);
		return ret;
	}

	public int stopOnlineVoice2Text() {

		if (mOneShotSolution == null) {
			return ISSErrors.ISS_ERROR_INVALID_CALL;
		}
		int ret = mOneShotSolution.stopOnlineVoice2Text();
		LogUtils.d(TAG, "cancelOnlineVoice2Text return " + ret);
		return ret;
	
	}
	
	public  int cancelOnlineVoice2Text() {
		
		if (mOneShotSolution == null) {
			return ISSErrors.ISS_ERROR_INVALID_CALL;
		}
		int ret = mOneShotSolution.cancelSession();
		LogUtils.d(TAG, "cancelOnlineVoice2Text return " + ret);
		return ret;
		
	}


}
