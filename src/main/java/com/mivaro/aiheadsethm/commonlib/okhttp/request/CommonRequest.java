/*
 * Builds OkHttp Request objects and does not send them. GET requests turn RequestParams.urlParams
 * into an encoded query string. Form POSTs put urlParams into a form body, multipart POSTs put
 * fileParams into parts, and JSON POSTs take a ready-made string. Every builder copies
 * HeaderParams.urlParams into request headers and attaches the caller's tag. The signed JSON POST
 * computes an HMAC-SHA1 over a timestamp plus the body and sends the signature and its inputs as
 * headers. Static helpers produce an auth id from persisted cookies or random digits, plus small
 * header sets.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.request;

import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.aiheadsethm.HeadsetApplication;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.PreferenceUtils;
import com.mivaro.aiheadsethm.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.aiheadsethm.commonlib.utils.DateUtil;
import com.mivaro.aiheadsethm.commonlib.utils.HMACSHA1;
import com.mivaro.aiheadsethm.commonlib.utils.LogX;
import com.mivaro.aiheadsethm.commonlib.utils.MD5;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CommonRequest {

    private static final String TAG = "CommonRequest";

    /**
     * JSON_TYPE labels JSON string bodies as UTF-8 JSON, and FILE_TYPE labels File parts in
     * multipart requests.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    public static Request createGetRequest(Object tag, String url, HeaderParams headerParams, RequestParams paras) {
        StringBuilder urlBuilder = new StringBuilder(url).append("?");
        if (paras != null) {
            for (Map.Entry<String, String> entry : paras.urlParams.entrySet()) {
                urlBuilder.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue())).append("&");
            }

        }

        Request.Builder requestBuilder = new Request.Builder();
        if (headerParams != null) {
            for (Map.Entry<String, String> entry : headerParams.urlParams.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return requestBuilder.tag(tag).url(urlBuilder.substring(0, urlBuilder.length() - 1)).get().build();
    }

    public static Request createGetRequest(Object tag, String url, RequestParams paras) {
        return createGetRequest(tag, url, null, paras);
    }

    /**
     * Each fileParams entry becomes one form-data part named by its key, with no filename in
     * Content-Disposition. File values are sent as octet-stream, and String values are sent with
     * no media type.
     */
    public static Request createMultiPostRequest(Object tag, String url, HeaderParams headerParams, RequestParams paras) {
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
        multiBuilder.setType(MultipartBody.FORM);
        if (paras != null) {
            for (Map.Entry<String, Object> entry : paras.fileParams.entrySet()) {
                Headers head;
                RequestBody requestBody;
                if (entry.getValue() instanceof File) {
                    head = Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\"");
                    requestBody = RequestBody.create(FILE_TYPE, (File) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    head = Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\"");
                    requestBody = RequestBody.create(null, (String) entry.getValue());
                } else {
                    // Values of any other type, null included since instanceof fails on null, are
                    // skipped without error.
                    continue;
                }
                multiBuilder.addPart(head, requestBody);
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        if (headerParams != null) {
            for (Map.Entry<String, String> entry : headerParams.urlParams.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return requestBuilder.tag(tag).url(url).post(multiBuilder.build()).build();
    }

    /**
     * Form-encoded POST; FormBody.Builder.add percent-encodes each key and value.
     */
    public static Request createPostRequest(Object tag, String url, HeaderParams headerParams, RequestParams paras) {
        FormBody.Builder requestBodyBuilder = new FormBody.Builder();
        if (paras != null) {
            for (Map.Entry<String, String> entry : paras.urlParams.entrySet()) {
                requestBodyBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        FormBody requestBody = requestBodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        if (headerParams != null) {
            for (Map.Entry<String, String> entry : headerParams.urlParams.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return requestBuilder.tag(tag).url(url).post(requestBody).build();
    }

    /**
     * The JSON string is sent as given, with no validation, as a UTF-8 JSON body.
     */
    public static Request createPostRequest(Object tag, String url, HeaderParams headerParams, String jsonParames) {
        RequestBody requestBody = RequestBody.create(JSON_TYPE, jsonParames);

        Request.Builder requestBuilder = new Request.Builder();
        if (headerParams != null) {
            for (Map.Entry<String, String> entry : headerParams.urlParams.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return requestBuilder.tag(tag).url(url).post(requestBody).build();
    }

    /**
     * 不带签名方法
     */
    public static Request createPostRequest(Object tag, String url, RequestParams paras) {
        // Passing null headers skips the header loop, so the request carries only the tag, URL and
        // body.
        return createPostRequest(tag, url, null, paras);
    }

    public static Request createPostRequest(Object tag, String url, String jsonParams) {
        return createPostRequest(tag, url, null, jsonParams);
    }

    /**
     * Same as the form POST except that the value under "aut_token" goes through addEncoded, so it
     * is sent without further percent-encoding. For example, a token containing "%2B" stays "%2B"
     * instead of becoming "%252B".
     */
    public static Request createPostRequestForUCM(Object tag, String url, HeaderParams headerParams, RequestParams paras) {
        FormBody.Builder requestBodyBuilder = new FormBody.Builder();
        if (paras != null) {
            for (Map.Entry<String, String> entry : paras.urlParams.entrySet()) {
                if (entry.getKey().equals("aut_token")) {
                    requestBodyBuilder.addEncoded(entry.getKey(), entry.getValue());
                } else {
                    requestBodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        }

        FormBody requestBody = requestBodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        if (headerParams != null) {
            for (Map.Entry<String, String> entry : headerParams.urlParams.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }

        }
        return requestBuilder.tag(tag).url(url).post(requestBody).build();
    }

    public static Request createSignPostRequest(Object tag, String url, String jsonParams) {

        // The timestamp has second precision and is both signed and sent as appRequestTime, so a
        // verifier can rebuild the signed text.
        String dateString = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        String secureKey = "";
        LogX.d(TAG, "------111111------secureKey = " + secureKey);
        if (TextUtils.isEmpty(secureKey)) {
            //没有secureKey时随机生成
            secureKey = CommonRequest.getRandomAuthId();
        }
        LogX.d(TAG, "------222222------secureKey = " + secureKey);

        HeaderParams headerParams = new HeaderParams();
        headerParams.put("appRequestTime", dateString);
        headerParams.put("secureKey", secureKey);

        // The signed text is the timestamp followed immediately by the JSON body, with no
        // separator. The key is FIXED_SECURE_KEY followed by secureKey, which is also sent as a
        // header. A verifier therefore needs the same concatenation order and the same body string
        // byte for byte.
        String data = dateString + jsonParams;
        String secretKey = FIXED_SECURE_KEY + secureKey;
        String signInfo = HMACSHA1.hMacSHA1Encrypt(data, secretKey);

        headerParams.put("signInfo", signInfo);

        RequestBody requestBody = RequestBody.create(JSON_TYPE, jsonParams);

        Request.Builder requestBuilder = new Request.Builder();
        // Only the three generated headers are added here, because this method takes no caller
        // headers.
        for (Map.Entry<String, String> entry : headerParams.urlParams.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        return requestBuilder.tag(tag).url(url).post(requestBody).build();
    }

    /**
     * Scans every persisted cookie, and if several are named authId the last one in the list wins.
     * When none is found or its value is empty, the result is the MD5 of a fresh random id, so
     * each call returns a different value until such a cookie exists.
     */
    public static String getAuthId() {
        String authId = "";
        final List<Cookie> cookies = CommonOkHttpClient.mSharedPrefsCookiePersistor.loadAll();
        if (!cookies.isEmpty() && cookies.size() > 0) {
            for (Cookie item : cookies) {
                if ("authId".equals(item.name())) {
                    authId = item.value();
                }
            }
        }
        LogX.d(TAG, "-----authId = " + authId);
        if (TextUtils.isEmpty(authId)) {
            //如果cookie中没有authId，就随机生成
            return MD5.getMD5(getRandomAuthId());
        }
        return authId;
    }


    /**
     * Draws 8 decimal digits from SecureRandom, giving 10^8 possible inputs, then appends "==" to
     * their MD5. For example, the digits "04715532" yield MD5("04715532") + "==".
     */
    public static String getRandomAuthId() {
        String authId;
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < 8; i++) {
            int res = random.nextInt(10);
            sb.append(res);
        }
        authId = MD5.getMD5(sb.toString()) + "==";
        LogX.d(TAG, "-----randomAuthId = " + authId);
        return authId;
    }

    /**
     * Sends a userId header whose value is always empty.
     */
    public static HeaderParams getHeadParams() {
        HeaderParams headerParams = new HeaderParams();
        headerParams.put("userId", "");
        return headerParams;
    }

    /**
     * Sends the token read from preferences under the BJDEV-TK header, exactly as stored.
     */
    public static HeaderParams getHeaderParaToken() {
        String token = PreferenceUtils.getToken(HeadsetApplication.getInstance());
        HeaderParams headerParams = new HeaderParams();
        headerParams.put("BJDEV-TK", token);
        return headerParams;
    }

    /**
     * Fixed prefix of the HMAC key in createSignPostRequest; changing it changes every signature
     * the verifier recomputes.
     */
    private static final String FIXED_SECURE_KEY = "YOUR_FIXED_SECURE_KEY";
}
