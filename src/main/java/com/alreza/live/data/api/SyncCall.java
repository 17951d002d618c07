/*
 * Wraps a Retrofit Call whose body is a BaseResponse and returns only its data. execute blocks and
 * returns the data only when the HTTP status is 200 and the body code is 0; in every other case,
 * including any exception, it returns null. A 401 whose error body parses to code 105 also shows
 * an expiry toast and logs the account out. enqueue passes the target callback to a
 * ResponseCallback subclass whose hooks do nothing.
 */
package com.alreza.live.data.api;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.callback.ResponseCallback;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.manager.AccountManager;
import com.alreza.live.mirror.R;

import retrofit2.Call;
import retrofit2.Response;

@Deprecated
public class SyncCall<T> {
    private Call<BaseResponse<T>> call;

    public SyncCall(Call<BaseResponse<T>> call) {
        this.call = call;
    }

    public T execute() {
        try {
            Response<BaseResponse<T>> response = call.execute();
            if (response.code() == 200) {
                // A null body makes getCode throw, and the catch below turns that into a null
                // result.
                BaseResponse<T> data = response.body();
                if (data.getCode() == 0) {
                    return data.getData();
                }
            } else if (response.code() == 401) {// token 已失效
                String bodyJson = response.errorBody().string();
                // The body is parsed with Void as its data type, because only the code is read.
                BaseResponse baseResponse = BaseResponse.fromJson(bodyJson, Void.class);
                if (baseResponse != null && baseResponse.getCode() == 105) {
                    // token 已失效, 重新登录
                    ToastUtils.show(DollLiveApplication.getAppContext(), R.string.toast_authorization_expired);
                    AccountManager.getInstance().logout();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void enqueue(DataCallback callback) {
        call.enqueue(new NoopCallback<T>(callback));
    }

    public void cancel() {
        call.cancel();
    }

    /**
     * Overrides the three ResponseCallback hooks with empty bodies, so the wrapper adds no work of
     * its own.
     */
    private static class NoopCallback<T> extends ResponseCallback<T> {

        public NoopCallback(DataCallback target) {
            super(target);
        }

        @Override
        public void onPreDeliver(BaseResponse<T> data) {
            // noop
        }

        @Override
        public void onPostDeliver(BaseResponse<T> data) {
            // noop

        }

        @Override
        public void onFailure(Throwable e) {
            // noop
        }
    }
}
