/*
 * Shows a loading indicator made of an image and a text line, and repeats its animation while the
 * view is attached and visible. init tries to load an animated vector drawable; if that throws, it
 * falls back to a static image whose alpha is animated through a ViewWrapper. A self-posting
 * MESSAGE_START_ANIM message, handled in handleMessage, restarts whichever animation exists and
 * schedules itself again 1000 ms later. onAttachedToWindow or setVisibility(VISIBLE) while
 * attached starts the loop, and detaching or hiding removes the pending message, which stops it.
 */
package com.mivaro.aiheadsethm.commonlib.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadsethm.R;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.WeakHandler;
import com.mivaro.aiheadsethm.aiheadsetutils.widget.ViewWrapper;

public class CommonLoadingView extends RelativeLayout implements WeakHandler.Callback {

    private static final int MESSAGE_START_ANIM = 0;
    private TextView textView;
    private ImageView imageView;

    private AnimatedVectorDrawable jumpAnim;
    private ValueAnimator alphaAnim;
    private ViewWrapper imageViewWrapper;
    private WeakHandler<CommonLoadingView> handler;

    public CommonLoadingView(Context context) {
        super(context);
        init(context);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_layout_loading_view, this, true);

        imageView = findViewById(R.id.common_load_image);
        textView = findViewById(R.id.common_load_dialog_tv);
        try {
            // If loading or the cast throws, jumpAnim stays null and the catch builds the
            // fallback; handleMessage later uses that null to choose which animation to run.
            jumpAnim = (AnimatedVectorDrawable) getResources().getDrawable(R.drawable.common_loading_anim, null);
        } catch (Exception e) {
            //不支持矢量动画时改用透明度动画
            imageView.setImageResource(R.drawable.common_loading_drawable);
            imageViewWrapper = new ViewWrapper(imageView);
            // Keyframes go from opaque to transparent and back over 800 ms, so with the 1000 ms
            // repeat the image rests fully opaque for about 200 ms between fades.
            alphaAnim = ObjectAnimator.ofFloat(imageViewWrapper, "alpha", 1.0f, 0.0f, 1.0f);
            alphaAnim.setDuration(800);
        }
        handler = new WeakHandler<>(this);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_START_ANIM) {
            if (jumpAnim != null) {
                // The drawable is set on every pass before start, so the image shows the vector
                // animation even if something else changed it.
                imageView.setImageDrawable(jumpAnim);
                jumpAnim.start();
            } else {
                if (null == alphaAnim) {
                    // Returning here skips the reschedule below, so the loop ends when neither
                    // animation was created.
                    return;
                }
                alphaAnim.start();
            }
            // Rescheduling from inside the handler is what makes the animation loop; the loop
            // continues until a removeMessages call drops the pending message.
            handler.sendEmptyMessageDelayed(MESSAGE_START_ANIM, 1000);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessage(MESSAGE_START_ANIM);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this removal the pending message would keep restarting the animation after the
        // view has left the window.
        handler.removeMessages(MESSAGE_START_ANIM);
    }

    public void setText(int id) {
        textView.setText(id);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A view made visible before it is attached is started later by onAttachedToWindow
        // instead. A pending repeat is removed first, so showing it again keeps one loop.
        if (visibility == View.VISIBLE && this.isAttachedToWindow()) {
            handler.removeMessages(MESSAGE_START_ANIM);
            handler.sendEmptyMessage(MESSAGE_START_ANIM);
        } else {
            // Covers hiding the view and also showing it while detached; in both cases no repeat
            // may stay queued.
            handler.removeMessages(MESSAGE_START_ANIM);
        }
    }
}
