/*
 * Shows a full-screen hongbao rain. showRain sets the layout, shows the dialog, hands the coupon
 * to the HBLayout and starts it, and the dialog closes itself when the layout reports that it has
 * finished.
 */
package com.alreza.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alreza.live.data.bean.Coupon;
import com.alreza.live.mirror.R;
import com.alreza.live.widget.hongbao.HBLayout;

/**
 * 红包雨弹框.
 */
public class HongBaoRainDialog extends Dialog {
    private HBLayout layout;
    private RelativeLayout startLayout;
    private String title;
    private Coupon coupon;

    public HongBaoRainDialog(@NonNull Context context) {
        super(context, R.style.HongBaoAnimDialog);
    }

    public void showRain() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//使dialog占满屏幕
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_hongbaorain);

        // Views are looked up only after the window content is set, because they live in that
        // layout.
        layout = (HBLayout) findViewById(R.id.hongbao_layout);
        startLayout = (RelativeLayout) findViewById(R.id.start_rl);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        show();
        // The coupon is read here, so setCoupon must be called before showRain; a null coupon is
        // passed on as it is.
        layout.setCoupon(getCoupon());
        layout.startReward();

        // The finish callback only dismisses the dialog and tells no caller that the rain ended.
        layout.setListener(new HBLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                dismiss();
            }
        });
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }
}
