package com.tencent.ai.sdk.tr;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a slot value object to the bytes a SemanticSlot carries (UTF-8 JSON of its fields), and
 * back.
 */
public class SlotCodec {

    private static final Gson GSON = new Gson();

    public static byte[] toBytes(Object slot) {
        return GSON.toJson(slot).getBytes(StandardCharsets.UTF_8);
    }

    public static <T> T fromBytes(Class<T> type, byte[] bytes) {
        return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
    }
}
