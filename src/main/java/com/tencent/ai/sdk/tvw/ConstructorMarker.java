package com.tencent.ai.sdk.tvw;

/**
 * Marker type for the singleton constructor of {@link CustomWakeupManager}.
 */
public class ConstructorMarker {
}
