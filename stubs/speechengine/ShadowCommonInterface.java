// Stand-in for the speech SDK's native engine core (libjtaisdk): Robolectric shadow of the native
// methods of com.tencent.ai.sdk.jni.CommonInterface. State lives in EngineCore.
package speechengine;

import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CommonInterface.class, isInAndroidSdk = false)
public class ShadowCommonInterface {

    @Implementation
    protected int aisdkInit(String filesPath, String guidPath, String appKey, String accessToken, String deviceSerialNum) {
        return 0;
    }

    @Implementation
    protected int aisdkSetConfig(int cmdId, String configValue) {
        EngineCore.setConfig(cmdId, configValue);
        return 0;
    }

    @Implementation
    protected String aisdkGetConfig(int cmdId) {
        return EngineCore.getConfig(cmdId);
    }

    @Implementation
    protected int aisdkSetCallback(TVSCallBack callback) {
        EngineCore.callback = callback;
        return 0;
    }

    /**
     * SpeechManager passes platform, vendor, product, version, package and device, in that order;
     * the QUA (config key 16) is built from them.
     */
    @Implementation
    protected void aisdkSetQUA(String platform, String vendor, String product, String version, String packageName, String deviceName) {
        EngineCore.qua = "PL=" + platform + "&VD=" + vendor + "&PR=" + product + "&VN=" + version
                + "&PP=" + packageName + "&DE=" + deviceName;
    }

    @Implementation
    protected String aisdkGetVersion() {
        return "1.0.0-standin";
    }

    @Implementation
    protected int aisdkSetChannel(String appChannel) {
        return 0;
    }

    @Implementation
    protected int aisdkSetRspVersion(int rspVersion) {
        return 0;
    }
}
