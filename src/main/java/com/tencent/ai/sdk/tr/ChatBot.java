package com.tencent.ai.sdk.tr;

/**
 * The chat bot a session talks to, sent to the engine as "type|id".
 */
public class ChatBot {
    public String sBotType = "";
    public String sBotID = "";
}
