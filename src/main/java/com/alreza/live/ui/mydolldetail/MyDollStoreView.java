/*
 * Builds a vertical panel for a doll held in storage, showing its count, its deposit status and
 * the coin amount it can be exchanged for. A button asks for confirmation and then sends the
 * exchange request. The request runs on an io thread and delivers its response on the main thread.
 * The ConvertListener is notified only when the response reports success. The owner should call
 * unsubscribe when the view goes away so that a pending request stops delivering to it.
 */
package com.alreza.live.ui.mydolldetail;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Empty;
import com.alreza.live.data.bean.MyDollDetail;
import com.alreza.live.data.bean.MyDollDetailInfo;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.mirror.R;
import com.alreza.live.widget.ConfirmDialog;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyDollStoreView extends LinearLayout {

    /**
     * May be null; the success path checks it before calling.
     */
    private ConvertListener listener;
    /**
     * Identifies the stored doll in the exchange request and is set once in the constructor.
     */
    private long myDollId;
    /**
     * Holds the latest exchange request so unsubscribe can cancel it; each convert call overwrites
     * it.
     */
    private Subscription subscription;

    public MyDollStoreView(Context context, MyDollDetail detail, long myDollId, ConvertListener listener) {
        super(context);
        this.myDollId = myDollId;
        this.listener = listener;
        this.setOrientation(VERTICAL);
        bindDetail(detail);
    }

    private void bindDetail(final MyDollDetail detail) {
        MyDollDetailInfo info = detail.getDetailInfo();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_doll_detail_store, this);
        ((TextView) findViewById(R.id.layout_mdds_count)).setText(String.valueOf(info.getCount()));

        TextView statusTv = (TextView) findViewById(R.id.layout_mdds_status);
        // Privilege 0 shows deposit days against valid days. Any other value shows deposit days
        // alone, with an icon only for 1 or 2, so a value of 3 gets the second text and no icon.
        if (info.getPrivilege() == 0) {
            statusTv.setText(ResourceUtils.getString(R.string.my_doll_detail_status1,
                    String.valueOf(info.getDepositDays()),
                    String.valueOf(info.getValidDays())));
        } else {
            statusTv.setText(ResourceUtils.getString(R.string.my_doll_detail_status2,
                    String.valueOf(info.getDepositDays())));
            if (info.getPrivilege() == 1) {
                // With intrinsic bounds the icon keeps its natural size, unlike the coin icon
                // below, whose bounds are fixed at 15dp.
                statusTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_vip), null, null, null);
            } else if (info.getPrivilege() == 2) {
                statusTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_svip), null, null, null);
            }
        }

        TextView convertTv = (TextView) findViewById(R.id.layout_mdds_convert_price);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_home_coin);
        drawable.setBounds(0, 0, DensityUtils.dp2px(15), DensityUtils.dp2px(15));
        convertTv.setCompoundDrawables(drawable, null, null, null);
        convertTv.setCompoundDrawablePadding(DensityUtils.dp2px(5));
        convertTv.setText(String.valueOf(info.getExchangeAmount()));
        ((TextView) findViewById(R.id.layout_mdds_convert_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // detail is final so the click handler can pass it to the dialog.
                showConvertDialog(detail);
            }
        });
    }

    private void showConvertDialog(final MyDollDetail detail) {
        MyDollDetailInfo info = detail.getDetailInfo();
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        // Touching outside does not close the dialog, so the user must choose cancel or convert.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.my_doll_detail_convert_title);
        // The message puts the doll's title and its coin amount, for example 120, into the content
        // string.
        dialog.setMessage(ResourceUtils.getString(R.string.my_doll_detail_convert_content,
                info.getTitle(), String.valueOf(info.getExchangeAmount())));
        dialog.setNegativeButton(R.string.my_doll_detail_btn_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveButton(R.string.my_doll_detail_btn_convert, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                // The dialog is dismissed before the request starts, so its convert button cannot
                // be pressed again.
                dialog.dismiss();
                convert();
            }
        });
        dialog.show();
    }


    public void convert() {
        VipLotteryApi api = ApiProvider.getService(VipLotteryApi.class);
        // The call is subscribed on the io scheduler and observed on the main thread, so the
        // listener runs on the UI thread.
        subscription = api.exchangeDoll(myDollId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Empty>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getContext(), R.string.exchange_failed_toast);
                    }

                    @Override
                    public void onNext(BaseResponse<Empty> response) {
                        // A response that is not successful leads to no action; the listener is
                        // called only when isSuccess is true.
                        handleResponse(response);
                    }

                    public void handleResponse(BaseResponse<Empty> response) {
                        if (response.isSuccess()) {
                            if (listener != null) {
                                listener.onConvertSuccess();
                            }
                        }
                    }
                });
    }

    /**
     * The field is cleared after cancelling, so a second call does nothing.
     */
    public void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Implemented by the owner to react when an exchange succeeds.
     */
    public interface ConvertListener {
        void onConvertSuccess();
    }

}
