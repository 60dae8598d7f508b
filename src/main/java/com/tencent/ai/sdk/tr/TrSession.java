/*
 * Wraps a TrSolution engine behind a process-wide singleton session for voice and text recognition
 * requests. A resource-directory constructor stores the context, listener and directories in a
 * TrParameters. It then calls initServiceEx, which creates the TrSolution, registers the event
 * forwarder to obtain mId and starts a loader thread. The TrParameters-only constructor skips that
 * step, so init must be called next. Session methods return ISS_INVALID_SESSION while
 * sr_session_id is null; otherwise they pass sr_session_id, and usually mId, to the solution. With
 * recording on, start attaches this object to VoiceRecord, whose data callbacks feed
 * appendAudioData under the same lock as the other calls, and release ends the session and clears
 * the singleton.
 */
package com.tencent.ai.sdk.tr;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ai.sdk.jni.AISDKExtContent;
import com.tencent.ai.sdk.record.VoiceRecord;
import com.tencent.ai.sdk.record.VoiceRecordListener;
import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.settings.SemanticConfig;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NetworkUtil;
import com.tencent.ai.sdk.utils.ISSErrors;

public class TrSession implements VoiceRecordListener 
{
	
	/**
	 * These semantic flags copy SemanticConfig values so callers can reach them through this
	 * class; unlike the command constants below they are not final.
	 */
	public  static int AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION;
	/**
	 * user can use this flag instruct service forget current session flow
	 */
	public  static int AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION;
	/**
	 * user can use this flag which text should not need be asr again
	 */
	public  static int AISDK_FLAG_SEMANTIC_NOT_ASR = SemanticConfig.AISDK_FLAG_SEMANTIC_NOT_ASR;
	
	public  static int AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION;
	
	/**
	 * Unlike its neighbours this flag is a literal zero rather than a SemanticConfig value.
	 */
	public  static int AISDK_FLAG_SEMANTIC_NOMAL_SESSION = 0;
	/**
	 * user can user this flag instruct service not save current text to semantic history
	 */
	public  static int AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION = SemanticConfig.AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION;
	
	/**
	 * 语义结果事件：日常文本、媒体语义（歌曲或FM）、通用语义
     */
	public  static final int ISS_TR_CMD_SEMANTIC_RESULT         = SemanticConst.AISDK_CMD_SEMANTIC_RESULT;
    /**
     * Like the line above, these mirror SemanticConst command codes under ISS_TR names.
     */
    public  static final int ISS_TR_CMD_MEDIA_SEMANTIC_RESULT   = SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_RESULT;
    public  static final int ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT = SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_RESULT;
    
    
    /**
     * 请求类型定义 
     * <br>AISDK_SEMANTIC_REQ_TYPE_TEXT          请求类型为纯文本
     * <br>AISDK_SEMANTIC_REQ_TYPE_SEMANTIC      请求类型为Semantic对象
     */
    public  static final int ISS_TR_REQ_TYPE_TEXT = SemanticConfig.AISDK_SEMANTIC_REQ_TYPE_TEXT;
    /**
     * The request type is passed as nReqType to appendTextString and reqWithComplexSemantic; the
     * shorter overloads of both fill in 0.
     */
    public  static final int ISS_TR_REQ_TYPE_SEMANTIC = SemanticConfig.AISDK_SEMANTIC_REQ_TYPE_SEMANTIC;

    /**
     * 请求参数配置定义
     * <br> AISDK_CONFIG_ASR_DOMAIN 云端ASR 业务域
     * <br> AISDK_CONFIG_AUDIO_FORMAT 设置音频压缩格式，请参考AIAUDIOFORMATTYPE_X定义
     */
    public  static final String AISDK_CONFIG_ASR_DOMAIN = String.valueOf(CommonConfig.AISDK_CONFIG_ASR_DOMAIN);
    /**
     * Config keys are the int CommonConfig keys turned into strings so they can be given as sName
     * to setParam, which takes string names and values.
     */
    public  static String AISDK_CONFIG_AUDIO_FORMAT = String.valueOf(CommonConfig.AISDK_CONFIG_AUDIO_FORMAT);
    
    /**
     * 音频格式
     * <br> AIAUDIOFORMATTYPE_PCM 上传原始数据格式
     */
    
    public  static String AIAUDIOFORMATTYPE_PCM = "1";
    /**
     * Format codes are strings to match the sValue argument of setParam when sName is
     * AISDK_CONFIG_AUDIO_FORMAT.
     */
    public  static String AIAUDIOFORMATTYPE_WAV = "2";
    public  static String AIAUDIOFORMATTYPE_SPEEX = "4";
    public  static String AIAUDIOFORMATTYPE_AMR = "5";
    public  static String AIAUDIOFORMATTYPE_WX_SPEEX = "6";
    public  static String AIAUDIOFORMATTYPE_OPUS = "7";
    public  static String AIAUDIOFORMATTYPE_MP3 = "8";
    
    /**
     * 回调参数
     * <br>ISS_TR_PARAM_VOICE_TYPE 是否返回asr结果, 取值为 ISS_TR_PARAM_VOICE_TYPE_RSP_ALL 或 ISS_TR_PARAM_VOICE_TYPE_RSP_VOICE
     */
    public static final String ISS_TR_PARAM_VOICE_TYPE           = "voice_type";
    public static final String ISS_TR_PARAM_VOICE_TYPE_RSP_ALL   = "voice_type_all";
    public static final String ISS_TR_PARAM_VOICE_TYPE_RSP_VOICE = "voice_type_voice";
    
    
    /**
     * These 20000-range codes serve as msgCode values; this class itself sends
     * ISS_TR_MSG_VoiceRecordStates through onVoiceMsg and ISS_TR_MSG_Error through onVoiceErrMsg.
     */
    public  static final	int ISS_TR_MSG_InitStatus = 				20000;
    public  static final	int ISS_TR_MSG_UpLoadDictToLocalStatus = 	20001;
    public  static final	int ISS_TR_MSG_UpLoadDictToCloudStatus = 	20002;
    public  static final	int ISS_TR_MSG_VolumeLevel = 			20003;
    public  static final	int ISS_TR_MSG_ResponseTimeout = 		20004;
    public  static final	int ISS_TR_MSG_SpeechStart = 			20005;
    public  static final	int ISS_TR_MSG_SpeechTimeout = 			20006;
    public  static final	int ISS_TR_MSG_SpeechEnd = 				20007;
    public  static final	int ISS_TR_MSG_Error = 					20008;
    public  static final	int ISS_TR_MSG_Result = 					20009;
    public  static final	int ISS_TR_MSG_Cancel = 					20010;
    public  static final	int ISS_TR_MSG_VoiceResult = 			20012;
    public  static final	int ISS_TR_MSG_ProcessResult = 			20013;
    public  static final	int ISS_TR_MSG_VoiceRecordStates = 		20014;
    public  static final	int ISS_TR_MSG_VoiceStart = 				20015;
    public  static final	int ISS_TR_MSG_InitStreamCloudSuccess = 				20016;
    public  static final	int ISS_TR_MSG_InitStreamCloudFailure = 				20017;
   
    
    /**
     * Staged VoiceStart codes sit in a separate 30001 to 30004 range.
     */
    public  static final	int ISS_TR_MSG_VoiceStart_Stage_1 =  30001;
    public  static final	int ISS_TR_MSG_VoiceStart_Stage_2 =  30002;
    public  static final	int ISS_TR_MSG_VoiceStart_Stage_3 =  30003;
    public  static final	int ISS_TR_MSG_VoiceStart_Stage_4 =  30004;
    
    
    /**
     * ASR业务域定义
     */
    public  static final String ASR_GENERNAL_DOMAIN = "10";
    /**
     * Domain values are strings for use as sValue with AISDK_CONFIG_ASR_DOMAIN in setParam.
     */
    public  static final String ASR_CAR_DOMAIN = "90";
    public  static final String ASR_SPEAKER_DOMAIN ="80";
    
    
    /**
     * 词典类型
     */
    public  static final String DICT_CONTACT_TYPE = "contact";
    /**
     * Dictionary type names, the kind of string uploadDict takes as sType.
     */
    public  static final String DICT_MUSIC_TYPE = "music";
    public  static final String DICT_KEYWORD_TYPE = "keyword";
    
    /**
     * ASR Mode 定义
     */
    public static final int ISS_TR_MODE_CLOUD_REC  = 0;
    /**
     * Mode values numbered 0 to 2; start passes its mode argument unchanged to beginSession.
     */
    public static final int ISS_TR_MODE_LOCAL_REC  = 1;
    public static final int ISS_TR_MODE_MIX_REC  = 2;
	
    
    



	
	/**
	 * Keeps the directory given to the resdir constructors; the TrParameters constructor leaves it
	 * null.
	 */
	public String resDir;
	public String mImei;
	
	public  final static String TAG   = "NLPSession";
	/**
	 * Used only for the network availability checks in start and appendTextString.
	 */
	public  final Context    mContext;
	
	/**
	 * Set only by the constructor that takes serialNumber.
	 */
	public String mSerialNumber = "";
	
    /**
     * Listener given to a constructor or replaced by init; the TrParameters constructor leaves it
     * null until init runs.
     */
    public ITrListener mNLPListener;

    /**
     * Each constructor makes its own recorder; startRecord stops it before every start, so this
     * session has at most one recording running.
     */
    public VoiceRecord mRecord;
    
    /**
     * 云端语义发声组件
     */
    public ITrListener mTrvListener;
    
    /**
     * Holds resource directories and settings; init refuses to proceed when it is null, which only
     * the TrParameters constructor can cause by receiving null.
     */
    public TrParameters mParams = null;
    
    /**
     * volatile is what makes the double-checked locking in getInstance sound: a thread that sees a
     * non-null reference also sees the finished construction.
     */
    public static volatile TrSession sInstance;
 	
 	/**
 	 * Created by initServiceEx and nulled by release; the recorder callbacks read it without the
 	 * lock, hence volatile and the local copies taken there.
 	 */
 	public volatile TrSolution srSolution;
	
	/**
	 * Guarded methods compare this with null first; within this class it is only ever cleared, by
	 * release.
	 */
	public volatile String sr_session_id;
	
	/**
	 * Listener id returned by registerListener; passed alongside the session id to beginSession,
	 * endSession, appendText and the other request calls.
	 */
	public volatile String mId;
	
	

	/**
	 * Copies a non-empty resdir into all five TrParameters resource settings, passing false to the
	 * first four, then starts the service; an empty or null resdir keeps the TrParameters
	 * defaults.
	 */
	@Deprecated
	public TrSession(Context context, ITrListener cb, int nMode, String resdir, String imei ) {
		mContext = context;
		mNLPListener = cb;
		resDir = resdir;
		mImei = imei;
		mRecord = new VoiceRecord();
		mParams = new TrParameters();
		if (!TextUtils.isEmpty(resdir)) {
			mParams.setOfflineSemanticResDir(resdir, false);
			mParams.setOfflineVoiceResDir(resdir, false);
			mParams.setOnlineVoiceResDir(resdir, false);
			mParams.setWakeupResDir(resdir, false);
			mParams.setMixModeConfigDir(resdir);
		}
		initServiceEx(mParams);
	}
	
	/**
	 * Same as the deprecated form plus serialNumber and a creation log line; this is the
	 * constructor the six-argument getInstance uses.
	 */
	public TrSession(Context context, ITrListener cb, int nMode, String resdir, String imei, String serialNumber ) {
	    LogUtils.i("SrSession", "new SrSession");
		mContext = context;
		mNLPListener = cb;
		resDir = resdir;
		mSerialNumber = serialNumber;
		mImei = imei;
		mRecord = new VoiceRecord();
		mParams = new TrParameters();
        if (!TextUtils.isEmpty(resdir)) {
            mParams.setOfflineSemanticResDir(resdir, false);
            mParams.setOfflineVoiceResDir(resdir, false);
            mParams.setOnlineVoiceResDir(resdir, false);
            mParams.setWakeupResDir(resdir, false);
            mParams.setMixModeConfigDir(resdir);
        }
		initServiceEx(mParams);
	}
	
	/**
	 * Form without nMode; otherwise identical, including the immediate initServiceEx call.
	 */
	@Deprecated
    public TrSession(Context context, ITrListener cb, String resdir, String imei) {
        mContext = context;
        mNLPListener = cb;
        resDir = resdir;
        mImei = imei;
        mRecord = new VoiceRecord();
        mParams = new TrParameters();
        if (!TextUtils.isEmpty(resdir)) {
            mParams.setOfflineSemanticResDir(resdir, false);
            mParams.setOfflineVoiceResDir(resdir, false);
            mParams.setOnlineVoiceResDir(resdir, false);
            mParams.setWakeupResDir(resdir, false);
            mParams.setMixModeConfigDir(resdir);
        }
        initServiceEx(mParams);
    }
	
	/**
	 * Unlike the other constructors this does not call initServiceEx and leaves mNLPListener
	 * unset, so init(cb) must follow to create the TrSolution and register for events.
	 */
	public TrSession(Context context, TrParameters params) {
		LogUtils.i("SrSession", "new SrSession");
		mContext = context;
		mParams = params;
		mRecord = new VoiceRecord();
	}
	
	/**
	 * Double-checked lazy singleton: once an instance exists, later calls return it and ignore
	 * every argument, so the first caller's context, listener and directories stay in effect.
	 */
	@Deprecated
	public static TrSession getInstance(Context context, ITrListener cb, int nMode, String resdir, String imei)
    {
        if(sInstance == null)
        {
            synchronized (TrSession.class)
            {
                if(sInstance == null)
                {
                	sInstance = new TrSession(context, cb, nMode, resdir, imei);
                }
            }
        }        
        return sInstance;
    }
	
	/**
	 * The only getInstance that validates input; a null context, listener or resdir returns null
	 * even when an instance already exists, because this check runs first.
	 */
	public static TrSession getInstance(Context context, ITrListener cb, int nMode, String resdir, String imei, String serialNumber)
    {
        if(context !=null && cb != null && resdir != null){}
        else return null;
        if(sInstance == null)
        {
            synchronized (TrSession.class)
            {
                if(sInstance == null)
                {
                	sInstance = new TrSession(context, cb, nMode, resdir, imei, serialNumber);
                }
            }
        }        
        return sInstance;
    }
	
	/**
	 * Builds through the four-argument constructor on first use; afterwards it returns the
	 * existing instance unchanged.
	 */
	public static TrSession getInstance(Context context, ITrListener cb, String resdir, String imei)
    {
        if(sInstance == null)
        {
            synchronized (TrSession.class)
            {
                if(sInstance == null)
                {
                	sInstance = new TrSession(context, cb, resdir, imei);
                }
            }
        }        
        return sInstance;
    }
	
	
	/**
	 * On the first call the returned session has not been initialized yet; with an existing
	 * instance params is ignored.
	 */
	public static TrSession getInstance(Context context, TrParameters params) {
        if(sInstance == null)
        {
            synchronized (TrSession.class)
            {
                if(sInstance == null)
                {
                	sInstance = new TrSession(context, params);
                }
            }
        }        
        return sInstance;
	}
	
	/**
	 * Replaces the listener before the null check, so even a refused call keeps cb; when
	 * srSolution already exists initServiceEx only starts a TrInitNotifier thread.
	 */
	public void init(ITrListener cb)
    {
	    mNLPListener = cb;
	    if (mParams == null) {
	        LogUtils.e("srSession", "we need a no null TrParameter");
	        return;
	    }
	    initServiceEx(mParams);
    }
	
	/**
	 * Defaults type to 0 and keeps the caller's nativeVad and resJson.
	 */
	public synchronized int start(int mode, boolean rec, Object context, boolean nativeVad, String resJson)
    {
		return start(mode, rec, context, 0, nativeVad, resJson);
    }
	
	
	/**
	 * Same with a null context; not synchronized itself, but the method it calls is.
	 */
	public int start(int mode, boolean rec, boolean nativeVad, String resJson)
    {
        return start(mode, rec, null, nativeVad, resJson);
    }
	
	/**
	 * Defaults type to 0 and reaches the four-argument start.
	 */
	public synchronized int start(int mode, boolean rec, Object context)
    {
		return  start(mode, rec, context, 0);
    }
	
	/**
	 * Begins a solution session, passing current network availability in the boolean position that
	 * the six-argument form fills with nativeVad, and null for resJson. A non-zero beginSession
	 * code is returned at once without touching the recorder; on 0 the result is startRecord's,
	 * for example 0 when rec is false.
	 */
	public synchronized int start(int mode, boolean rec, Object context, int type)
    {	
		if(sr_session_id == null)
        {
            LogUtils.i(TAG, "session id is null, return ISS_INVALID_SESSION");
            return ISSErrors.ISS_INVALID_SESSION;
        }
		int nRet = srSolution.beginSession( sr_session_id, mId, mode, context, type, NetworkUtil.isNetworkAvailable(mContext), null);
		
		if (nRet != 0)
		{
			return nRet;
		}
		else
		{
			nRet = startRecord(rec);
			LogUtils.i(TAG, "start return " + nRet );
			return nRet;
		}
    }
	
	
	/**
	 * Shortest form: null context and type 0, via the four-argument start.
	 */
	public int start(int mode, boolean rec) {
		return start(mode, rec, null);
	}
	
	/**
	 * Same sequence as the four-argument start, but the caller supplies the boolean and resJson in
	 * place of the network check and null.
	 */
	public synchronized int start(int mode, boolean rec, Object context, int type, boolean nativeVad, String resJson) 
    {
		if(sr_session_id == null)
        {
            LogUtils.i(TAG, "session id is null, return ISS_INVALID_SESSION");
            return ISSErrors.ISS_INVALID_SESSION;
        }
		int nRet = srSolution.beginSession( sr_session_id, mId, mode, context, type, nativeVad, resJson);
		
		if (nRet != 0)
		{
			return nRet;
		}
		else
		{
			nRet = startRecord(rec);
			LogUtils.i(TAG, "start return " + nRet );
			return nRet;
			
		}
    }
	
	
	/**
	 * Also the sink for recorder data via onGetRecordData, so recorded chunks and caller-supplied
	 * audio pass through the same lock; a null buffer gives ISS_ERROR_INVALID_PARA and size is
	 * passed on as given.
	 */
	public synchronized int appendAudioData(byte[] record, int size)
	{
		if(sr_session_id == null)
        {
            LogUtils.i(TAG, "session id error" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
		if (record == null)
		{
			return ISSErrors.ISS_ERROR_INVALID_PARA;
		}
		return srSolution.appendAudio(sr_session_id, record, size);
		
	}
	
	
	/**
	 * Stops and unhooks the recorder first, then tells the solution the audio stream has ended;
	 * sr_session_id is kept, so start can be called again.
	 */
	public synchronized int endAudioData() 
    {
		if(sr_session_id == null)
        {
            LogUtils.i(TAG, "endAudioData return ISS_INVALID_SESSION");
            return ISSErrors.ISS_INVALID_SESSION;
        }
		mRecord.stop();
		mRecord.setListener(null);
        int ret = srSolution.endAudioStream(sr_session_id);
        LogUtils.i(TAG, "endAudioData return " + ret );
        return ret;
    }
	
	 /**
	  * Same recorder shutdown as endAudioData, then stopSession; unlike release, sr_session_id and
	  * srSolution are kept.
	  */
	 public synchronized int stop() 
    {
		 if(sr_session_id == null)
	        {
	            LogUtils.i(TAG, "stop return ISS_INVALID_SESSION" );
	            return ISSErrors.ISS_INVALID_SESSION;
	        }
		 mRecord.stop();
		 mRecord.setListener(null);
		 int ret = srSolution.stopSession(sr_session_id );
		 LogUtils.i(TAG, "stop return " + ret );
	        return ret;
    }
	 
	 /**
	  * The result is endSession's; stopSession's return is dropped. Afterwards every session call
	  * returns 20000 and getInstance builds a new session. The recorder is stopped and detached
	  * first, as in stop and cancel.
	  */
	 public synchronized int release() 
    {
		 if(sr_session_id == null)
	        {
	            LogUtils.i(TAG, "release return ISS_INVALID_SESSION" );
	            return ISSErrors.ISS_INVALID_SESSION;
	        }
		 mRecord.stop();
		 mRecord.setListener(null);
		    srSolution.stopSession(sr_session_id );
	        int nRet = srSolution.endSession(sr_session_id, mId );
	        // After this, init on this same object would create a fresh TrSolution because
	        // srSolution is null.
	        sr_session_id = null;
			srSolution = null;
	        // Takes the class lock used by getInstance, so a concurrent getInstance sees either
	        // the old instance or null and then builds a new one; the class lock is nested inside
	        // this instance's lock.
	        synchronized (TrSession.class) {
				sInstance = null;
	        }
	       
	        LogUtils.i(TAG, "release return " + nRet );
	        return nRet;
    }
	
	/**
	 * Same recorder shutdown as stop, but calls cancelSession; sr_session_id is kept.
	 */
	public synchronized int cancel()
	{
		if(sr_session_id == null)
        {
            LogUtils.i(TAG, "stop return ISS_INVALID_SESSION" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
		 mRecord.stop();
		 mRecord.setListener(null);
		int ret = srSolution.cancelSession(sr_session_id);
		 LogUtils.i(TAG, "cancel return " + ret );
	        return ret;
	}
	
    
    /**
     * Maps bNeedTts to the iTtsType code: true gives 0, false gives 1.
     */
    public synchronized int appendTextString(String szTxt, boolean bNeedTts, int nReqType, Object pContext, String reqHash ) 
    {
    	return appendTextString((bNeedTts?0:1), szTxt, nReqType, pContext, reqHash);
    }
    
    /**
     * Defaults nReqType to 0 and goes through the boolean mapping above.
     */
    public synchronized int appendTextString(String szTxt, boolean bNeedTts, Object pContext, String reqHash ) 
    {

    	return appendTextString(szTxt, bNeedTts, 0, pContext, reqHash);
    }
    
    /**
     * Defaults nReqType to 0, keeping the caller's iTtsType.
     */
    public synchronized int appendTextString(int iTtsType, String szTxt, Object pContext, String reqHash ) 
    {
    	return appendTextString(iTtsType, szTxt, 0, pContext, reqHash);
    }
    
    /**
     * Null or empty text gets ISS_ERROR_INVALID_PARA after the session check; network availability
     * is sampled on each call and handed to appendText.
     */
    public synchronized int appendTextString(int iTtsType, String szTxt, int nReqType, Object pContext, String reqHash ) 
    {
    	if(sr_session_id == null)
        {
            LogUtils.i(TAG, "session id error" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
    	
    	if(TextUtils.isEmpty (szTxt) )
        {
        	return ISSErrors.ISS_ERROR_INVALID_PARA;
        }
    	
    	return srSolution.appendText(iTtsType,  sr_session_id,  mId, szTxt, nReqType, pContext, NetworkUtil.isNetworkAvailable(mContext), reqHash);
    	
    }
    
    /**
     * A null sSemantic is rejected, but an empty string is forwarded; the TrSemantic overloads
     * turn a null object into that empty string.
     */
    @Deprecated
    public synchronized int reqWithComplexSemantic(String sSemantic, boolean bNeedTts,  int nReqType, Object pContext ) 
    {
    	if(sr_session_id == null)
        {
            LogUtils.i(TAG, "session id error" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
    	if(sSemantic == null)
        {
        	return ISSErrors.ISS_ERROR_INVALID_PARA;
        }
    	return srSolution.appendComplexText(sr_session_id,  mId, sSemantic, bNeedTts,  nReqType, pContext);
    }
    
    /**
     * Defaults nReqType to 0.
     */
    @Deprecated
    public synchronized int reqWithComplexSemantic(String sSemantic, boolean bNeedTts, Object pContext ) 
    {
    	
    	return reqWithComplexSemantic(sSemantic, bNeedTts, 0, pContext);
    	
    }
    
    /**
     * Serializes the semantic with toJson and goes through the string form; stream lands in
     * bNeedTts and iShowType in nReqType.
     */
    public synchronized int reqWithComplexSemantic(TrSemantic set, boolean stream, int iShowType, Object pContext) 
    {
    	String json = set != null ? set.toJson() : "";
    	return reqWithComplexSemantic(json, stream,  iShowType, pContext);
    }
    
    
    /**
     * Defaults the show type to 0.
     */
    public synchronized int reqWithComplexSemantic(TrSemantic sRequest, boolean bNeedTts, Object pContext) 
    {
    	return reqWithComplexSemantic(sRequest, bNeedTts,  0, pContext);
    	
    }
    
    /**
     * Passes pContext through to requestFm.
     */
    public synchronized int reqFM(String sId, int iSrcType, Object pContext ) 
    {
    	
    	if(sr_session_id == null)
        {
            LogUtils.i(TAG, "reqFM return ISS_INVALID_SESSION" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
    	int ret = srSolution.requestFm(sr_session_id,  mId, sId, iSrcType, pContext );
    	LogUtils.i(TAG, "reqFM return " + ret );
    	return ret;
    }
    
    /**
     * Sends requestFm a null context.
     */
    public synchronized int reqFM(String sId, int iSrcType, String reqHash ) 
    {
    	if(sr_session_id == null)
        {
            LogUtils.i(TAG, "reqFM return ISS_INVALID_SESSION" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
    	
    	int ret = srSolution.requestFm(sr_session_id,  mId, sId, iSrcType, null );
    	LogUtils.i(TAG, "reqFM return " + ret );
    	return ret;
    }
    
    /**
     * Sends requestMusic a null context.
     */
    public synchronized int reqMusic(String sId, String reqHash) 
    {
    	if(sr_session_id == null)
        {
            LogUtils.i(TAG, "reqMusic return ISS_INVALID_SESSION" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
    	int ret = srSolution.requestMusic(sr_session_id,  mId, sId, null );
    	LogUtils.i(TAG, "reqMusic return " + ret );
    	return ret;
    }
    
    /**
     * Defaults type to 0.
     */
    public synchronized int reqMusic(String exactText, String keyword, Object context ) 
    {
    	return reqMusic(exactText, keyword, 0, context);
    }
    
    /**
     * Builds a music TrSemantic from keyword then exactText, the reverse of this method's
     * parameter order, and sends it with bNeedTts true.
     */
    public synchronized int reqMusic(String exactText, String keyword,  int type, Object context ) 
    {
    	TrSemantic semantic = TrSemantic.buildMusicSemantic(keyword, exactText);
    	return reqWithComplexSemantic(semantic, true,  type, context);
    }
    
    /**
     * The srSolution check after the session check returns the fixed code 30111 when a session id
     * remains but the solution is gone.
     */
    public synchronized int setSlientTimeout(int slienttm) 
    {
    	if(sr_session_id == null)
        {
            LogUtils.i(TAG, "ISS_INVALID_SESSION" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
    	
    	if(srSolution != null) {
    		return srSolution.setSilentTimeout(slienttm);
    	} else {
    		return 30111;
    	}
    	
    }
    
	/**
	 * Passes iContext and strUUID straight to the solution; no session id is sent.
	 */
	public synchronized int setOnlineVoiceContext(int iContext, String strUUID) {
		if(sr_session_id == null)
        {
            LogUtils.i(TAG, "ISS_INVALID_SESSION" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
    	
		return srSolution.setOnlineVoiceContext(iContext, strUUID);
	}
    
    
    /**
     * Forwards bEnvNormal to setConfigFlag; the semantic variant below uses setEnvType.
     */
    public synchronized int setVoiceRecognitionEnv(boolean bEnvNormal) 
    {
    	if(sr_session_id == null)
        {
            LogUtils.i(TAG, "setVoiceRecognitionEnv" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
    	
    	return srSolution.setConfigFlag(bEnvNormal);
    }
    
    public synchronized int setSemanticRecognitionEnv(boolean bEnvNormal) 
    {
    	if(sr_session_id == null)
        {
            LogUtils.i(TAG, "setSemanticRecognitionEnv" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
    	
    	return srSolution.setEnvType(bEnvNormal);
    }
    
    /**
     * Passes this session object as well as its id; for example
     * setParam(AISDK_CONFIG_AUDIO_FORMAT, AIAUDIOFORMATTYPE_OPUS) sends the string form of the
     * CommonConfig key and "7".
     */
    public synchronized int setParam(String sName, String sValue) 
   	{
   		if(sr_session_id == null)
           {
               LogUtils.i(TAG, "ISS_INVALID_SESSION" );
               return ISSErrors.ISS_INVALID_SESSION;
           }
   		
   		int ret = srSolution.setParam(this, sr_session_id, sName, sValue);
   		LogUtils.i(TAG, "setParam return "+ret );
   		return ret;
   	}
    
    /**
     * Forwards sType, such as one of the DICT_ names, together with iCmd.
     */
    public synchronized int uploadDict(String sType, int iCmd ) 
   	{
   		if(sr_session_id == null)
           {
               LogUtils.i(TAG, "uploadDict return ISS_INVALID_SESSION" );
               return ISSErrors.ISS_INVALID_SESSION;
           }
   		
   		int ret = srSolution.uploadDict(sr_session_id,  mId, sType, iCmd);
   		LogUtils.i(TAG, "uploadDict return "+ret );
   		return ret;
   	}
    
    /**
     * Only stores the second listener; no session check.
     */
    public void setTrvListener(ITrListener listener)
    {
    	mTrvListener = listener;
    }
    
    /**
     * Synchronized so two threads cannot both see srSolution null and create two solutions. The
     * first call registers mServiceCallback, keeps the returned id in mId and starts
     * SolutionLoader on a new thread, returning without waiting for it; later calls start a
     * TrInitNotifier thread instead.
     */
    private synchronized void initServiceEx(TrParameters params) {
    	LogUtils.i(TAG, "sr initServiceEx start");
    	if (srSolution == null) {
    		srSolution = new TrSolution( params );
    		mId = srSolution.registerListener(mServiceCallback);
    		new Thread(new SolutionLoader(this)).start();
    	} else {
    		new Thread(new TrInitNotifier(this)).start();
    	}
    }
    
    
    
    /**
     * Recorder data callback; the status code from appendAudioData is dropped, and while
     * sr_session_id is null each chunk is rejected.
     */
    @Override
    public void onGetRecordData(byte[] buffer, int length) 
    {
    	appendAudioData(buffer, length);
    }
    
    /**
     * The recorder thread may report after release has cleared srSolution; the message then goes
     * out without a context.
     */
    @Override
    public void onGetRecordState(int state) {
    	//参考回调定义中的麦克状态
    	TrSolution solution = srSolution;
    	// Uses the local copy taken above so the null test and getSessionContext act on the same
    	// object even if release runs concurrently.
    	mServiceCallback.onVoiceMsg(ISS_TR_MSG_VoiceRecordStates, state, "", "", solution == null ? null : solution.getSessionContext(sr_session_id));
    	
    }
    
    /**
     * Reports recorder errors as ISS_TR_MSG_Error with the recorder's code as errorCode, using the
     * same local-copy pattern as onGetRecordState.
     */
    @Override
    public void onGetError(int error) {
    	TrSolution solution = srSolution;
    	mServiceCallback.onVoiceErrMsg(ISS_TR_MSG_Error, error, "", "", solution == null ? null : solution.getSessionContext(sr_session_id));
    }
    

	/**
	 * 初始化VAD
	 * @param resDir vad 模型文件所在目录
	 * @return 0 表示初始化成功
	 */
	public synchronized int  initVadModel ( String resDir) 
   	{
   		// Returns initVad's code either way; the log line is reached only on 0.
   		if(sr_session_id == null)
           {
               LogUtils.i(TAG, "session id is null, return ISS_INVALID_SESSION" );
               return ISSErrors.ISS_INVALID_SESSION;
           }
   		
   		int ret = srSolution.initVad(this.sr_session_id, resDir);
   		if (ret != 0 ) {
   			return ret;
   		}
   		
   		LogUtils.i(TAG, "initVadModel return "+ ret );
   		return ret;
   	}
	
    /**
     * Field initializers run before any constructor body, so this forwarder already exists when
     * the constructors call initServiceEx and register it.
     */
    public TrServiceCallback mServiceCallback = new TrEventForwarder(this);
    
   
    /**
     * Stopping first releases any recording left from a previous start; with rec false nothing is
     * started and 0 is returned, leaving audio to be supplied through appendAudioData.
     */
    private int startRecord(boolean rec) 
    {
    	mRecord.stop();// release for last record resource
        
        if(rec)
        {
        	mRecord.setListener(this);
        	return mRecord.start();
        }
        else
        {
        	return 0;
        }
    }

    
    
    /**
     * Turns each comma, newline or space into its own '|', so "a, b" becomes "a||b"; null or empty
     * input returns null.
     */
    public static String trimInvalid(String kw) {
    	if (TextUtils.isEmpty(kw)) {
    		return null;
    	}

    	return kw.replaceAll("[,\n ]", "|");
    }
    
    /**
     * A null semantic becomes a null string and is passed in the requestHash position of the
     * string overload.
     */
    public synchronized int sendOnlineText2SemanticEx(String text, TrSemantic semantic, AISDKExtContent[] extDatas, int iTextType,
    		Object context) {
    	String json = semantic != null ? semantic.toJson() : null;
		return sendOnlineText2SemanticEx(text, json, extDatas, iTextType, context);
	}
    
    @Deprecated
    public synchronized int sendOnlineText2SemanticEx(String text, String requestHash, AISDKExtContent[] extDatas, int iTextType,
    		Object context) {
    	if(sr_session_id == null)
    	{
    		LogUtils.i(TAG, "session id error" );
    		return ISSErrors.ISS_INVALID_SESSION;
    	}

    	// With a session id present but no solution, returns the fixed code 20005.
    	if(srSolution == null)
    	{
    		return 20005;
    	}

    	return srSolution.appendTextEx(sr_session_id,  mId, text, requestHash, extDatas, iTextType, context );

    }
    
    /**
     * 设置机器人人设
     * @param chatBot 机器人设定
     * @return 0 成功，其它为错误码
     */
    public synchronized int setChatBot(ChatBot chatBot) 
    {
    	// The null chatBot check comes before the session check, so it decides the result when
    	// both apply.
    	if(chatBot == null)
        {
        	return ISSErrors.ISS_ERROR_INVALID_PARA;
        }
    	
    	if(sr_session_id == null)
        {
            LogUtils.i(TAG, "session id error" );
            return ISSErrors.ISS_INVALID_SESSION;
        }
    	
    	
    	return srSolution.setBotConfig(sr_session_id,   chatBot);
    	
    }
}
