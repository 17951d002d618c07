package com.alreza.live.data.callback;

/**
 * Result of one request. The failure hook goes by two names in the callers (onError, onFailure):
 * each defaults to the other, so an implementation overrides one of them.
 */
public interface DataCallback<T> {

    void onSuccess(T data);

    default void onError(Throwable e) {
        onFailure(e);
    }

    default void onFailure(Throwable e) {
        onError(e);
    }
}
