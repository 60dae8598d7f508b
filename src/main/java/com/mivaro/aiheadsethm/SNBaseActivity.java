package com.mivaro.aiheadsethm;

import com.mivaro.aiheadsethm.aiheadsetutils.activity.BaseActivity;

/**
 * Base of the app's screens: the back action and the swipe-back switch (this base has no swipe-back
 * gesture, so the switch has nothing to turn).
 */
public class SNBaseActivity extends BaseActivity {

    public void backClick() {
        finish();
    }

    public void setSwipeBackEnable(boolean enable) {
    }
}
