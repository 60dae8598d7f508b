/*
 * Runs on the thread that SpeechManager.startUp creates and attaches an application Context to the
 * manager once. It records the context, the package name and the control object. It then gives
 * CommonInterface a WrappedLoadingCallback around the caller's listener, so the caller learns the
 * result only after SpeechManager finishes its own setup.
 */
package com.tencent.ai.sdk.control;

import android.content.Context;

import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.LoadingCallback;
import com.tencent.ai.sdk.log.AiLogManager;
import com.tencent.ai.sdk.utils.ISSErrors;

/**
 * LoadingTask
 */
public class LoadTask implements Runnable {
    public final SpeechManager manager;
    public final Context context;
    public final LoadingCallback callback;

    public LoadTask(SpeechManager manager, Context context, LoadingCallback callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A manager that already holds a context counts as started: the caller gets
        // ISS_ERROR_INVALID_PARA and nothing is reset.
        if (manager.mContext != null)
        {
            if (callback != null) {
                callback.onLoadFinished(false, ISSErrors.ISS_ERROR_INVALID_PARA);
            }
            return;
        }
        synchronized (SpeechManager.class) {
            // Checked again under the class lock that destory also takes, so when two startUp
            // calls race, only the first attaches and the other gets the same error.
            if (manager.mContext == null) {
                AiLogManager.getInstance().init(context);
                // The application context is stored, not the passed one.
                manager.mContext = context.getApplicationContext();
                manager.packageName = manager.mContext.getPackageName();
                manager.getCommonControl();
                CommonInterface.setLoadingCallback(manager.new WrappedLoadingCallback(callback));
            } else {
                if (callback != null) {
                    callback.onLoadFinished(false, ISSErrors.ISS_ERROR_INVALID_PARA);
                }
            }
        }
    }
}
