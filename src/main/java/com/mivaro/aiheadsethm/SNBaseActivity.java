package com.mivaro.aiheadsethm;

import android.view.MotionEvent;

import com.mivaro.aiheadsethm.aiheadsetutils.activity.BaseActivity;

/**
 * Base of the app's screens: while swipe-back is enabled, a swipe to the right that starts at the
 * left edge acts as the back button.
 */
public class SNBaseActivity extends BaseActivity {
    private boolean mSwipeBackEnable = true;
    private float mSwipeStartX = -1;

    public void backClick() {
        finish();
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBackEnable) {
            int width = getWindow().getDecorView().getWidth();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mSwipeStartX = ev.getX() < width / 20f ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && mSwipeStartX >= 0
                    && ev.getX() - mSwipeStartX > width / 3f) {
                mSwipeStartX = -1;
                backClick();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
