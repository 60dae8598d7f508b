// Stands in for the native speech engine (library jtaisdk): the account calls of
// AccountInterface. It keeps the account set and gives it back as JSON ("" when none is
// set); unbinding answers 8003 and drops the account when one is set, 8004 when none is; the
// relation report answers 8000 for a non-empty GUID, 8001 for an empty one. Events are sent
// from the engine's own thread, as the native engine does after its round trip.
package speechengine;

import android.text.TextUtils;

import com.tencent.ai.account.AISDKAccount;
import com.tencent.ai.sdk.jni.AccountInterface;
import com.tencent.ai.sdk.jni.CommonInterface;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AccountInterface.class, isInAndroidSdk = false)
public class ShadowAccountInterface {
    private static volatile JSONObject account;

    @Implementation
    protected int aisdkSetAccount(int accountType, String appId, String openId, String refreshToken,
                                  String accessToken, String qbId, long expireTime, int isNeedRefresh) {
        try {
            account = new JSONObject().put("appId", appId).put("openId", openId)
                    .put("refreshToken", refreshToken).put("accessToken", accessToken).put("qbId", qbId)
                    .put("expireTime", expireTime).put("accountType", accountType)
                    .put("isNeedRefresh", isNeedRefresh);
        } catch (JSONException e) {
            return CommonInterface.AISDK_ERROR_COMMON_PARAM_INVALID;
        }
        return 0;
    }

    @Implementation
    protected int aisdkSetAccountByClientId(String clientId, int loid) {
        return aisdkSetAccount(AISDKAccount.IDCENTER_ID_QQOPEN, clientId, null, null, null, null, 0, 0);
    }

    @Implementation
    protected String aisdkGetAccount() {
        JSONObject current = account;
        return current == null ? "" : current.toString();
    }

    @Implementation
    protected int aisdkClearAccount() {
        account = null;
        return 0;
    }

    @Implementation
    protected int aisdkUnbindAccount(String param) {
        boolean bound = account != null;
        account = null;
        send(bound ? 8003 : 8004, bound ? "{\"rc\":0}"
                : "{\"error\":{\"code\":" + CommonInterface.AISDK_ERROR_COMMON_PARAM_INVALID + ",\"message\":\"no account bound\"}}");
        return 0;
    }

    @Implementation
    protected int aisdkReportRelation(String qbGuid, String param) {
        send(TextUtils.isEmpty(qbGuid) ? 8001 : 8000, "{\"guid\":\"" + (qbGuid == null ? "" : qbGuid) + "\"}");
        return 0;
    }

    private static void send(int cmd, String result) {
        EngineCore.later(() -> EngineCore.send(cmd, result, "", null));
    }
}
