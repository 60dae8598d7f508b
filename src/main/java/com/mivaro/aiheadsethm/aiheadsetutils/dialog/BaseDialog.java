/*
 * A Dialog that is only built with a context and a theme and adds nothing more.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
