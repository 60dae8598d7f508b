package com.tencent.ai.sdk.report;

/**
 * 仅用于单例构造
 */
public class ConstructorMarker {
}
