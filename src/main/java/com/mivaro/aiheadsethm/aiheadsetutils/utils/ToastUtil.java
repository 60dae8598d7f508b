/*
 * Shows a toast with a custom layout near the bottom centre, keeping one shared Toast so that each
 * new message cancels the previous one. Calls from other threads are posted to a main-looper
 * Handler that is made on first use. hideToast only cancels the current toast, while hideNullToast
 * also drops the reference.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.mivaro.aiheadsethm.R;

public class ToastUtil {
    private static Toast mToast;
    private static Handler handler;

    public static void hideToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public static void hideNullToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), -1);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, -1);
    }

    public static void showToast(Context context, String msg, int duration) {
        // Compares thread ids to tell whether this call is already on the main thread; only then
        // can the toast be built right away.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            showToastInner(context, msg, duration);
        } else {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // The posted runnable captures the application context rather than the caller's
            // context.
            Context appContext = context.getApplicationContext();
            handler.post(() -> showToastInner(appContext, msg, duration));
        }
    }

    private static void showToastInner(Context context, String msg, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }

        View toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_view, null);
        mToast = new Toast(context.getApplicationContext());
        mToast.setView(toastView);
        // The vertical offset is the dp_100 dimension converted to pixels, measured up from the
        // bottom edge.
        mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
                context.getResources().getDimensionPixelSize(R.dimen.dp_100));
        mToast.setText(msg);
        // A non-negative duration is passed through as given. A negative one, such as the -1 the
        // shorter overloads use, chooses by length: a 21-character message gets LENGTH_LONG and a
        // 20-character one gets LENGTH_SHORT.
        if (duration >= 0) {
            mToast.setDuration(duration);
        } else {
            if (msg.length() > 20) {
                mToast.setDuration(Toast.LENGTH_LONG);
            } else {
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
        }

        mToast.show();
    }
}
