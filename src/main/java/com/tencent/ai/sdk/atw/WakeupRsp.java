package com.tencent.ai.sdk.atw;

/**
 * A wake-up result: the end time in the audio, the wake word, and whether it was only a likely
 * wake-up.
 */
public class WakeupRsp {
    public int iEndTimeMs;
    public String sText;
    public boolean isLikelyAWakeup;
}
