package com.daldavik.network;

import android.content.Context;

/**
 * Holds what every request of a screen shares: its context and the callback its failures go to.
 */
public class Controller {
    private Context mContext;
    private FailedCallback mFailedCallback;

    public Controller(Context context, FailedCallback failedCallback) {
        mContext = context;
        mFailedCallback = failedCallback;
    }

    public Context getmContext() {
        return mContext;
    }

    public FailedCallback getmFailedCallback() {
        return mFailedCallback;
    }
}
