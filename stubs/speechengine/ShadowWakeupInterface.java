// Stands in for the native speech engine's offline wake word (library "twakeup"): init keeps the
// model folder, reads its wake words (error event 7002 when the folder has none) and sets the
// sensitivity back to 0.9; while started, a frame louder than 1 - sensitivity gives 7001 with the
// wake-up time in ms into the audio and the wake word its pitch picks (see EngineWake).
package speechengine;

import com.tencent.ai.sdk.atw.WakeupConst;
import com.tencent.ai.sdk.jni.WakeupInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(value = WakeupInterface.class, isInAndroidSdk = false)
public class ShadowWakeupInterface {
    static List<String> words;
    static float sensitivity = 0.9f;
    static float score;
    static EngineWake wake;

    @Implementation
    protected int aisdkInitOfflineWakeup(String path) {
        words = EngineWake.wakeWords(path);
        wake = null;
        sensitivity = 0.9f;
        score = 0;
        return 0;
    }

    @Implementation
    protected int aisdkStartOfflineWakeup(String text, int flags) {
        if (words == null) {
            return WakeupConst.AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED;
        }
        wake = new EngineWake();
        return 0;
    }

    @Implementation
    protected int aisdkInputOfflineWakeupAudioData(byte[] data, int len) {
        if (wake == null) {
            return WakeupConst.AISDK_ERROR_WAKEUP_RECO_NOT_STARTED;
        }
        if (wake.hear(data, len, 1 - sensitivity, words)) {
            score = (float) wake.level;
        }
        return 0;
    }

    @Implementation
    protected int aisdkCancelOfflineWakeup() {
        wake = null;
        return 0;
    }

    @Implementation
    protected float aisdkGetWakeupScore() {
        return score;
    }

    @Implementation
    protected float aisdkGetWakeupSensitive() {
        return sensitivity;
    }

    @Implementation
    protected int aisdkSetWakeupSensitive(float value) {
        sensitivity = value;
        return 0;
    }
}
