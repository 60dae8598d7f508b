/*
 * Builds a modal alert with an optional icon, an optional title, a message and up to two buttons.
 * Callers fill a Builder, whose create() makes a new dialog through the private constructor and
 * copies the collected icon, texts, listeners, gravity and button visibility onto its views;
 * show() also displays it. A button tap goes through onClick, which drops taps that come within a
 * second of the previous one, cancels the dialog and then calls the matching button listener. The
 * dialog ignores the back key and outside taps as cancel triggers, so it stays open until a button
 * is tapped or code dismisses it.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadsethm.R;
import com.mivaro.aiheadsethm.aiheadsetutils.dialog.BaseDialog;

public class CommonAlertDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleTv;
    private TextView messageTv;
    private Button positiveBtn;
    private Button negativeBtn;
    private View btnLineV, btnLineH;
    private ImageView iconIv;

    /**
     * Time of the last tap seen by isFastClick, whether or not that tap was rejected; it starts at
     * 0, so the first tap always passes.
     */
    private long lastClickTime;
    private final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms

    /**
     * Button callbacks, called by onClick after the dialog is cancelled; null means the button
     * only closes the dialog. The Builder writes these fields directly in create.
     */
    private DialogInterface.OnClickListener mPositiveButtonListener = null;
    private DialogInterface.OnClickListener mNegativeButtonListener = null;

    /**
     * Private, so dialogs come only from the Builder. It loads the layout, looks up every view
     * that the setters and create touch, and routes both button clicks to onClick. Turning off
     * cancel-on-outside-touch and cancelable stops outside taps and the back key from closing the
     * dialog.
     */
    private CommonAlertDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        setContentView(R.layout.sn_dialog_common);
        iconIv = findViewById(R.id.iv_common_icon);
        titleTv = findViewById(R.id.tv_common_title);
        messageTv = findViewById(R.id.tv_common_info);
        btnLineV = findViewById(R.id.line_common_info_v);
        btnLineH = findViewById(R.id.line_common_info_h);
        positiveBtn = findViewById(R.id.btn_common_ok);
        positiveBtn.setOnClickListener(this);
        negativeBtn = findViewById(R.id.btn_common_cancel);
        negativeBtn.setOnClickListener(this);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    // 当两次点击间隔时间小于1000ms时，为快速重复点击
    private boolean isFastClick() {
        // The stored time is updated even when a tap is rejected, so a burst keeps blocking: taps
        // at 0, 600 and 1200 ms let only the first through, because each later tap is 600 ms after
        // the one before it.
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = (currentTime - lastClickTime < MIN_DELAY_TIME);
        lastClickTime = currentTime;
        return isFastClick;
    }


    /**
     * Exposes the message view so callers can change it in ways the setters do not cover.
     */
    public TextView getMessageTextView() {
        return messageTv;
    }

    @Override
    public void onClick(View v) {
        // Rejected taps return before cancel, so a double tap cannot fire a listener twice within
        // one second.
        if (isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btn_common_cancel) {
            // cancel runs before the listener, so the dialog is already closing when the callback
            // receives it; without a listener the tap only closes the dialog.
            cancel();
            if (mNegativeButtonListener == null) return;
            mNegativeButtonListener.onClick(CommonAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
        } else if (v.getId() == R.id.btn_common_ok) {
            cancel();
            if (mPositiveButtonListener == null) return;
            mPositiveButtonListener.onClick(CommonAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    public void setMessage(int message) {
        messageTv.setText(message);
    }

    public void setMessage(CharSequence message) {
        messageTv.setText(message);
    }

    /**
     * Takes android.view.Gravity constants, e.g. Gravity.CENTER.
     */
    public void setMessageGravity(int gravity) {
        messageTv.setGravity(gravity);
    }

    /**
     * Replaces the label and the callback together; a null listener leaves the button as a plain
     * close button.
     */
    public void setNegativeButton(int text, DialogInterface.OnClickListener listener) {
        negativeBtn.setText(text);
        mNegativeButtonListener = listener;
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeBtn.setText(text);
        mNegativeButtonListener = listener;
    }

    public void setPositiveButton(int text, DialogInterface.OnClickListener listener) {
        positiveBtn.setText(text);
        mPositiveButtonListener = listener;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveBtn.setText(text);
        mPositiveButtonListener = listener;
    }

    @Override
    public void setTitle(int title) {
        // The title view is made visible only here and in create, so a dialog given no title keeps
        // whatever visibility the layout sets for it.
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
    }

    /**
     * Collects settings without touching any views; nothing is applied until create. Each create
     * builds a new dialog from the current values, so one Builder can produce several dialogs.
     */
    public static class Builder {

        private Context mContext;
        private CharSequence mTitle;
        /**
         * Holds a Drawable, Bitmap, Uri or boxed resource id, whichever setIconImage was called
         * last; create picks the matching ImageView setter by type.
         */
        private Object mImage;
        private CharSequence mMessage;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;
        /**
         * NO_GRAVITY means unset: create then keeps the gravity from the layout.
         */
        private int messageGravity = Gravity.NO_GRAVITY;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        private DialogInterface.OnClickListener mNegativeButtonListener;
        private DialogInterface.OnKeyListener mOnKeyListener;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;

        /**
         * The hide flags only remove buttons and dividers; a hidden button's text and listener are
         * still copied.
         */
        private boolean hidePositiveButton = false;
        private boolean hideNegativeButton = false;

        public Builder(Context context) {
            mContext = context;
        }

        public CommonAlertDialog create() {
            CommonAlertDialog dialog = new CommonAlertDialog(mContext);
            // Any non-null image makes the icon visible; the four setIconImage overloads only
            // store these four types, with setIconImage(int) boxing its argument to Integer.
            if (mImage != null) {
                dialog.iconIv.setVisibility(View.VISIBLE);
                if (mImage instanceof Drawable) {
                    dialog.iconIv.setImageDrawable((Drawable) mImage);
                } else if (mImage instanceof Bitmap) {
                    dialog.iconIv.setImageBitmap((Bitmap) mImage);
                } else if (mImage instanceof Uri) {
                    dialog.iconIv.setImageURI((Uri) mImage);
                } else if (mImage instanceof Integer) {
                    dialog.iconIv.setImageResource((Integer) mImage);
                }
            }
            if (mTitle != null) {
                dialog.titleTv.setVisibility(View.VISIBLE);
                dialog.titleTv.setText(mTitle);
            }

            // Always set, even to null, so with no message given the message view shows no text.
            dialog.messageTv.setText(mMessage);
            // An empty or null label keeps the button text from the layout, while the listener is
            // copied regardless.
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                dialog.negativeBtn.setText(mNegativeButtonText);
            }
            dialog.mNegativeButtonListener = mNegativeButtonListener;

            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                dialog.positiveBtn.setText(mPositiveButtonText);
            }
            dialog.mPositiveButtonListener = mPositiveButtonListener;

            if (hideNegativeButton) {
                dialog.negativeBtn.setVisibility(View.GONE);
            }

            if (hidePositiveButton) {
                dialog.positiveBtn.setVisibility(View.GONE);
            }

            // The first divider goes as soon as either button is hidden and the second only when
            // both are; with one button hidden, btnLineH still shows.
            if (hideNegativeButton || hidePositiveButton) {
                dialog.btnLineV.setVisibility(View.GONE);
            }

            if (hideNegativeButton && hidePositiveButton) {
                dialog.btnLineH.setVisibility(View.GONE);
            }

            // These run on every cancel or dismiss, including the cancel that onClick performs for
            // each button tap.
            dialog.setOnCancelListener(mOnCancelListener);

            dialog.setOnDismissListener(mOnDismissListener);

            if (messageGravity != Gravity.NO_GRAVITY) {
                dialog.setMessageGravity(messageGravity);
            }

            // Because the dialog is built non-cancelable, a key listener is the only hook set up
            // here that can act on the back key.
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }
            return dialog;
        }

        public Builder hideNegativeButton() {
            hideNegativeButton = true;
            return this;
        }

        public Builder hidePositiveButton() {
            hidePositiveButton = true;
            return this;
        }

        public Builder setIconImage(int resId) {
            mImage = resId;
            return this;
        }

        public Builder setIconImage(Bitmap bitmap) {
            mImage = bitmap;
            return this;
        }

        public Builder setIconImage(Drawable drawable) {
            mImage = drawable;
            return this;
        }

        public Builder setIconImage(Uri uri) {
            mImage = uri;
            return this;
        }

        public Builder setMessage(int message) {
            // Resolves the resource at once with getText, which keeps styled text; the int setters
            // for title and buttons do the same.
            mMessage = mContext.getText(message);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = mContext.getText(text);
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = mContext.getText(text);
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setTitle(int title) {
            this.mTitle = mContext.getText(title);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later.
         */
        public CommonAlertDialog show() {
            CommonAlertDialog dialog = create();
            dialog.show();

            return dialog;
        }
    }
}
