/*
 * Fetches the privacy-policy list with one GET request and reports the outcome to a PrivacyUtils
 * listener. execute sends fixed app parameters plus a timestamp through CommonOkHttpClient,
 * wrapped in a DisposeDataHandle that routes results back into this object. onCommonResponse
 * parses the JSON, broadcasts an intent on code 4110, and hands either the policy array or an
 * error code and message to the listener. onFailure maps transport failures to the same onError
 * call. The listener is read only when a result arrives, so one set before then still receives it.
 */
package com.mivaro.aiheadsethm.commonlib.task;

import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadsethm.aiheadsetutils.utils.LogUtils;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.PrivacyUtils;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.UrlConstants;
import com.mivaro.aiheadsethm.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.aiheadsethm.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.aiheadsethm.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.aiheadsethm.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.aiheadsethm.commonlib.okhttp.request.CommonRequest;
import com.mivaro.aiheadsethm.commonlib.okhttp.request.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户隐私协议信息
 */
public class GetPrivacyPolicyInfoTask implements DisposeDataListener, PrivacyUtils.IGetPrivacyPolicyInfoTask {
    private static final String TAG = "GetPrivacyPolicyInfoTask";
    private Context mContext;
    private PrivacyUtils.GetPrivacyPolicyInfoListener mListener;
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this); //公共请求结果回调
    private boolean mIsLogined;

    public GetPrivacyPolicyInfoTask(Context context, boolean isLogined) {
        mIsLogined = isLogined;
        // Keeps only the application context, so the task does not hold an Activity while the
        // request is in flight; it is used later for the broadcast.
        mContext = context.getApplicationContext();
    }

    @Override
    public void execute() {
        String url = UrlConstants.GET_PRIVACY_POLICY_INFO_LOGINED;

        LogUtils.debug("url=" + url);

        RequestParams postParas = new RequestParams();
        postParas.put("version", "1.0");
        postParas.put("format", "json");
        postParas.put("appplt", "android");
        postParas.put("appid", "com.mivaro.ailabs.soundbox");
        postParas.put("appversion", "6.0.1");
        long currentTimeMillis = System.currentTimeMillis();
        // Current time in milliseconds as a decimal string, sent as t.
        postParas.put("t", currentTimeMillis + "");

        // The parameters go to createGetRequest as its params argument, with the same token
        // headers that CommonHeadsetTask uses.
        CommonOkHttpClient.requestForHeadset(
                CommonRequest.createGetRequest(TAG, url, CommonRequest.getHeaderParaToken(), postParas), mDisposeData);
    }

    @Override
    public void onCommonResponse(Object response) {
        try {
            // response 是一个相应的json对象
            JSONObject json;
            json = new JSONObject(response.toString());
            // token过期了
            int resultCode = json.optInt("code");
            // The broadcast reaches only this app's package, and processing continues, so the
            // listener then gets onError with code 4110 and the server's msg.
            if (resultCode == 4110) {
                LogUtils.warn("Token expired, request it.");
                Intent intent = new Intent("com.mivaro.aiheadsethm.action.TOKEN_EXPIRED");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }

            if (mListener != null) {
                // Only code 1000 counts as success. Any other code, including 0 when code is
                // missing, goes to onError with the msg field, or an empty string if msg is
                // absent.
                if (resultCode == 1000) {
                    JSONObject dataJSONObject = json.optJSONObject("data");
                    // If data is absent, optJSONObject returns null and this line throws, which
                    // the catch reports as onError(-2, message); a missing array passes null to
                    // onSuccess.
                    JSONArray privacyPolicyList = dataJSONObject.optJSONArray("privacyPolicyList");
                    mListener.onSuccess(privacyPolicyList);
                } else {
                    String msg = json.optString("msg");
                    mListener.onError(resultCode, msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onError(-2, e.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(Object responseObj) {
        // Only logs; results are delivered from onCommonResponse.
        LogUtils.debug("getPrivacyPolicyInfo onSuccess");
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogUtils.debug("getPrivacyPolicyInfo onFailure");
        if (mListener != null) {
            // A reason that is not an OkHttpException keeps code 0 and uses its string form, which
            // is "null" for a null reason.
            int ecode = 0;
            String error;
            if (reasonObj instanceof OkHttpException) {
                OkHttpException e = (OkHttpException) reasonObj;
                ecode = e.getEcode();
                error = e.getMessage();
            } else {
                error = String.valueOf(reasonObj);
            }
            mListener.onError(ecode, error);
        }
    }

    @Override
    public void setGetPrivacyPolicyInfoListener(PrivacyUtils.GetPrivacyPolicyInfoListener listener) {
        mListener = listener;
    }
}
