/*
 * Hosts a rain view and an opening view and plays a reward sequence for the coupon given to
 * setCoupon. startReward picks one of two paths by coupon type: type 7 shows a NothingWonDialog
 * after one second, and any other type reveals the opening view after half a second and lets it
 * run its animation. Both paths end in onHongbaoDone, which stops the rain and notifies the
 * OnFinishListener. Calls must come on a thread with a Looper, since the delays use a new Handler.
 */
package com.alreza.live.widget.hongbao;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alreza.live.data.bean.Coupon;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.dialog.NothingWonDialog;

public class HBLayout extends RelativeLayout {
    private HBRainView rainView;
    private HBOpenView openView;
    private OnFinishListener listener;
    private Coupon coupon;
    private Context context;

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public HBLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HBLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HBLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_hongbao, this);

        rainView = (HBRainView) view.findViewById(R.id.hb_view);
        openView = (HBOpenView) view.findViewById(R.id.hb_open_view);
        // Hidden until startReward's delayed task reveals it.
        openView.setVisibility(View.INVISIBLE);

        // Links the end of the opening animation to onHongbaoDone, so the non-type-7 path finishes
        // with no further outside call.
        openView.setListener(new HBOpenView.OnOpenEndListener() {
            @Override
            public void onOpenEnd() {
                onHongbaoDone();
            }
        });
    }

    public void startReward(){
        // Without an earlier setCoupon call nothing happens, not even onHongbaoDone.
        if (null != coupon) {
            if (coupon.getType() == 7) {
                // getLocalType must not be null, since equals is called on it; only the
                // "hongbaoyu" local type starts the rain, and the dialog or opening view follows
                // either way.
                if (coupon.getLocalType().equals("hongbaoyu")) {
                    rainView.setVisibility(View.VISIBLE);
                    rainView.start();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final NothingWonDialog dialog = new NothingWonDialog(getContext());
                        dialog.setCouponName(coupon.getPlayerName());
                        dialog.setListener(new NothingWonDialog.CouponDismissListener() {
                            @Override
                            public void onFinished() {
                                // onHongbaoDone runs before dismiss, so the finish listener fires
                                // while the dialog is still showing.
                                onHongbaoDone();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }, 1000L);

            } else {
                if (coupon.getLocalType().equals("hongbaoyu")) {
                    rainView.setVisibility(View.VISIBLE);
                    rainView.start();
                }

                // make visible after rain start
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openView.setVisibility(View.VISIBLE);
                        // The coupon field is read when the task runs, 500 ms after startReward,
                        // not when it was posted.
                        openView.setUserName(coupon.getPlayerName());
                        openView.startOpen();
                    }
                }, 500L);
            }
        }
    }


    /**
     * 结束红包动画
     */
    public void onHongbaoDone() {
        // Stops the rain even on paths where it never started.
        rainView.stop();
        if (null != listener) {
            listener.onFinish();
        }
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
        // Forwarded so the opening view can show this coupon's data without loading it by id.
        openView.setCoupon(coupon);
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
