/*
 * Base RxJava subscriber that handles HTTP errors in one place and leaves results to subclasses
 * through onNext and the two-argument onError. onStart cancels the subscription before any request
 * when the device has no network, and shows a toast. Connection-level exceptions only show that
 * same toast. A 401 response with body code 105 shows an expiry toast and logs the account out.
 * Every other failure is forwarded to onError(Throwable, CommonHttpException), with the status,
 * the raw error body and the server message when these can be read.
 */
package com.alreza.live.data.subscriber;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Empty;
import com.alreza.live.data.exception.CommonHttpException;
import com.alreza.live.manager.AccountManager;
import com.alreza.live.mirror.R;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract  class HttpErrorSubscriber<T> extends Subscriber<T>{
    @Override
    public void onStart() {
        super.onStart();
        if (!NetworkUtils.isConnected()) { // 无网络根本没必要发起请求
            ToastUtils.show(DollLiveApplication.getAppContext(), R.string.toast_http_exception);
            // The check keeps unsubscribe from running twice if the subscription has already
            // ended.
            if (!isUnsubscribed()){
                unsubscribe();
            }
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            try {
                Response<?> response = httpException.response();
                // The error body is read once here and reused both for parsing and for the
                // CommonHttpException, since an OkHttp ResponseBody can be consumed only once.
                String errorBody = response.errorBody().string();
                BaseResponse baseResponse = BaseResponse.fromJson(errorBody, Empty.class);
                if (response.code() == 401 && baseResponse != null) {
                    if (baseResponse.getCode() == 105) {
                        // token 已失效, 重新登录
                        ToastUtils.show(DollLiveApplication.getAppContext(), R.string.toast_authorization_expired);
                        AccountManager.getInstance().logout();
                    } else {
                        // A 401 with any code other than 105 is forwarded just like other HTTP
                        // errors.
                        onError(e,new CommonHttpException(response.code(), errorBody, baseResponse.getMsg()));
                    }
                } else {
                    onError(e,new CommonHttpException(response.code(), errorBody, baseResponse != null ? baseResponse.getMsg() : null));
                }
            } catch (Exception ex) {
                // Any failure while reading or parsing the error body, including a null errorBody,
                // ends here, and the subclass gets no CommonHttpException.
                onError(e, null);
            }
        } else if (e instanceof ConnectException || e instanceof TimeoutException || e instanceof SocketTimeoutException
                || e instanceof SocketException || e instanceof UnknownHostException) {
            // These network failures are not forwarded to the subclass; only the toast is shown.
            ToastUtils.show(DollLiveApplication.getAppContext(), R.string.toast_http_exception);
        } else {
            onError(e,null);
        }
    }

    @Override
    public void onNext(T t) {

    }

    /**
     * throwable is always the original error. e is non-null only for HTTP errors whose body could
     * be read; it is null for other exceptions and for unreadable bodies.
     */
    public abstract  void onError(Throwable throwable, CommonHttpException e);
}
