package com.tencent.ai.sdk.utils;

/**
 * A caller's own way of loading a native library, set with
 * LibraryLoaderManager.setLibraryLoaderAdapter.
 */
public interface ILibraryLoader {
    boolean loadLibrary(String libName);
}
