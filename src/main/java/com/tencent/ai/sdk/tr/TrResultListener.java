package com.tencent.ai.sdk.tr;

import com.tencent.ai.sdk.content.MetaData;
import com.tencent.ai.sdk.content.ModeInfo;

/**
 * Receives voice and semantic results. onNluResult carries the error code of a failed start,
 * onNluError an event cmd.
 */
public interface TrResultListener {

    void onResult(ModeInfo modeInfo);

    void onVoiceUpdate(String id, MetaData metaData, ModeInfo modeInfo);

    void onVoiceResult(String id, MetaData metaData, ModeInfo modeInfo);

    void onNluResult(int errorCode, ModeInfo modeInfo);

    void onNluError(int cmd, String key, String result, ModeInfo modeInfo);

}
