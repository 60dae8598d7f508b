/*
 * Carries either a binary result (version, data, length) or a status result (tag, code, message,
 * extra). The binary constructor overwrites the 0x02 default version; the status constructor keeps
 * it and leaves data null.
 */
package com.tencent.ai.sdk.content;

/**
 * Payload, 回调结果二进制数据
 */
public class Payload {

    public int version = 0x02;
    public byte[] data;
    public int dataLength;
    public int code;
    public String tag;
    public String message;
    public Object extra;

    public Payload(int version, byte[] data, int dataLength) {
        this.version = version;
        this.data = data;
        this.dataLength = dataLength;
    }

    public Payload(String tag, int code, String message, Object extra) {
        this.tag = tag;
        this.code = code;
        this.message = message;
        this.extra = extra;
    }
}
