// Stands in for the native speech engine (libjtaisdk): local semantics behind the native methods of
// jni.SemanticOfflineInterface, run by the host as a Robolectric shadow. aisdkStartOfflineAnalyze
// answers 1000 with the semantics of the text (see Semantics), or 1001 on empty text, under the key it
// was given, through the TVSCallBack given to the init (else the one kept by the engine core).
package speechengine;

import android.text.TextUtils;

import com.tencent.ai.sdk.jni.SemanticOfflineInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;

import org.json.JSONException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SemanticOfflineInterface.class, isInAndroidSdk = false)
public class ShadowSemanticOfflineInterface {
    static TVSCallBack callback;

    @Implementation
    protected static String aisdkGetSemanticOfflineVersion() {
        return "stand-in-nlu-1.0";
    }

    @Implementation
    protected int aisdkStartOfflineInitSemantic(String resourcePath, TVSCallBack callBack) {
        synchronized (ShadowSemanticOfflineInterface.class) {
            callback = callBack;
        }
        return 0;
    }

    @Implementation
    protected int aisdkStartOfflineAnalyze(String text, String key) {
        TVSCallBack cb;
        synchronized (ShadowSemanticOfflineInterface.class) {
            cb = callback != null ? callback : EngineCore.callback;
        }
        if (cb == null) {
            return 20003;
        }
        String result;
        try {
            result = TextUtils.isEmpty(text) ? null : Semantics.analyze(text, null).toString();
        } catch (JSONException e) {
            result = null;
        }
        cb.onCallBack(result == null ? 1001 : 1000, result == null ? EngineCore.error(30106, "no semantics") : result, key);
        return 0;
    }

    @Implementation
    protected int aisdkUploadSemanticGrammar(String grammar) {
        return 0;
    }

    @Implementation
    protected void aisdkSetLogLevel(String dir, int level, int sync) {
    }
}
