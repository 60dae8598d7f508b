package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import com.mivaro.aiheadsethm.commonlib.config.SoundBoxConfig;

/**
 * Endpoints built on SoundBoxConfig's public fields when this class is first used, so a run that
 * changes those fields before then reaches another server.
 */
public class UrlConstants {

    public static final String GET_PRIVACY_POLICY_INFO_LOGINED = SoundBoxConfig.getInstance().mCallBackUrl
            + SoundBoxConfig.getInstance().mWebCommon + "privacy/queryPrivacyPolicyInfo.do";
}
