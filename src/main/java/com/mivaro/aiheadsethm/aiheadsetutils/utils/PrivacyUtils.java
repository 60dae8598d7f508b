/*
 * Works out privacy-policy URLs and change status from a JSON array that PreferenceUtils stores as
 * a string. getPrivacyPolicyInfoAndSave fetches that array through a task the caller passes in and
 * saves it on success. Every other method reads and parses the saved string again on each call.
 * Entries are matched by their "policyFlag" against the five int constants, and a "state" of 2
 * marks a changed policy. So until a fetch has saved a list, the lookups find nothing: URL getters
 * fall back to bundled asset pages and change checks return false.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyUtils {

    /**
     * These flag values are compared against each stored entry's "policyFlag"; each URL getter
     * uses one of them and isPrivacyListChanged checks all five.
     */
    public static final int PrivacyHaotingFlag = 1;
    public static final int PrivacyYFBFlag = 2;
    public static final int PrivacyEbuyFlag = 3;
    public static final int PrivacyYFBYSFlag = 4;
    public static final int PrivacySuningEbuyFlag = 5;

    /**
     * 获取隐私政策url
     */
    public static String getSuningPrivacyStatementUrl(Context context) {
        // The stored list is parsed twice here, once per call to getPrivacyByPolicyFlag; being
        // offline, or getting an empty URL from no match or bad JSON, falls back to the bundled
        // asset page.
        if (NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(getPrivacyByPolicyFlag(context, PrivacySuningEbuyFlag))) {
            return getPrivacyByPolicyFlag(context, PrivacySuningEbuyFlag);
        }
        return "file:///android_asset/PrivacySuningStatement.htm";
    }

    /**
     * 获取隐私政策url
     */
    public static String getHeadsetPrivacyStatementUrl(Context context) {
        if (NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(getPrivacyByPolicyFlag(context, PrivacyHaotingFlag))) {
            return getPrivacyByPolicyFlag(context, PrivacyHaotingFlag);
        }
        return "file:///android_asset/PrivacyHaoting.htm";
    }

    /**
     * 获取第三方隐私政策url
     */
    public static String getPrivacyYFBUrl(Context context) {
        if (NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(getPrivacyByPolicyFlag(context, PrivacyYFBFlag))) {
            return getPrivacyByPolicyFlag(context, PrivacyYFBFlag);
        }
        return "file:///android_asset/PrivacyYFB.htm";
    }

    /**
     * 获取第三方隐私政策url
     */
    public static String getPrivacyEbuyUrl(Context context) {
        if (NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(getPrivacyByPolicyFlag(context, PrivacyEbuyFlag))) {
            return getPrivacyByPolicyFlag(context, PrivacyEbuyFlag);
        }
        return "file:///android_asset/PrivacyEbuy.htm";
    }

    /**
     * 获取第三方隐私政策url
     */
    public static String getPrivacyYFBYSUrl(Context context) {
        if (NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(getPrivacyByPolicyFlag(context, PrivacyYFBYSFlag))) {
            return getPrivacyByPolicyFlag(context, PrivacyYFBYSFlag);
        } else {
            return "file:///android_asset/PrivacyYFBYS.htm";
        }
    }

    /**
     * Builds the consent prompt from every entry whose state is 2; for example, two such entries
     * named A and B give "您需要同意《A》、《B》方可使用本软件", while none gives just the two fixed phrases
     * joined. Returns "" if the stored string is not a JSON array.
     */
    public static String getChangedListString(Context context) {
        String privacyPolicyList;
        privacyPolicyList = PreferenceUtils.getPrivacyPolicyList(context);

        try {
            String prompt = "您需要同意";
            JSONArray privacyPolicyListArray = new JSONArray(privacyPolicyList);
            for (int i = 0; i < privacyPolicyListArray.length(); i++) {
                // optInt yields 0 when "state" is missing or not numeric, so such entries are
                // never listed; a non-object element makes getJSONObject throw, which goes to the
                // catch.
                int state = privacyPolicyListArray.getJSONObject(i).optInt("state");
                if (state == 2) {
                    prompt += "《" + privacyPolicyListArray.getJSONObject(i).optString("name") + "》、";
                }
            }
            // Drops the trailing 、 left by the last name; with no name there is none to drop.
            return (prompt.endsWith("、") ? prompt.substring(0, prompt.length() - 1) : prompt)
                    + "方可使用本软件";
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: " + e);
        }
        return "";
    }

    /**
     * Returns {"policyList":[{"policyId":n},...]} holding the id of each state-2 entry, in stored
     * order; a missing "policyId" is written as 0, and bad JSON gives "".
     */
    public static String getPolicyChangedListJson(Context context, String userId) {
        String privacyPolicyList;
        privacyPolicyList = PreferenceUtils.getPrivacyPolicyList(context);

        try {
            JSONArray privacyPolicyListArray = new JSONArray(privacyPolicyList);
            JSONArray array = new JSONArray();
            for (int i = 0; i < privacyPolicyListArray.length(); i++) {
                int policyId = privacyPolicyListArray.getJSONObject(i).optInt("policyId");
                int state = privacyPolicyListArray.getJSONObject(i).optInt("state");
                if (state == 2) {
                    JSONObject policyItem = new JSONObject();
                    policyItem.put("policyId", policyId);
                    array.put(policyItem);
                }
            }

            JSONObject policyListJsonObject = new JSONObject();
            policyListJsonObject.put("policyList", array);
            return policyListJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: " + e);
        }
        return "";
    }

    /**
     * Returns the "h5Url" of the first entry whose policyFlag equals flag, or "" when that key is
     * absent, since optString defaults to "". Passing 0 would match entries that lack
     * "policyFlag", because optInt defaults to 0.
     */
    public static String getPrivacyByPolicyFlag(Context context, int flag) {
        String privacyPolicyList;
        // Only the catch replaces this message, so both a list with no matching flag and an empty
        // list log this default before returning "".
        String errorMsg = "PrivacyPolicy is empty ";
        privacyPolicyList = PreferenceUtils.getPrivacyPolicyList(context);

        try {
            JSONArray privacyPolicyListArray = new JSONArray(privacyPolicyList);
            for (int i = 0; i < privacyPolicyListArray.length(); ++i) {
                int policyFlag = privacyPolicyListArray.getJSONObject(i).optInt("policyFlag");
                String h5url = privacyPolicyListArray.getJSONObject(i).optString("h5Url");
                if (policyFlag == flag) {
                    return h5url;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorMsg = "JSONException: " + e;
        }
        LogUtils.error(errorMsg);
        return "";
    }

    /**
     * All five checks run before the OR, so each result is known for the debug line; each check
     * parses the stored list again.
     */
    public static boolean isPrivacyListChanged(Context context) {
        boolean privacyStatementChanged = isPrivacyChanged(context, PrivacyHaotingFlag);
        boolean isPrivacyYFBChanged = isPrivacyChanged(context, PrivacyYFBFlag);
        boolean isPrivacyEbuyChanged = isPrivacyChanged(context, PrivacyEbuyFlag);
        boolean isPrivacyYFBYSChanged = isPrivacyChanged(context, PrivacyYFBYSFlag);
        boolean isPrivacySuningStatementChanged = isPrivacyChanged(context, PrivacySuningEbuyFlag);

        boolean result = false;
        if (privacyStatementChanged || isPrivacyYFBChanged || isPrivacyEbuyChanged || isPrivacyYFBYSChanged || isPrivacySuningStatementChanged) {
            result = true;
        }

        LogUtils.debug("isPrivacyListChanged result:" + result + " PrivacyStatementChanged:" + privacyStatementChanged +
                " isPrivacyYFBChanged:" + isPrivacyYFBChanged + " isPrivacyEbuyChanged:" + isPrivacyEbuyChanged +
                " isPrivacyYFBYSChanged:" + isPrivacyYFBYSChanged + " isPrivacySuningEbuyFlagChanged:" + isPrivacySuningStatementChanged);
        return result;
    }

    public static boolean isPrivacyChanged(Context context, int flag) {
        String privacyPolicyList;
        String errorMsg = "PrivacyPolicy is empty ";
        privacyPolicyList = PreferenceUtils.getPrivacyPolicyList(context);

        try {
            JSONArray privacyPolicyListArray = new JSONArray(privacyPolicyList);
            for (int i = 0; i < privacyPolicyListArray.length(); ++i) {
                int policyFlag = privacyPolicyListArray.getJSONObject(i).optInt("policyFlag");
                int state = privacyPolicyListArray.getJSONObject(i).optInt("state");
                // Only the first entry with this flag decides; the method returns false when no
                // entry has the flag or the JSON is bad.
                if (policyFlag == flag) {
                    return state == 2;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorMsg = "JSONException: " + e;
        }
        LogUtils.error(errorMsg);
        return false;
    }

    /**
     * get privacy policy from backend, then save to preference
     * if any error occurs, used orign privacy policy
     *
     * @param listener
     */
    public static void getPrivacyPolicyInfoAndSave(Context context, IGetPrivacyPolicyInfoTask getPrivacyPolicyInfoTask, GetPrivacyPolicyInfoListener listener) {
        LogUtils.debug("start to get privacy policy info");
        // Installs a wrapper that saves the fetched array before forwarding it to the caller's
        // listener, which may be null. On error nothing is written, so later lookups keep using
        // whatever list was saved before, if any.
        getPrivacyPolicyInfoTask.setGetPrivacyPolicyInfoListener(new GetPrivacyPolicyInfoListener() {
            @Override
            public void onSuccess(JSONArray privacyPolicyInfo) {
                PreferenceUtils.setPrivacyPolicyList(context, privacyPolicyInfo.toString());
                LogUtils.debug("getPrivacyPolicyInfo succeed");

                if (listener != null) {
                    listener.onSuccess(privacyPolicyInfo);
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.warn("getPrivacyPolicyInfo error, " + code + ": " + msg);

                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
        // execute runs after the wrapper is set so that its callbacks reach the wrapper; reads
        // made before onSuccess fires still see the old saved list.
        getPrivacyPolicyInfoTask.execute();
    }

    /**
     * get privacy policy task interface
     */
    public interface IGetPrivacyPolicyInfoTask {
        void setGetPrivacyPolicyInfoListener(GetPrivacyPolicyInfoListener listener);

        void execute();
    }

    /**
     * listener for get privacy policy info
     */
    public interface GetPrivacyPolicyInfoListener {
        void onSuccess(JSONArray array);

        void onError(int code, String error);
    }
}
