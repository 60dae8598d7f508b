package com.tencent.ai.sdk.tr;

import com.tencent.ai.sdk.content.MetaData;
import com.tencent.ai.sdk.content.ModeInfo;

/**
 * Receives voice and semantic results. onStartError carries the error code of a failed start,
 * onStatus an event cmd.
 */
public interface TrResultListener {

    void onResult(ModeInfo modeInfo);

    void onFinalResult(String id, MetaData metaData, ModeInfo modeInfo);

    void onStreamResult(String id, MetaData metaData, ModeInfo modeInfo);

    void onStartError(int errorCode, ModeInfo modeInfo);

    void onStatus(int cmd, String key, String result, ModeInfo modeInfo);

}
