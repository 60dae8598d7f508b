// Stands in for the native speech engine (libjtaisdk): online recognition behind the native methods of
// jni.VoiceOnlineInterface, run by the host as a Robolectric shadow. Events 6000-6006 go through the
// TVSCallBack kept by the engine core, computed from the audio received (see Recognition). The
// utterance ends after the silence time the SDK set (config key 6009, default 500 ms) follows voice,
// or gives 6009 when no voice came within the silence timeout (key 6008, default 10000 ms).
package speechengine;

import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.VoiceOnlineInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VoiceOnlineInterface.class, isInAndroidSdk = false)
public class ShadowVoiceOnlineInterface {
    /** The online recognition; in mixed mode the offline engine starts and feeds it too. */
    static Recognition running;

    static synchronized int begin(TVSCallBack callback, String key) {
        if (callback == null) {
            return 6001;
        }
        running = new Recognition(callback, key, 6000, 1.0).vad(ms(6009, 500), ms(6008, 10000), 6009);
        return 0;
    }

    /** A config value in ms, or the default while it is not set. */
    private static int ms(int key, int byDefault) {
        String value = EngineCore.getConfig(key);
        return value.isEmpty() ? byDefault : Integer.parseInt(value);
    }

    static synchronized int feed(byte[] data, int length) {
        if (running == null) {
            return 6000;
        }
        running.feed(data, length);
        return 0;
    }

    static synchronized int end(boolean cancel) {
        if (running != null) {
            running.end(cancel);
            running = null;
        }
        return 0;
    }

    @Implementation
    protected int aisdkInitOnlineVoice2Text(String config) {
        return 0;
    }

    @Implementation
    protected int aisdkStartOnlineVoice2Text(String key, int flags) {
        return begin(EngineCore.callback, key);
    }

    @Implementation
    protected int aisdkStartOnlineVoice2TextWithContext(String key, int flags, String context) {
        return begin(EngineCore.callback, key);
    }

    @Implementation
    protected int aisdkInputOnlineVoice2TextAudioData(byte[] data, int length) {
        return feed(data, length);
    }

    @Implementation
    protected int aisdkStopOnlineVoice2Text() {
        return end(false);
    }

    @Implementation
    protected int aisdkCancelOnlineVoice2Text() {
        return end(true);
    }

    @Implementation
    protected int aisdkSetOnlineVoiceContext(int type, String context) {
        return 0;
    }
}
