/*
 * An error code and a message for a wake-word failure, zero and null by default.
 */
package com.tencent.ai.sdk.atw;

public class WakeupError {
    public int errorCode;
    public String errMsg;
}
