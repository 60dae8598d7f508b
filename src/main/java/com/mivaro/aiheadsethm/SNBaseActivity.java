package com.mivaro.aiheadsethm;

import com.mivaro.aiheadsethm.aiheadsetutils.activity.BaseActivity;

/**
 * Base of the app's screens: the back action and the swipe-back switch.
 */
public class SNBaseActivity extends BaseActivity {
    protected boolean mSwipeBackEnable = true;

    public void backClick() {
        finish();
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }
}
