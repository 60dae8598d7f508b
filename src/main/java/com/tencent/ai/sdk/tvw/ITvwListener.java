/*
 * Callbacks for custom wake-word init results, each wakeup's scene, keyword, score and text, and
 * keyword-setting results.
 */
package com.tencent.ai.sdk.tvw;

/**
 * The public custom wake-word listener.
 */
public interface ITvwListener {
    void onTvwInited(boolean success, int errorCode);

    void onTvwWakeup(int scene, int keywordId, int score, String text);

    void onSetKeywordCallback(long errorCode, String json);
}
