/*
 * A Handler that holds its message callback, and any runnable posted through the weak post
 * methods, only by weak reference, so queued work does not keep those objects in memory. Messages
 * on the handler's looper go to the callback while it is still reachable and are dropped once it
 * has been collected. quit stops a non-main looper and sets the flag that isQuited reports.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有回调的Handler
 *
 * @param <T>
 */
public class WeakHandler<T extends WeakHandler.Callback> extends Handler {
   
    /**
     * Volatile so that a value set by quit on one thread is seen by isQuited on another. It only
     * becomes true when a non-main looper is actually quit.
     */
    private volatile boolean isQuited = false;

    /**
     * The caller must keep its own strong reference to the callback, or messages stop being
     * delivered once it is collected.
     */
    private WeakReference<T> reference;
    
    /**
     * The default Handler constructor binds to the looper of the thread that creates this handler.
     */
    public WeakHandler(T t) {
        this.reference = new WeakReference<T>(t);
    }
    
    public WeakHandler(Looper looper, T t) {
        super(looper);
        this.reference = new WeakReference<T>(t);
    }
    
    @Override
    public void handleMessage(Message msg) {
        // A collected callback means the message is discarded with no error.
        T t = reference.get();
        if (t != null) {
            t.handleMessage(msg);
        }
    }

    public boolean isQuited() {
        return isQuited;
    }

    /**
     * The queue holds only the new wrapper, so removeCallbacks with the original runnable will not
     * match it. The caller must keep the runnable reachable until it runs, or it is skipped.
     */
    public final boolean postWeak(Runnable runnable) {
        return post(new WeakRunnable(runnable));
    }

    public final boolean postWeakAtTime(Runnable runnable, long uptimeMillis) {
        return postAtTime(new WeakRunnable(runnable), uptimeMillis);
    }

    public final boolean postWeakDelayed(Runnable runnable, long delayMillis) {
        return postDelayed(new WeakRunnable(runnable), delayMillis);
    }
    
    public void quit() {
        Looper looper = getLooper();
        // The main looper is never quit, so the UI thread's queue keeps running.
        if (looper != null && looper != Looper.getMainLooper()) {
            isQuited = true;
            looper.quit();
        }
    }

    /**
     * 弱引用包装的Runnable，防止Runnable对象默认持有外部Activity的引用，导致内存泄漏<br>
     */
    public class WeakRunnable implements Runnable {
        
        private WeakReference<Runnable> reference;

        public WeakRunnable(Runnable r) {
            reference = new WeakReference<Runnable>(r);
        }

        @Override
        public void run() {
            // Null here means the runnable was collected before its turn, and nothing runs.
            Runnable r = reference.get();
            if (r != null) {
                r.run();
            }
        }
    }

    public interface Callback {
        void handleMessage(Message msg);
    }
}
