/*
 * Holds one TTS message (message id, task id, text, end flag) and converts it to and from a JSON
 * object with the keys sMsgId, sTaskId, sTextstr and bEnd.
 */
package com.tencent.ai.sdk.tts;

import org.json.JSONObject;

/**
 * the data structure of TTS message.
 */
public class TtsMessage {
    public int msgId = -1;
    public int taskId = -1;
    public String text = "";
    public boolean isEnd = false;//end flag

    public TtsMessage(int msgId, int taskId, String text, boolean isEnd) {
        this.msgId = msgId;
        this.taskId = taskId;
        this.text = text;
        this.isEnd = isEnd;
    }

    /**
     * Parse errors are swallowed. Fields are read in order, so fields read before a failure keep
     * their parsed values and the rest keep their defaults: -1 for the ids, empty text and false.
     */
    public TtsMessage(String data) {
        try {
            JSONObject json = new JSONObject(data);
            this.msgId = json.getInt("sMsgId");
            this.taskId = json.getInt("sTaskId");
            this.text = json.getString("sTextstr");
            this.isEnd = json.getBoolean("bEnd");
        } catch (Exception e) {

        }
    }

    /**
     * The keys match the parsing constructor, so the output can be read back into an equal
     * message.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sMsgId", msgId);
            json.put("sTaskId", taskId);
            json.put("sTextstr", text);
            json.put("bEnd", isEnd);
        } catch (Exception e) {

        }
        return json.toString();
    }
}
