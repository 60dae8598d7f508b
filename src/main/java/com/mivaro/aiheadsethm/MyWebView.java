/*
 * Lets a screen hook into the WebView's draw pass through one replaceable listener; passing null
 * to the setter stops the callbacks.
 */
package com.mivaro.aiheadsethm;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells its listener each time it has drawn.
 */
public class MyWebView extends WebView {
    private OnDrawListener mOnDrawListener;

    public interface OnDrawListener {
        void onDrawCallBack();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawListener(OnDrawListener listener) {
        mOnDrawListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the page has been drawn to the canvas, on the UI thread, so slow work here
        // delays every frame.
        if (mOnDrawListener != null) {
            mOnDrawListener.onDrawCallBack();
        }
    }
}
