package com.tencent.ai.sdk.tr;

import com.tencent.ai.sdk.content.MetaData;
import com.tencent.ai.sdk.content.ModeInfo;

/**
 * Receives voice and semantic results. NLU callbacks carry the request id they answer.
 */
public interface TrResultListener {

    void onResult(ModeInfo modeInfo);

    void onVoiceUpdate(String id, MetaData metaData, ModeInfo modeInfo);

    void onVoiceResult(String id, MetaData metaData, ModeInfo modeInfo);

    void onNluResult(int requestId, ModeInfo modeInfo);

    void onNluError(int requestId, String info, String extra, ModeInfo modeInfo);

}
