/*
 * Merges recognizer, wake-up and TTS callbacks so one object receives all three.
 */
package com.tencent.ai.sdk.oneshot;

import com.tencent.ai.sdk.atw.WakeupListener;
import com.tencent.ai.sdk.tr.TrServiceCallback;
import com.tencent.ai.sdk.tts.ITtsListener;

public interface OneShotCallback extends TrServiceCallback,WakeupListener,ITtsListener{

}
