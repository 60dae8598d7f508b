/*
 * Wraps the offline semantic engine's native calls: init from a resource folder with a callback,
 * query analysis with context XML, grammar upload, release, version lookup and log level. The
 * static initializer loads "jtaisdk" and then probes the version function. If that symbol does not
 * link, isLoadSuccess becomes false, so this interface can stay disabled even though the library
 * loaded. Each operation checks the flag before calling native code.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.tr.SemanticConst;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NativeLibLoader;
import com.tencent.ai.sdk.utils.ISSErrors;

import java.io.File;

public class SemanticOfflineInterface {

  public static final String TAG = "SemanticOfflineInterface";
  public static boolean isLoadSuccess = false;

  static {
    isLoadSuccess = NativeLibLoader.load("jtaisdk");

    try {
      // The returned version is discarded; the call only tests whether the native symbol links,
      // and a failed load above also ends in the catch.
      aisdkGetSemanticOfflineVersion();
    } catch (UnsatisfiedLinkError e) {
      isLoadSuccess = false;
    }
  }

  public boolean isLoadSuccess() {
    return isLoadSuccess;
  }

  /**
   * True only for the offline semantic result and error command ids.
   */
  public static boolean cmd(final int cmdId) {
    switch (cmdId) {
      case SemanticConst.AISDK_CMD_SEMANTIC_OFFLINE_RESULT:
      case SemanticConst.AISDK_CMD_SEMANTIC_OFFLINE_ERROR: {
        return true;
      }
    }

    return false;
  }

  private native int aisdkStartOfflineInitSemantic(String resourcePath, TVSCallBack asrCallBack);


  private native int aisdkStartOfflineAnalyze(String text, String contextXml);

  private native int aisdkUploadSemanticGrammar(String grammarXml);

  private native int aisdkStartOfflineReleaseSemantic();

  /**
   *use for replace the log level in jni layer.
   * @param level:new log level
   */
  public native void aisdkSetLogLevel(String replace, int level, int sync);

  public static native String aisdkGetSemanticOfflineVersion();

  /**
   * Returns "Unknown" both when the library is unavailable and when the native call throws an
   * Exception.
   */
  public String getSemanticOfflineVersion() {
    if (!isLoadSuccess()) {
      return "Unknown";
    }

    try {
      return aisdkGetSemanticOfflineVersion();
    } catch (Exception e) {
      LogUtils.e(TAG, "cannot call native method", e);
    }

    return "Unknown";
  }

    public int init(String resourcePath, TVSCallBack callBack) {
        if (!isLoadSuccess) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        // The folder must exist before native init runs: "/sdcard/res" checks
        // "/sdcard/res/releasedata/", and a missing folder returns 20004 without a native call.
        File resFolder = new File(resourcePath + "/releasedata/");
        if (!resFolder.exists()) {
        LogUtils.e(TAG, "Resourc path:" + resFolder.getAbsolutePath() + " not exist!!!");
            return 20004;
        }
        
        //call native method
        return aisdkStartOfflineInitSemantic(resourcePath, callBack);
    }

  /**
   * Unlike getSemanticOfflineVersion, this method and the ones below have no try/catch, so
   * anything the native call throws reaches the caller.
   */
  public int start(String query, String contextXml) {
    if (!isLoadSuccess()) {
      return ISSErrors.ISS_ERROR_LOAD_LIB;
    }

    //call native method
    return aisdkStartOfflineAnalyze(query, contextXml);

  }

  public int uploadGrama(String grammarXml) {
    if (!isLoadSuccess()) {
      return ISSErrors.ISS_ERROR_LOAD_LIB;
    }

    //call native method
    return aisdkUploadSemanticGrammar(grammarXml);
  }

  public int release() {
    if (!isLoadSuccess()) {
      return ISSErrors.ISS_ERROR_LOAD_LIB;
    }

    //call native method
    return aisdkStartOfflineReleaseSemantic();
  }

}
