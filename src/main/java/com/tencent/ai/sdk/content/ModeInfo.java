/*
 * Immutable mode record that converts to and from a JSON object with the keys iMode, rMsgId and
 * extraMsg.
 */
package com.tencent.ai.sdk.content;

import org.json.JSONObject;

/**
 * 模式信息，对应 iMode、rMsgId、extraMsg 字段
 */

public class ModeInfo {
    public final int mode;
    public final int replyMsgId;
    public final String extraMsg;

    public ModeInfo(int mode, int replyMsgId, String extraMsg) {
        this.mode = mode;
        this.replyMsgId = replyMsgId;
        this.extraMsg = extraMsg;
    }

    public static ModeInfo fromJson(String jsonString) {
        ModeInfo modeInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Missing keys become 0 and "", so an empty but valid object still gives a ModeInfo;
            // only input that cannot be parsed gives null.
            int mode = jsonObject.optInt("iMode");
            int replyMsgId = jsonObject.optInt("rMsgId");
            String extraMsg = jsonObject.optString("extraMsg");
            modeInfo = new ModeInfo(mode, replyMsgId, extraMsg);
        } catch (Exception ignored) {
        }
        return modeInfo;
    }

    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("iMode", mode);
            jo.put("rMsgId", replyMsgId);
            // org.json's put removes the key when the value is null, so a null extraMsg is left
            // out and fromJson reads it back as "".
            jo.put("extraMsg", extraMsg);
        } catch (Exception ignored) {
        }
        return jo.toString();
    }
}
