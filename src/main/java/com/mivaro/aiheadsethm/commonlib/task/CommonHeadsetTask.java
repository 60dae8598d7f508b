/*
 * Builds and sends one configurable HTTP request. The base URL gets a fixed set of common query
 * parameters plus optional custom ones, and the request goes out through CommonOkHttpClient as a
 * GET or a form POST, with token headers from CommonRequest. Callers chain the setters to fill the
 * body maps, the method and the JsonResponseListener, then call execute, which reads those fields
 * at that moment. DisposeDataHandle wraps this object, so results come back through onFailure and
 * onCommonResponse. Those parse the JSON, broadcast an intent on code 4110, and forward the result
 * or error to the listener.
 */
package com.mivaro.aiheadsethm.commonlib.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.aiheadsethm.aiheadsetutils.utils.GsonUtils;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.LogUtils;
import com.mivaro.aiheadsethm.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.aiheadsethm.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.aiheadsethm.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.aiheadsethm.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.aiheadsethm.commonlib.okhttp.listener.JsonResponseListener;
import com.mivaro.aiheadsethm.commonlib.okhttp.request.CommonRequest;
import com.mivaro.aiheadsethm.commonlib.okhttp.request.HeaderParams;
import com.mivaro.aiheadsethm.commonlib.okhttp.request.RequestParams;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CommonHeadsetTask implements DisposeDataListener {

    private static final String TAG = "CommonHeadsetTask";
    /**
     * post json的参数
     */
    private Map<String, Object> postjsonParams;
    /**
     * custom params
     */
    private Map<String, String> customParams;
    /**
     * other body params
     */
    private Map<String, String> otherBodyParams;
    /**
     * request method
     */
    private String reqMethod = METHOD_POST;

    /**
     * Compared case-insensitively by getMethod, so "POST" and "post" both select POST.
     */
    public static String METHOD_POST = "post";

    public static String METHOD_GET = "get";

    /**
     * Optional; when null, parsed responses and errors are dropped after the 4110 check.
     */
    private JsonResponseListener mCallback;
    /**
     * 公共请求结果回调
     */
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    /**
     * Handed to CommonRequest as the tag of every request this task creates.
     */
    private String requestTag;

    private String reqUrl;

    public Context mContext;

    public CommonHeadsetTask(Context context, String reqUrl, String requestTag) {
        this.mContext = context;
        this.requestTag = requestTag;
        this.reqUrl = reqUrl;
    }

    /**
     * Returns an empty string for a null or empty map; otherwise it returns the whole map as one
     * JSON text from GsonUtils.
     */
    private String buildJsonString(Map<String, Object> params) {
        String result = "";
        if (params == null || params.isEmpty()) {
            return result;
        }
        result = GsonUtils.toJson(params);
        return result;
    }

    /**
     * 请求的完整url
     *
     * @return
     */
    private String getFullUrl() {
        // "?" is always appended, so reqUrl must not already carry a query string. With custom
        // {a=1} the URL is
        // reqUrl?version=1.0&format=json&appplt=android&appid=com.mivaro.ailabs.soundbox&appversion=6.0.1&a=1.
        StringBuilder sb = new StringBuilder(reqUrl);
        sb.append("?");
        sb.append(getCommonParams());
        // With no custom params the URL ends with the common parameters and gets no trailing '&'.
        if (getUrlCustomParas() != null) {
            sb.append("&");
            sb.append(getUrlCustomParas());
        }
        return sb.toString();
    }

    /**
     * A null or empty method, or any casing of "post", selects POST; every other value, for
     * example "put", falls back to GET.
     */
    private String getMethod() {
        if (TextUtils.isEmpty(reqMethod) || METHOD_POST.equalsIgnoreCase(reqMethod)) {
            return METHOD_POST;
        }
        return METHOD_GET;
    }

    /**
     * post请求的公共参数, 支持post json参数
     * param1: Json格式的参数
     * param2: Form表单格式的参数
     * 二者选其一, 或者可以都填
     *
     * @return 请求参数
     */
    private RequestParams getPostBody() {
        // Stays null when both maps are null or empty; that null is then what execute hands to
        // createPostRequest as the body.
        RequestParams formParas = null;
        if (postjsonParams != null && !postjsonParams.isEmpty()) {
            formParas = new RequestParams();
            String postJson = buildJsonString(postjsonParams);
            // The whole JSON map travels as one form field named postjson, e.g. {uid=7} becomes a
            // postjson field holding the JSON text of that map.
            formParas.put("postjson", postJson);
        }
        if (otherBodyParams != null && !otherBodyParams.isEmpty()) {
            if (formParas == null) {
                formParas = new RequestParams();
            }
            Set<String> keySet = otherBodyParams.keySet();
            // Each plain body entry becomes its own form field next to postjson.
            for (String key : keySet) {
                formParas.put(key, otherBodyParams.get(key));
            }
        }
        return formParas;
    }

    /**
     * 自定义参数
     *
     * @return url参数
     */
    private String getUrlCustomParas() {
        // Yields null for a null or empty map, which tells getFullUrl to add nothing. Otherwise it
        // joins the pairs with '&' in the map's iteration order, e.g. {a=1, b=2} gives a=1&b=2.
        // Keys and values are appended as they are, and a null value appends the text null.
        if (customParams != null && customParams.size() > 0) {
            StringBuilder sb = new StringBuilder();
            Set<String> keySet = customParams.keySet();
            for (String key : keySet) {
                String value = customParams.get(key);
                sb.append(key).append('=').append(value);
                sb.append('&');
            }
            // Cuts off the '&' added after the last pair.
            return sb.substring(0, sb.length() - 1);
        }
        return null;
    }

    public void execute() {

        String fullUrl = getFullUrl();

        LogUtils.debug("full url=" + fullUrl);

        // The GET request is built with a null body, so postjson and other body params take effect
        // only for POST; both kinds get the same header params.
        CommonOkHttpClient.requestForHeadset(METHOD_GET.equals(getMethod())
                ? CommonRequest.createGetRequest(requestTag, fullUrl, getHeaderParas(), null)
                : CommonRequest.createPostRequest(requestTag, fullUrl, getHeaderParas(), getPostBody()), mDisposeData);
    }

    /**
     * 获取公共参数
     *
     * @return
     */
    public String getCommonParams() {
        // Fixed values in a fixed order, with no trailing '&'; getFullUrl adds the separator
        // before any custom params.
        StringBuilder sb = new StringBuilder();
        sb.append("version").append('=').append("1.0").append('&');
        sb.append("format").append('=').append("json").append('&');
        sb.append("appplt").append('=').append("android").append('&');
        sb.append("appid").append('=').append("com.mivaro.ailabs.soundbox").append('&');
        sb.append("appversion").append('=').append("6.0.1");
        return sb.toString();
    }

    /**
     * 获取请求头参数
     *
     * @return Header参数
     */
    public HeaderParams getHeaderParas() {
        // Headers carry whatever token CommonRequest.getHeaderParaToken supplies at the time
        // execute runs.
        return CommonRequest.getHeaderParaToken();
    }

    /**
     * Does nothing; in this class responses reach the listener only through onCommonResponse, and
     * errors through onFailure.
     */
    @Override
    public void onSuccess(Object responseObj) {

    }

    @Override
    public void onFailure(Object reasonObj) {
        // The failure object is passed on as is, without unwrapping.
        if (mCallback != null) {
            mCallback.onNetErrorResponse(reasonObj);
        }
    }

    @Override
    public void onCommonResponse(Object response) {
        try {
            // response 是一个相应的json对象
            JSONObject json;
            // Any parse failure, including a null response, lands in the catch below and reaches
            // the listener as OkHttpException code -2.
            json = new JSONObject(response.toString());
            // token过期了
            int resultCode = json.optInt("code");
            // The broadcast goes only to this app's own package via setPackage. The JSON is still
            // passed to the listener afterwards, so the listener also sees code 4110.
            if (resultCode == 4110) {
                LogUtils.warn("Token expired, request it.");
                Intent intent = new Intent("com.mivaro.aiheadsethm.action.TOKEN_EXPIRED");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }

            if (mCallback != null) {
                mCallback.onNetResponse(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onNetErrorResponse(new OkHttpException(-2, e));
            }
        }
    }

    /**
     * Setters keep the given map object itself and return this for chaining, so changes to the map
     * before execute are still sent.
     */
    public CommonHeadsetTask setPostjsonParams(Map<String, Object> postjsonParams) {
        this.postjsonParams = postjsonParams;
        return this;
    }

    public CommonHeadsetTask setOtherBodyParams(Map<String, String> otherBodyParams) {
        this.otherBodyParams = otherBodyParams;
        return this;
    }

    public CommonHeadsetTask setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
        return this;
    }

    public CommonHeadsetTask setListener(JsonResponseListener mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    public CommonHeadsetTask setMethod(String method) {
        this.reqMethod = method;
        return this;
    }

}
