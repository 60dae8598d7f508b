/*
 * Adds a callback that hands the listener a list of cookie strings.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.listener;

import java.util.ArrayList;

public interface DisposeHandleCookieListener extends DisposeDataListener{

    void onCookie(ArrayList<String> cookies);
}
