// Stands in for the native speech engine (libtvad, libsword_asr): offline recognition behind the native
// methods of jni.VoiceOfflineInterface, run by the host as a Robolectric shadow. Events 5000-5006 go
// through the TVSCallBack given to the offline init, keyed by the ModeInfo JSON of the start; in mixed
// mode ("voice_speech_mix") the same audio also drives the online recognition (6000-6006). The local
// model trusts itself less than the cloud one (LOCAL_SCALE). The utterance ends after the VAD silence
// time follows voice, or gives 5007 when no voice came within the VAD silence timeout (the SDK's
// defaults 500 and 10000 ms until it sets them).
package speechengine;

import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.UserInfo;
import com.tencent.ai.sdk.jni.VoiceOfflineInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VoiceOfflineInterface.class, isInAndroidSdk = false)
public class ShadowVoiceOfflineInterface {
    static final double LOCAL_SCALE = 0.8;
    static TVSCallBack callback;
    static Recognition running;
    static boolean mixed;
    static volatile int silenceTime = 500, silenceTimeout = 10000;

    @Implementation
    protected static String aisdkGetVoiceOfflineVersion() {
        return "stand-in-asr-1.0";
    }

    @Implementation
    protected int aisdkStartOfflineInitVoice(String resDir, String configDir, TVSCallBack callBack) {
        synchronized (ShadowVoiceOfflineInterface.class) {
            callback = callBack;
        }
        return callBack == null ? 5001 : 0;
    }

    @Implementation
    protected int aisdkStartOfflineStartVoice(String key, boolean withVad, String modeInfo) {
        synchronized (ShadowVoiceOfflineInterface.class) {
            if (callback == null) {
                return 5000;
            }
            running = new Recognition(callback, modeInfo, 5000, LOCAL_SCALE).vad(silenceTime, silenceTimeout, 5007);
            mixed = "voice_speech_mix".equals(key);
            return mixed ? ShadowVoiceOnlineInterface.begin(callback, modeInfo) : 0;
        }
    }

    @Implementation
    protected int aisdkStartOfflineAppendAudioData(byte[] data, int length) {
        synchronized (ShadowVoiceOfflineInterface.class) {
            if (running == null) {
                return 5000;
            }
            running.feed(data, length);
            if (mixed) {
                ShadowVoiceOnlineInterface.feed(data, length);
            }
            return 0;
        }
    }

    @Implementation
    protected int aisdkStartOfflineStopVoice() {
        return end(false);
    }

    @Implementation
    protected int aisdkCancelOfflineVoice2Text() {
        return end(true);
    }

    private static synchronized int end(boolean cancel) {
        if (running != null) {
            running.end(cancel);
            running = null;
            if (mixed) {
                ShadowVoiceOnlineInterface.end(cancel);
            }
        }
        return 0;
    }

    @Implementation
    protected int aisdkStartOfflineCreateDict() {
        return 0;
    }

    @Implementation
    protected int aisdkStartOfflineUpdateDict(String dict, UserInfo userInfo) {
        return 0;
    }

    @Implementation
    protected int aisdkStartOfflineSetTvwKeyWords(UserInfo userInfo) {
        return 0;
    }

    @Implementation
    protected void aisdkStartOfflineSetVadSilTime(int ms) {
        silenceTime = ms;
    }

    @Implementation
    protected void aisdkStartOfflineSetVadSilTimeout(int ms) {
        silenceTimeout = ms;
    }

    @Implementation
    protected void aisdkSetLogLevel(String dir, int level, int sync) {
    }
}
