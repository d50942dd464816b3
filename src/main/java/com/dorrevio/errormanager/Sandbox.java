/*
 * Runs actions and passes any Throwable they throw to an ExceptionHandler instead of letting it
 * propagate. When the Sandbox is built with an Activity, or a Context or View whose context is an
 * Activity, the no-result run posts the action to that Activity's UI thread. Otherwise the action
 * runs inline. The Callable variant always runs on the calling thread.
 */
package com.dorrevio.errormanager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.concurrent.Callable;

/**
 * 沙盒，异常处理
 */
public class Sandbox {

    private ExceptionHandler mExceptionHandler = null;
    private Activity mActivity = null;

    public Sandbox(ExceptionHandler exceptionHandler) {
        this.mExceptionHandler = exceptionHandler;
    }

    public Sandbox(ExceptionHandler exceptionHandler, Activity activity) {
        this.mExceptionHandler = exceptionHandler;
        this.mActivity = activity;
    }

    /**
     * A non-Activity context, such as the application context, leaves mActivity null, so actions
     * run on the caller's thread.
     */
    public Sandbox(ExceptionHandler exceptionHandler, Context context) {
        this.mExceptionHandler = exceptionHandler;
        if (context instanceof Activity)
            this.mActivity = (Activity) context;
    }

    public Sandbox(ExceptionHandler exceptionHandler, View v) {
        this.mExceptionHandler = exceptionHandler;
        Context context = v.getContext();
        if (context instanceof Activity)
            this.mActivity = (Activity) context;
    }

    /**
     * 运行并不存在返回值的方法
     *
     * @param action
     */
    public void run(final Action action) {
        if (this.mActivity != null) {
            // runOnUiThread runs at once on the UI thread and queues from other threads, so this
            // method may return before the action has run. Exceptions are then handled on the UI
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        action.run();
                    } catch (Throwable exception) {
                        mExceptionHandler.handler(exception);
                    }
                }
            });
            return;
        }
        try {
            action.run();
        } catch (Throwable exception) {
            this.mExceptionHandler.handler(exception);
        }
    }

    /**
     * 运行并存在返回值的方法
     *
     * @param action
     * @param <T>
     * @return
     */
    public <T> T run(Callable<T> action) {
        // A callable that throws and one that returns null both give null, so callers cannot tell
        // them apart by the result.
        T result = null;
        try {
            result = action.call();
        } catch (Throwable ex) {
            this.mExceptionHandler.handler(ex);
        }
        return result;
    }
}
