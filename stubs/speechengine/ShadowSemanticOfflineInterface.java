// Stands in for the native speech engine (libjtaisdk): local semantics behind the native methods of
// jni.SemanticOfflineInterface, run by the host as a Robolectric shadow. aisdkStartOfflineAnalyze
// answers 1000 with the semantics of the text (see Semantics), or 1001 on empty text, under the key it
// was given, through the TVSCallBack given to the init (else the one kept by the engine core).
package speechengine;

import android.text.TextUtils;

import com.tencent.ai.sdk.jni.SemanticOfflineInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SemanticOfflineInterface.class, isInAndroidSdk = false)
public class ShadowSemanticOfflineInterface {
    static volatile TVSCallBack callback;

    @Implementation
    protected static String aisdkGetSemanticOfflineVersion() {
        return "stand-in-nlu-1.0";
    }

    @Implementation
    protected int aisdkStartOfflineInitSemantic(String resourcePath, TVSCallBack callBack) {
        callback = callBack;
        return 0;
    }

    @Implementation
    protected int aisdkStartOfflineAnalyze(String text, String key) {
        TVSCallBack cb = callback != null ? callback : EngineCore.callback;
        if (cb == null) {
            return 20003;
        }
        if (TextUtils.isEmpty(text)) {
            cb.onCallBack(1001, EngineCore.error(30106, "no semantics"), key);
        } else {
            cb.onCallBack(1000, Semantics.analyze(text, null), key);
        }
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
