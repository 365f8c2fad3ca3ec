package com.daldavik.network;

/**
 * Called on the main thread with the reason and the message to show.
 */
@FunctionalInterface
public interface FailedCallback {
    void OnFailed(Code code, String message);
}
