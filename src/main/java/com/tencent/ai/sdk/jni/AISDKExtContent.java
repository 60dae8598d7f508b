package com.tencent.ai.sdk.jni;

/**
 * Holds one piece of extended content. Each constructor fills either text or data and leaves the
 * other null. dataType is stored without being checked against the constants below.
 */
public class AISDKExtContent {
    /**
     * the type of expand content: text.
     */
    public static final int E_AIDATATYPE_TEXT = 1;
    /**
     * the type of expand content: image.
     */
    public static final int E_AIDATATYPE_IMAGE = 2;
    /**
     * the type of expand content: voice.
     */
    public static final int E_AIDATATYPE_VOICE = 3;
    /**
     * the type of expand content: video.
     */
    public static final int E_AIDATATYPE_VIDEO = 4;

    public int dataType;
    public String text;
    public byte[] data;

    /**
     * extcontent.
     * @param type:content type
     * @param content:content string
     */
    public AISDKExtContent(int type, String content) {
        this.dataType = type;
        this.text = content;
    }

    /**
     * extcontent.
     * @param type:content type
     * @param content:content bytes
     */
    public AISDKExtContent(int type, byte[] content) {
        this.dataType = type;
        this.data = content;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataType() {
        return dataType;
    }

    public String getText() {
        return text;
    }
}
