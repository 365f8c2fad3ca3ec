package com.daldavik.network;

/**
 * Called on the main thread with the parsed payload and the server's message.
 */
@FunctionalInterface
public interface SuccessCallback<T> {
    void OnSuccess(T result, String message);
}
