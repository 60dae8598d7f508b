/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.tencent.ai.sdk.tr;

public class TrEmptyHolder {

}
