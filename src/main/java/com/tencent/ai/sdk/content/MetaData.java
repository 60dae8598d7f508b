/*
 * Mutable record of a label, a millisecond time and a score, defaulting to "", 0 and 0.
 */
package com.tencent.ai.sdk.content;

/**
 * 存储meta数据
 */
public class MetaData {
    public String label = "";
    public long timeMillis = 0;
    public double score = 0;
}
