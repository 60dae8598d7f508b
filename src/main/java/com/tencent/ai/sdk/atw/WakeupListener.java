/*
 * Contract through which the engine reports a wake-up response or a wake-up error.
 */
package com.tencent.ai.sdk.atw;

import java.io.Serializable;

public interface WakeupListener extends Serializable {
    void onWakeupError(WakeupError error);

    void onWakeup(WakeupRsp rsp);

}
