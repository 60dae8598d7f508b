// Stands in for the native speech engine (libjtaisdk): cloud semantics behind the native methods of
// jni.SemanticOnlineInterface, run by the host as a Robolectric shadow. Each request is answered
// through the TVSCallBack kept by the engine core under the key it was given: 2000 text semantics
// (see Semantics), 2001 media, 2004 complex semantics, 2008 grammar upload, 2010 the Ex request; the
// matching error (2002, 2003, 2005, 2009, 2011) on empty input.
package speechengine;

import android.text.TextUtils;

import com.tencent.ai.sdk.jni.AISDKExtContent;
import com.tencent.ai.sdk.jni.SemanticOnlineInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SemanticOnlineInterface.class, isInAndroidSdk = false)
public class ShadowSemanticOnlineInterface {
    /** Grammars uploaded so far, kept by the cloud for this device. */
    static final List<String> grammars = new ArrayList<>();

    private static int text(int cmd, int errorCmd, String text, String key, String context) {
        if (TextUtils.isEmpty(text)) {
            return send(errorCmd, EngineCore.error(30106, "empty text"), key);
        }
        return send(cmd, Semantics.analyze(text, context), key);
    }

    private static int send(int cmd, String result, String key) {
        return EngineCore.send(cmd, result, key, null) ? 0 : 20003;
    }

    @Implementation
    protected int aisdkOnlineText2Semantic(String text, String userData, int type) {
        return text(2000, 2002, text, userData, null);
    }

    @Implementation
    protected int aisdkOnlineText2SemanticWithContext(String text, String userData, int type, String context) {
        return text(2000, 2002, text, userData, context);
    }

    @Implementation
    protected int aisdkOnlineText2SemanticEx(String text, String userData, int type, String context,
            AISDKExtContent[] extContent) {
        StringBuilder all = new StringBuilder(text == null ? "" : text);
        for (int i = 0; extContent != null && i < extContent.length; i++) {
            if (extContent[i].getDataType() == AISDKExtContent.E_AIDATATYPE_TEXT && extContent[i].getText() != null) {
                all.append(' ').append(extContent[i].getText());
            }
        }
        return text(2010, 2011, all.toString().trim(), userData, context);
    }

    @Implementation
    protected int aisdkComplexSemantic2Semantic(String query, String userData, int type) {
        try {
            JSONObject request = new JSONObject(query);
            String service = request.optString("service");
            if (service.isEmpty()) {
                return send(2005, EngineCore.error(30106, "no service"), userData);
            }
            String operation = request.optString("operation");
            JSONObject semantic = new JSONObject().put("domain", service).put("intent", operation)
                    .put("query", request.optString("query")).put("confidence", 1.0)
                    .put("slots", request.optJSONArray("slots"));
            return send(2004, Semantics.answer(service, operation, request.optString("query"), semantic).toString(), userData);
        } catch (JSONException e) {
            return send(2005, EngineCore.error(30106, "not a semantic: " + query), userData);
        }
    }

    private static int media(String service, String id, Object type, String userData) {
        if (TextUtils.isEmpty(id)) {
            return send(2003, EngineCore.error(30106, "empty media id"), userData);
        }
        try {
            return send(2001, new JSONObject().put("rc", 0).put("service", service).put("operation", "play")
                    .put("media", new JSONObject().put("id", id).put("type", type)).toString(), userData);
        } catch (JSONException e) {
            return send(2003, EngineCore.error(-1, e.getMessage()), userData);
        }
    }

    @Implementation
    protected int aisdkReqMusic(String songId, String userData) {
        return media("music", songId, "song", userData);
    }

    @Implementation
    protected int aisdkReqFM(String channelId, String userData, int type) {
        return media("fm", channelId, type, userData);
    }

    @Implementation
    protected int aisdkUploadSemanticGrammar(String grammar, String userData) {
        if (TextUtils.isEmpty(grammar)) {
            return send(2009, EngineCore.error(30106, "empty grammar"), userData);
        }
        synchronized (grammars) {
            grammars.add(grammar);
            return send(2008, EngineCore.result(0, String.valueOf(grammars.size())), userData);
        }
    }

    @Implementation
    protected int aisdkCancelText2Semantic() {
        return 0;
    }
}
