package com.alreza.live.data.callback;

import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.exception.CommonHttpException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Like ResponseCallback, but hands the raw response (headers included) to a RawResponseListener
 * first; every parsed body goes to onReceived and onResult, which check isSuccess themselves.
 */
public abstract class RawResponseCallback<T> implements Callback<BaseResponse<T>> {

    private RawResponseListener listener;

    public RawResponseCallback(RawResponseListener listener) {
        this.listener = listener;
    }

    public abstract void onReceived(BaseResponse<T> response);

    public abstract void onResult(BaseResponse<T> response);

    public abstract void onFailure(Throwable t);

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        listener.onResponse(call.request().tag(), response);
        BaseResponse<T> body = response.body();
        if (body == null) {
            onFailure(new CommonHttpException(response));
            return;
        }
        onReceived(body);
        onResult(body);
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        listener.onFailure(t);
        onFailure(t);
    }
}
