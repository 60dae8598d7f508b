package com.tencent.ai.sdk.jni;

import android.text.TextUtils;

import com.tencent.ai.sdk.tr.SemanticConst;
import com.tencent.ai.sdk.utils.ISSErrors;

/**
 * Loads no library of its own; every wrapper gates on CommonInterface.isLoadSuccess(). That call
 * initializes CommonInterface if needed, which runs its library load first.
 */
public class SemanticOnlineInterface {

  /**
   * Inclusive range: true for every id from AISDK_CMD_SEMANTIC_RESULT to AISDK_CMD_SEMANTIC_END,
   * both ends included.
   */
  public static boolean cmd(final int cmdId) {
    if (cmdId >= SemanticConst.AISDK_CMD_SEMANTIC_RESULT
        && cmdId <= SemanticConst.AISDK_CMD_SEMANTIC_END) {
      return true;
    }

    return false;
  }

  /**
   * CLOUD_COMPLEX_SEMANTIC
   *
   * @param query: query.
   * @param userData: userdata.
   * @param type: type.
   * @return result
   */
  private native int aisdkComplexSemantic2Semantic(String query, String userData, int type);


  private native int aisdkOnlineText2SemanticWithContext(String text, String userData, int type,
      String context);


  private native int aisdkOnlineText2Semantic(String text, String userData, int type);

  private native int aisdkOnlineText2SemanticEx(String text, String userData, int type,
              String context, AISDKExtContent[] extContent);

  /**
   * cancel online handle.
   */
  private native int aisdkCancelText2Semantic();


  /**
   * cancel online handle.
   */
  private native int aisdkCancelSemanticByType(int type);


  /**
   * cancel online handle.
   */
  private native int aisdkCancelSemanticByUserData(String userData);

  /**
   * get radio & fm info.
   */
  private native int aisdkReqFM(String channelId, String userData, int type);

  /**
   * get song url in some cases.
   */
  private native int aisdkReqMusic(String songId, String userData);

  private native int aisdkUploadSemanticGrammar(String grammarXml, String userData);


    public int uploadSemanticGrammar(String text, String userData) {
        if (!CommonInterface.isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        return aisdkUploadSemanticGrammar(text, userData);
    }

    /**
     * get song url in some cases.
     */
    public int reqMusic(String songId, String userData) {
        if (!CommonInterface.isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        return aisdkReqMusic(songId, userData);
    }

    /**
     * get radio & fm info.
     * @param channelId  FM channel id
     * @param userData  local setting aisdk user data
     * @param speedLimite  request type value passed to the native layer
     */
    public int reqFM(String channelId, String userData, int speedLimite) {
        if (!CommonInterface.isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        // speedLimite is forwarded unchanged as the native type argument.
        return aisdkReqFM(channelId, userData, speedLimite);
    }

    /**
     * cancel semantic request.
     * @return value of common result
     */
    public int cancel() {
        if (!CommonInterface.isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        return aisdkCancelText2Semantic();
    }

    public int cancelByType(int type) {
        if (!CommonInterface.isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        return aisdkCancelSemanticByType(type);
    }

    /**
     * cancel semantic request by user data.
     * @param userData : userdata(may be null)
     * @return value of common result
     */
    public int cancelByUserData(String userData) {
        if (!CommonInterface.isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        return aisdkCancelSemanticByUserData(userData);
    }

    public int text2Semantic(String text, String userData, int type,
            String context) {
        if (!CommonInterface.isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        // TextUtils.isEmpty treats null and "" alike, so either one picks the call without
        // context. Any other context, even whitespace, uses the context variant.
        if (TextUtils.isEmpty(context)) {
            return aisdkOnlineText2Semantic(text, userData, type);
        } else {
            return aisdkOnlineText2SemanticWithContext(text, userData, type,
                    context);
        }
    }

    public int text2SemanticEx(String text, String userData, int type,
              String context, AISDKExtContent[] extContent) {
        if (!CommonInterface.isLoadSuccess()) {
          return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
          // Always the extended call, whatever context and extContent hold. There is no
          // empty-context switch here, unlike in text2Semantic.
          return aisdkOnlineText2SemanticEx(text, userData, type, context, extContent);
    }

    public int complexSemantic2Semantic(String query, String userData, int type) {
        if (!CommonInterface.isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        return aisdkComplexSemantic2Semantic(query, userData, type);
    }

}
