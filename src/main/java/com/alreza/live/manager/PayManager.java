/*
 * Runs one recharge purchase for an Activity. createOrder asks the server for an order id, tells
 * the PayListener, and hands the order to the Alipay path (type 1) or the WeChat path (type 0).
 * Each path stores the Purchase under its order id. The Alipay SDK call runs on a worker thread
 * and returns through a main-looper Handler, which either shows a toast or asks the server for the
 * result and passes it to the listener. release should be called when the Activity goes away.
 */
package com.alreza.live.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.ResponseSubscriber;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.AliPayResult;
import com.alreza.live.data.bean.PayResult;
import com.alreza.live.data.bean.Purchase;
import com.alreza.live.data.bean.RechargeType;
import com.alreza.live.data.bean.WechatPayOrder;
import com.alreza.live.mirror.R;

import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

public class PayManager {
    private static final int MSG_ALIPAY_RESULT = 0x0a;
    /**
     * Passing this as shipId selects the plain payment request instead of the ship payment.
     */
    public static final int INVALID_ID = -1;

    private Activity activity;
    private PayListener listener;

    /**
     * Bound to the main looper, so the toasts and the listener calls made from the Alipay result
     * run on the UI thread even though payV2 runs on a worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_RESULT: {
                    PayResultHolder holder = (PayResultHolder) msg.obj;
                    AliPayResult result = holder.result;
                    // Status "6001" shows the canceled toast, "6002" the network-error toast and
                    // "5000" the duplicate-request toast.
                    if (TextUtils.equals("6001", result.getResultStatus())) {
                        ToastUtils.show(activity.getApplicationContext(),
                                R.string.toast_recharge_canceled);
                    } else if (TextUtils.equals("6002", result.getResultStatus())) {
                        ToastUtils.show(activity.getApplicationContext(),
                                R.string.toast_recharge_network_error);
                    } else if (TextUtils.equals("5000", result.getResultStatus())) {
                        ToastUtils.show(activity.getApplicationContext(),
                                R.string.toast_recharge_duplicate_request);
                    } else {
                        // Every other status, success included, goes to queryPayResult, so the
                        // listener receives the server's status for the order rather than the
                        // SDK's.
                        queryPayResult(holder.orderId, purchases.get(holder.orderId));
                    }
                    break;
                }
            }
        }
    };

    /**
     * Filled by createWechatOrder and createAlipayOrder and read back by order id when the Alipay
     * result arrives.
     */
    private Map<Long, Purchase> purchases;
    /**
     * Holds only the subscription from the latest createOrder call, which is the one release
     * cancels.
     */
    private rx.Subscription subscription;

    public PayManager(Activity activity, PayListener listener) {
        this.activity = activity;
        this.listener = listener;
        purchases = new HashMap<>();
    }

    /**
     * A shipId of INVALID_ID calls createPayment(type, purchaseId), and any other value calls
     * createShipPayment with the ship id. The request runs on the io scheduler and its result
     * arrives on the main thread.
     */
    public void createOrder(final RechargeType type, final Purchase purchase, long shipId) {
        subscription = (shipId == INVALID_ID
                ? ApiProvider.getService(VipLotteryApi.class)
                        .createPayment(type.getType(), purchase.getId())
                : ApiProvider.getService(VipLotteryApi.class)
                        .createShipPayment(type.getType(), purchase.getId(), shipId))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Long>() {

                    @Override
                    public void onSuccess(Long orderId) {
                        if (listener != null) {
                            listener.onOrderCreated(orderId);
                        }
                        // The listener hears about the order before the payment channel starts.
                        dispatchOrder(type, purchase, orderId);
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.show(activity.getApplicationContext(),
                                R.string.toast_create_pay_fail);
                    }
                });
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Only types 1 and 0 are handled. For any other type the order is created and reported, but no
     * payment is started.
     */
    private void dispatchOrder(RechargeType type, Purchase purchase, long orderId) {
        if (type.getType() == 1) {
            createAlipayOrder(orderId, purchase);
        } else if (type.getType() == 0) {
            createWechatOrder(orderId, purchase);
        }
    }

    /**
     * A coupon id of 0 uses createWechatOrder, and any other coupon id uses
     * createWechatPrepayOrder. Both paths hand the returned order to WechatManager.pay.
     */
    public void createWechatOrder(long orderId, Purchase purchase) {
        purchases.put(orderId, purchase);
        DataCallback<WechatPayOrder> callback = new DataCallback<WechatPayOrder>() {
            @Override
            public void onSuccess(WechatPayOrder data) {
                WechatManager.getInstance().pay(data);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.show(activity.getApplicationContext(),
                        R.string.toast_submit_pay_fail);
            }
        };
        if (purchase.getCouponId() == 0) {
            ApiManager.getInstance().createWechatOrder(orderId, purchase, callback);
        } else {
            ApiManager.getInstance().createWechatPrepayOrder(orderId, purchase, callback);
        }
    }

    /**
     * This branch is the reverse of the WeChat one: a non-zero coupon id uses createPayUrlOrder,
     * and a zero coupon id uses createAlipayOrder. Both return the pay string that startAlipay
     * passes to the SDK.
     */
    public void createAlipayOrder(final long orderId, final Purchase purchase) {
        purchases.put(orderId, purchase);
        DataCallback<String> payInfoCallback = new DataCallback<String>() {
            @Override
            public void onSuccess(String payInfo) {
                startAlipay(orderId, payInfo);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.show(activity.getApplicationContext(),
                        R.string.toast_submit_pay_fail);
            }
        };
        if (purchase.getCouponId() != 0) {
            ApiManager.getInstance().createPayUrlOrder(orderId,
                    purchase, payInfoCallback);
        } else {
            ApiManager.getInstance().createAlipayOrder(orderId,
                    purchase, payInfoCallback);
        }
    }

    /**
     * PayTask.payV2 blocks until the user finishes, so it runs on a new thread. The result is
     * wrapped with its order id and sent to the handler.
     */
    public void startAlipay(final long orderId, final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Logger.d("Alipay result: " + result.toString());

                AliPayResult aliPayResult = new AliPayResult(result);
                PayResultHolder holder = new PayResultHolder();
                holder.result = aliPayResult;
                holder.orderId = orderId;

                Message msg = handler.obtainMessage();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = holder;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A failed query is reported as status -1 with the same purchase, so the listener always gets
     * one onPayResult per query.
     */
    public void queryPayResult(long orderId, final Purchase purchase) {
        ApiManager.getInstance().queryPayResult(orderId, new DataCallback<PayResult>() {
            @Override
            public void onSuccess(PayResult data) {
                if (listener != null) {
                    listener.onPayResult(data.getStatus(), purchase);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (listener != null) {
                    listener.onPayResult(-1, purchase);
                }
            }
        });

    }

    /**
     * Drops any Alipay result already queued on the handler and cancels the order request. After
     * this, a queued result no longer reaches the Activity.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        unsubscribe();
    }

    /**
     * Carries the SDK result and its order id in one Message object.
     */
    private static class PayResultHolder {
        AliPayResult result;
        long orderId;
    }

    public interface PayListener {
        void onOrderCreated(long orderId);

        void onPayResult(int status, Purchase purchase);
    }
}
