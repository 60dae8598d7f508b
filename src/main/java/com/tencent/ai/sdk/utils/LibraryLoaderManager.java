/*
 * Process-wide holder for one ILibraryLoader: getInstance lazily creates the manager, and the
 * adapter stays null until setLibraryLoaderAdapter is called, with each later call replacing it.
 */
package com.tencent.ai.sdk.utils;

public class LibraryLoaderManager {

    /**
     * volatile lets the double-checked lock publish a fully constructed manager.
     */
    public static volatile LibraryLoaderManager sInstance = null;

    public static LibraryLoaderManager getInstance() {
        if (sInstance == null) {
            synchronized (LibraryLoaderManager.class) {
                if (sInstance == null) {
                    sInstance = new LibraryLoaderManager();
                }
            }
        }
        return sInstance;
    }

    public ILibraryLoader getLibraryLoaderAdapter() {
        return mLibraryLoaderAdapter;
    }

    public void setLibraryLoaderAdapter(ILibraryLoader libraryLoaderAdapter) {
        mLibraryLoaderAdapter = libraryLoaderAdapter;
    }

    public ILibraryLoader mLibraryLoaderAdapter;
}
