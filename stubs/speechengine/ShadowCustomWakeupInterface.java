// Stands in for the native speech engine's custom wake word (libraries "tvad", "sword_asr"):
// keywords are kept per scene as a JSON array of words (the model folder's keywords file gives
// the defaults), answered with 11004, or 11005 for an empty list; while a scene with keywords is
// started, a loud frame gives 11003 with the scene and the keyword its pitch picks, with its id
// (see EngineWake).
package speechengine;

import com.tencent.ai.sdk.jni.CustomWakeupInterface;
import com.tencent.ai.sdk.utils.ISSErrors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = CustomWakeupInterface.class, isInAndroidSdk = false)
public class ShadowCustomWakeupInterface {
    static List<String> defaults = new ArrayList<>();
    static final Map<Integer, List<String>> scenes = new HashMap<>();
    static int scene;
    static String startKey;
    static EngineWake wake;

    @Implementation
    protected int aisdkInitCustomWakeup(String resourcePath, String configPath) {
        if (resourcePath == null || !new File(resourcePath).isDirectory()) {
            return ISSErrors.ISS_ERROR_CUSTOM_WAKEUP_INIT_PATH_NOT_FOUND;
        }
        List<String> words = EngineWake.words(resourcePath);
        defaults = words == null ? new ArrayList<String>() : words;
        scenes.clear();
        return 0;
    }

    @Implementation
    protected int aisdkStartCustomWakeup(int sceneId, String wakeupWordTag) {
        if (content(sceneId).isEmpty()) {
            return ISSErrors.ISS_ERROR_CUSTOM_WAKEUP_FAIL;
        }
        scene = sceneId;
        startKey = wakeupWordTag;
        wake = new EngineWake();
        return 0;
    }

    @Implementation
    protected int aisdkInputCustomWakeupAudioData(byte[] data, int length) {
        if (wake == null) {
            return ISSErrors.ISS_ERROR_CUSTOM_WAKEUP_NOT_STARTED;
        }
        if (wake.feed(data, length, EngineWake.LOUD) >= 0) {
            List<String> words = content(scene);
            int id = wake.keyword(words.size());
            String info = "{\"scenceId\":" + scene + ",\"KeyWordInfo\":{\"KeyWordId\":" + id + ",\"KeyWord\":"
                    + JSONObject.quote(words.get(id)) + "}}";
            EngineCore.send(11003, "{\"rc\":0,\"result\":{\"code\":0,\"data\":" + JSONObject.quote(info)
                    + ",\"dConfidence\":" + wake.level + "}}", startKey, null);
        }
        return 0;
    }

    @Implementation
    protected String aisdkGetCustomWakeupSceneContent(int sceneId) {
        return new JSONArray(content(sceneId)).toString();
    }

    @Implementation
    protected int aisdkSetCustomWakeupKeyWords(int sceneId, String words) {
        return keywords(sceneId, words, false);
    }

    @Implementation
    protected int aisdkSetCustomWakeupCoverKeyWords(int sceneId, String words) {
        return keywords(sceneId, words, true);
    }

    @Implementation
    protected int aisdkSetCustomWakeupDefaultKeyWords(int sceneId) {
        scenes.remove(sceneId);
        sendContent(sceneId);
        return 0;
    }

    @Implementation
    protected int aisdkStopCustomWakeup() {
        wake = null;
        return 0;
    }

    @Implementation
    protected int aisdkReleaseCustomWakeup() {
        wake = null;
        scenes.clear();
        return 0;
    }

    static List<String> content(int sceneId) {
        List<String> words = scenes.get(sceneId);
        return words == null ? defaults : words;
    }

    /** Sets the scene's words, or with add puts the new ones after those it has. */
    static int keywords(int sceneId, String json, boolean add) {
        List<String> words = add ? new ArrayList<>(content(sceneId)) : new ArrayList<>();
        int given = 0;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++, given++) {
                if (!words.contains(array.getString(i))) {
                    words.add(array.getString(i));
                }
            }
        } catch (Exception e) {
            given = 0;
        }
        if (given == 0) {
            EngineCore.send(11005, EngineCore.error(11005, "empty keyword list"), String.valueOf(sceneId), null);
            return 0;
        }
        scenes.put(sceneId, words);
        sendContent(sceneId);
        return 0;
    }

    /** 11004: the scene's keywords were set. */
    static void sendContent(int sceneId) {
        EngineCore.send(11004, EngineCore.result(0, new JSONArray(content(sceneId)).toString()), String.valueOf(sceneId), null);
    }
}
