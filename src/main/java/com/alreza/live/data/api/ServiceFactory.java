/*
 * Builds one lazily created Retrofit instance whose OkHttp client stamps every outgoing request
 * with the current user's identity headers and a fixed set of client query parameters, then hands
 * out service proxies from it. Callers get the factory through getInstance and pass an interface
 * such as ApiService to createService. Every proxy it returns shares the same client, timeouts,
 * RxJava call adapter and Gson converter.
 */
package com.alreza.live.data.api;

import android.os.Build;

import com.alreza.live.AppConstants;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.UserInfoManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Service工厂类
 *
 */
class ServiceFactory {

    private Retrofit retrofit;

    /**
     * Runs once, when Holder is first initialized.
     */
    private ServiceFactory() {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS).retryOnConnectionFailure(true)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl.Builder urlBuilder = request.url().newBuilder();

                        // The user is read again on each request, so a login or logout takes
                        // effect on the next call without rebuilding the client.
                        UserInfo info = UserInfoManager.getInstance().getUserInfo();
                        // The token stays empty when there is no user or the user has no token;
                        // user_id stays empty only when there is no user.
                        String token = "";
                        if (info != null && info.getToken() != null) {
                            token = info.getToken();
                        }
                        String user_id = "";
                        if (null != info) {
                            user_id = String.valueOf(info.getId());
                        }
                        // 公共参数附加到每个请求的查询串
                        urlBuilder.addQueryParameter("pltm", "android")
                                .addQueryParameter("pn", "com.alreza.live.mirror")
                                .addQueryParameter("vc", String.valueOf(220))
                                .addQueryParameter("svc", String.valueOf(Build.VERSION.RELEASE))
                                .addQueryParameter("chn", AppConstants.channel);
                        // addQueryParameter appends rather than replaces, so checkAppUpdate, which
                        // already sends pn and vc as query values, ends up with two of each in its
                        // URL.
                        HttpUrl url = urlBuilder.build();
                        Request.Builder requestBuilder = request.newBuilder();
                        // header() replaces any existing header of the same name instead of adding
                        // a second one.
                        requestBuilder.header("X-USER-ID", user_id);
                        requestBuilder.header("X-USER-TOKEN", token);
                        requestBuilder.url(url);
                        // The logging interceptor is added after this one, so it logs the
                        // rewritten request.
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.url("https://api.example"))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Holder defers construction until first use, and JVM class initialization keeps it to a
     * single instance across threads.
     */
    public static ServiceFactory getInstance() {
        return Holder.INSTANCE;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    private static class Holder {
        private static ServiceFactory INSTANCE = new ServiceFactory();
    }
}
