package com.tencent.ai.sdk.utils;

/**
 * Loads a native library through the adapter set on LibraryLoaderManager, else through
 * System.loadLibrary. Runs in static initialisers, so every failure gives false, never a throw.
 */
public class NativeLibLoader {

    public static boolean load(String libName) {
        return loadLibrary(libName);
    }

    public static boolean loadLibrary(String libName) {
        try {
            ILibraryLoader loader = LibraryLoaderManager.getInstance().getLibraryLoaderAdapter();
            if (loader != null) {
                return loader.loadLibrary(libName);
            }
            System.loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            LogUtils.e("NativeLibLoader", "load " + libName + " failed", e);
            return false;
        }
    }
}
