package com.mivaro.aiheadsethm;

import com.mivaro.aiheadsethm.commonlib.config.SoundBoxConfig;

/**
 * The web screen's endpoints, taken from SoundBoxConfig when this class is first used: the
 * security domain, the passport login prefix and the callback URL.
 */
public class EnvConfig {
    private static final EnvConfig INSTANCE = new EnvConfig();

    public static String callBackUrl = SoundBoxConfig.getInstance().mCallBackUrl;

    public String anQuanDomainUrl = SoundBoxConfig.getInstance().mAnQuanDomain;
    public String httpToPassportfix = SoundBoxConfig.getInstance().mLoginAction;

    public static EnvConfig getInstance() {
        return INSTANCE;
    }
}
