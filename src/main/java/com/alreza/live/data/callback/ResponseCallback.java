package com.alreza.live.data.callback;

import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.exception.CommonHttpException;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Delivers a successful body to the DataCallback between onPreDeliver and onPostDeliver; an HTTP
 * error, a body with a failure code or a network error goes to onFailure and then to the callback.
 */
public abstract class ResponseCallback<T> implements Callback<BaseResponse<T>> {

    private DataCallback<T> callback;

    public ResponseCallback(DataCallback<T> callback) {
        this.callback = callback;
    }

    public abstract void onPreDeliver(BaseResponse<T> response);

    public abstract void onPostDeliver(BaseResponse<T> response);

    public abstract void onFailure(Throwable e);

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        BaseResponse<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            fail(new CommonHttpException(response));
        } else if (!body.isSuccess()) {
            fail(new CommonHttpException(response.code(), new Gson().toJson(body), body.getMsg()));
        } else {
            onPreDeliver(body);
            if (callback != null) {
                callback.onSuccess(body.getData());
            }
            onPostDeliver(body);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        fail(t);
    }

    private void fail(Throwable e) {
        onFailure(e);
        if (callback != null) {
            callback.onError(e);
        }
    }
}
