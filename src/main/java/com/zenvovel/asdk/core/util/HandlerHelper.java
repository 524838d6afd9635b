/*
 * An eagerly created singleton that exposes one Handler bound to the main looper, so callers can
 * post work to the main thread.
 */
package com.zenvovel.asdk.core.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerHelper {

    private static final HandlerHelper instance = new HandlerHelper();

    /**
     * The main looper is looked up only once, when the class first loads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HandlerHelper getInstance() {
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
