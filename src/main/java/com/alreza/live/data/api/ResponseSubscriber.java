/*
 * Adapts an RxJava Subscriber to DataCallback. Each emitted item is cast to BaseResponse and
 * routed to onSuccess with its data when isSuccess holds, or otherwise to onFailure; stream errors
 * go to onFailure with the throwable.
 */
package com.alreza.live.data.api;

import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.BaseResponse;

import rx.Subscriber;

public abstract class ResponseSubscriber<T> extends Subscriber implements DataCallback<T> {

    @Override
    public void onNext(Object onj) {
        handleResponse((BaseResponse<T>) onj);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    /**
     * An emitted item that is not a BaseResponse fails the cast in onNext before this runs.
     */
    public void handleResponse(BaseResponse<T> data) {
        if (data.isSuccess()) {
            onSuccess(data.getData());
        } else {
            // onFailure receives null here, so DataCallback implementations must not assume a
            // non-null throwable.
            onFailure(null);
        }
    }
}
