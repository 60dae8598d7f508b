// Stand-in for the speech SDK's native engine (libjtaisdk and friends): the state its parts share.
// The engine shadows keep the SDK's TVSCallBack here and send their events through send(), in the
// result() and error() shapes, from later()'s engine thread where the native engine answers after a round trip.
package speechengine;

import com.tencent.ai.sdk.jni.TVSCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class EngineCore {
    /** The callback given to aisdkSetCallback; null until then (the offline parts keep the one their init gets). */
    public static volatile TVSCallBack callback;
    public static volatile String qua = "";

    private static final Map<Integer, String> CONFIG = new HashMap<>();
    private static String guid;
    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "engine");
        thread.setDaemon(true);
        return thread;
    });

    private EngineCore() {
    }

    /** Delivers one engine event to the kept callback; false when none is kept. */
    public static boolean send(int cmd, String result, String key, byte[] extra) {
        TVSCallBack cb = callback;
        if (cb == null) {
            return false;
        }
        cb.onCallBack(cmd, result, key, extra, extra == null ? 0 : extra.length);
        return true;
    }

    /** Runs the work on the engine's own thread, as the native engine answers after its round trip. */
    public static void later(Runnable work) {
        THREAD.execute(work);
    }

    /** A result event's JSON. */
    public static String result(int code, String data) {
        return "{\"rc\":0,\"result\":{\"code\":" + code + ",\"data\":" + JSONObject.quote(data) + "}}";
    }

    /** An engine error event's JSON. */
    public static String error(int code, String message) {
        return "{\"rc\":1,\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
    }

    public static synchronized void setConfig(int key, String value) {
        CONFIG.put(key, value);
    }

    /** Key 16 is the QUA, 15 the engine's GUID, 7003 "0" until set; other keys "" until set. */
    public static synchronized String getConfig(int key) {
        if (key == 16) {
            return qua;
        }
        if (key == 15) {
            if (guid == null) {
                guid = UUID.randomUUID().toString().replace("-", "");
            }
            return guid;
        }
        String value = CONFIG.get(key);
        if (value == null) {
            return key == 7003 ? "0" : "";
        }
        return value;
    }
}
