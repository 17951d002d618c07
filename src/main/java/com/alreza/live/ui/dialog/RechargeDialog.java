/*
 * Bottom sheet for a Purchase: it shows the amount and gift text and the price, then lets the user
 * pick one of up to two payment types and reports the choice through OnRechargeTypeSelectListener.
 * onCreate anchors a full-width window at the bottom, binds the views and fills in the purchase
 * text. Callers then use updateAndShow, which replaces the purchase and type list, shows the
 * dialog if it is hidden, and only after that wires the payment rows, which need the views bound
 * during the first show. The current choice lives in the selected flag of the two check image
 * views, and the pay button reads it to find the matching RechargeType. A nested item decoration
 * spaces a two-column RecyclerView grid.
 */
package com.alreza.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.Coupon;
import com.alreza.live.data.bean.Purchase;
import com.alreza.live.data.bean.RechargeType;
import com.alreza.live.mirror.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RechargeDialog extends Dialog {

    /**
     * Throttle window for the close button: after one click passes, further clicks within two
     * seconds are dropped.
     */
    private static final int CLICK_DEBOUNCE_SECONDS = 2;
    private TextView amountView;
    private TextView amountSummaryView;
    private TextView moneyView;
    private View closeButton;

    private List<RechargeType> rechargeTypes;
    private Purchase purchase;

    private TextView couponView;
    private TextView payView;
    private ViewGroup couponLayout;
    private ViewGroup listLayout;
    private RelativeLayout wechatPayLayout;
    private RelativeLayout aliPayLayout;
    private ImageView wechatIcon;
    private ImageView aliIcon;
    private TextView wechatText;
    private TextView aliText;
    private TextView payMoneyView;
    private TextView discountView;
    private ImageView wechatCheck;
    private ImageView aliCheck;
    private List<Coupon> coupons;
    /**
     * Subtracted from the gift amount in the total text and on payment; when it is 0 the discount
     * label is hidden.
     */
    private int discountAmount;
    /**
     * The RechargeType matched on the last pay tap; it is kept between taps.
     */
    private RechargeType selectedType;
    private OnRechargeTypeSelectListener listener;


    public RechargeDialog(@NonNull Context context, Purchase purchase) {
        super(context, R.style.BottomDialog);
        this.purchase = purchase;

    }

    public void setListener(OnRechargeTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge_type);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Zero offsets with BOTTOM gravity pin the window to the bottom edge, and the width is the
        // full screen width in pixels.
        params.y = 0;
        params.x = 0;
        params.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        initViews();

        showPurchaseInfo(purchase);
    }

    private void initViews() {
        amountView = (TextView) findViewById(R.id.amount);
        amountSummaryView = (TextView) findViewById(R.id.amount_summary);
        moneyView = (TextView) findViewById(R.id.money);
        closeButton = findViewById(R.id.btn_close);

        couponView = (TextView) findViewById(R.id.coupon_tv);
        payView = (TextView) findViewById(R.id.order_pay_tv);
        couponLayout = (ViewGroup) findViewById(R.id.quan_rl);
        listLayout = (ViewGroup) findViewById(R.id.list_fl);
        wechatPayLayout = (RelativeLayout) findViewById(R.id.wechat_pay_rl);
        wechatIcon = (ImageView) findViewById(R.id.wechat_iv);
        wechatText = (TextView) findViewById(R.id.wechat_tv);
        wechatCheck = (ImageView) findViewById(R.id.wechat_check);
        aliPayLayout = (RelativeLayout) findViewById(R.id.ali_pay_rl);
        aliIcon = (ImageView) findViewById(R.id.ali_iv);
        aliText = (TextView) findViewById(R.id.ali_tv);
        aliCheck = (ImageView) findViewById(R.id.ali_check);
        payMoneyView = (TextView) findViewById(R.id.pay_money_tv);
        discountView = (TextView) findViewById(R.id.discount_tv);

        // throttleFirst lets the first click through and drops any other click within
        // CLICK_DEBOUNCE_SECONDS, so rapid taps dismiss only once.
        com.jakewharton.rxbinding.view.RxView.clicks(closeButton)
                .throttleFirst(CLICK_DEBOUNCE_SECONDS, TimeUnit.SECONDS)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        dismiss();
                    }
                });
    }

    private void showPurchaseInfo(Purchase purchase) {
        String amountStr;
        String amountSum;
        // 是否有赠币
        if (purchase.getGiftAmount() > 0) {
            // Types 4 and 5 have their own title and summary strings, and type 3 and every other
            // type share the coin strings. For the coin strings the summary gets the sum; for
            // example, 100 coins plus 20 gift gives 120.
            if (purchase.getType() == 4) {
                amountStr = ResourceUtils.getString(R.string.label_recharge_gift_dolls_title, purchase.getCoins(), purchase.getGiftAmount());
                amountSum = ResourceUtils.getString(R.string.label_recharge_gift_dolls_summary, purchase.getCoins(), purchase.getGiftAmount());
            } else if (purchase.getType() == 3) {
                amountStr = ResourceUtils.getString(R.string.label_recharge_gift_coins_title, purchase.getCoins(), purchase.getGiftAmount());
                amountSum = ResourceUtils.getString(R.string.label_recharge_amount_summary, purchase.getCoins() + purchase.getGiftAmount());
            } else if (purchase.getType() == 5) {
                amountStr = ResourceUtils.getString(R.string.label_recharge_gift_credits_title, purchase.getCoins(), purchase.getGiftAmount());
                amountSum = ResourceUtils.getString(R.string.label_recharge_gift_credits_summary, purchase.getCoins(), purchase.getGiftAmount());
            }else {
                amountStr = ResourceUtils.getString(R.string.label_recharge_gift_coins_title, purchase.getCoins(), purchase.getGiftAmount());
                amountSum = ResourceUtils.getString(R.string.label_recharge_amount_summary, purchase.getCoins() + purchase.getGiftAmount());
            }
        } else {
            // Without a gift, the title and summary both use only the coin count.
            amountStr = ResourceUtils.getString(R.string.label_recharge_amount_title, purchase.getCoins());
            amountSum = ResourceUtils.getString(R.string.label_recharge_amount_summary, purchase.getCoins());
        }
        // The null checks let this run from setPurchase before the first show has bound the views;
        // onCreate then repeats it with the stored purchase.
        if (amountView != null) {
            // The title string is parsed as HTML, while the summary is set as plain text.
            amountView.setText(Html.fromHtml(amountStr));
        }
        if (amountSummaryView != null) {
            amountSummaryView.setText(amountSum);
        }
        if (moneyView != null) {
            moneyView.setText(ResourceUtils.getString(R.string.label_purchase_money, this.purchase.getPrice()));
        }
    }

    public void setRechargeTypes(List<RechargeType> rechargeTypes) {
        // When a different, non-empty list is already stored, that old list object is cleared
        // before the new one replaces it, which empties it for anyone else holding it.
        if(this.rechargeTypes != null && this.rechargeTypes != rechargeTypes && this.rechargeTypes.size() > 0){
            this.rechargeTypes.clear();
            this.rechargeTypes = rechargeTypes;
        }else {
            this.rechargeTypes = rechargeTypes;
        }
    }

    /**
     * The order matters: the data is stored first, then show() binds the views on the first call,
     * and setupPayOptions runs last because it touches views that only exist after onCreate.
     */
    public void updateAndShow(Purchase purchase, List<RechargeType> rechargeTypes){
        setPurchase(purchase);
        setRechargeTypes(rechargeTypes);
        onPrepare();
        // Calling this again while the dialog is open refreshes it in place without showing it a
        // second time.
        if(!isShowing()){
            show();
        }
        setupPayOptions();
    }

    private void setPurchase(Purchase purchase) {

        this.purchase = purchase;
        showPurchaseInfo(this.purchase);
    }

    private void onPrepare() {
    }

    private void setupPayOptions() {

        // type 0 is WeChat Pay, type 1 is Alipay
        if (rechargeTypes == null || rechargeTypes.size() == 0) {
            wechatPayLayout.setVisibility(View.GONE);
            aliPayLayout.setVisibility(View.GONE);
        } else if (rechargeTypes.size() == 1) {
            if (rechargeTypes.get(0).getType() == 1) {
                wechatPayLayout.setVisibility(View.GONE);
                aliPayLayout.setVisibility(View.VISIBLE);
            } else if (rechargeTypes.get(0).getType() == 0) {
                aliPayLayout.setVisibility(View.GONE);
                wechatPayLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // With two or more types, both rows are shown, and their labels come from the first
            // two entries depending on which type comes first. If the first entry is neither 0 nor
            // 1, the labels keep their previous text, and any entries past the second are not used
            // for labels.
            wechatPayLayout.setVisibility(View.VISIBLE);
            aliPayLayout.setVisibility(View.VISIBLE);
            if (rechargeTypes.get(0).getType() == 1) {
                aliText.setText(rechargeTypes.get(0).getName());
                aliIcon.setImageResource(R.drawable.ic_pay_alipay_1);

                wechatText.setText(rechargeTypes.get(1).getName());
                wechatIcon.setImageResource(R.drawable.ic_pay_weix_1);
            } else if (rechargeTypes.get(0).getType() == 0) {
                aliText.setText(rechargeTypes.get(1).getName());
                aliIcon.setImageResource(R.drawable.ic_pay_alipay_1);

                wechatText.setText(rechargeTypes.get(0).getName());
                wechatIcon.setImageResource(R.drawable.ic_pay_weix_1);
            }
        }

        // The two row listeners keep the check marks mutually exclusive, so at most one is
        // selected at a time.
        wechatPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliCheck.setSelected(false);
                wechatCheck.setSelected(true);
            }
        });

        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliCheck.setSelected(true);
                wechatCheck.setSelected(false);
            }
        });

        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay button does nothing but toast until a row has been chosen.
                if (!aliCheck.isSelected() && !wechatCheck.isSelected()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.order_please_choose_pay_type), Toast.LENGTH_SHORT).show();
                } else {

                    if (aliCheck.isSelected()) {
                        // Scans the whole list, so if several entries share type 1, the last one
                        // wins.
                        for (int i = 0; i < rechargeTypes.size(); i++) {
                            if (rechargeTypes.get(i).getType() == 1) {
                                selectedType = rechargeTypes.get(i);
                            }
                        }
                        if (listener != null && selectedType != null) {
                            // Changes the shared purchase object before handing it to the
                            // listener; with a discount of 0 the gift amount stays the same.
                            purchase.setGiftAmount(purchase.getGiftAmount() - discountAmount);
                            listener.onTypeSelected(selectedType, purchase);
                        }
                    }
                    // This is a separate if rather than an else, but because the rows keep at most
                    // one check selected, each tap reaches at most one callback.
                    if (wechatCheck.isSelected()) {
                        for (int i = 0; i < rechargeTypes.size(); i++) {
                            if (rechargeTypes.get(i).getType() == 0) {
                                selectedType = rechargeTypes.get(i);
                            }
                        }
                        if (listener != null && selectedType != null) {
                            purchase.setGiftAmount(purchase.getGiftAmount() - discountAmount);
                            listener.onTypeSelected(selectedType, purchase);
                        }
                    }
                }
            }
        });
        // The total is refreshed each time the options are set up, and reflects the current
        // purchase and discount.
        updateTotal();

    }

    private void updateTotal() {
        if (discountAmount == 0) {
            discountView.setVisibility(View.GONE);
        } else {
            discountView.setVisibility(View.VISIBLE);
        }

        // The total shown is giftAmount minus discountAmount, formatted into the string resource.
        String mm = String.format(getContext().getString(R.string.order_money_total), purchase.getGiftAmount() - discountAmount);
        SpannableStringBuilder builder = new SpannableStringBuilder(mm);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_primary_2));//设置颜色
        // Colors everything from character offset 4 to the end; for example, a 10-character text
        // gets characters 4 through 9 in the primary color.
        builder.setSpan(colorSpan, 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payMoneyView.setText(builder);
        discountView.setText(String.format(getContext().getString(R.string.order_discount_total), discountAmount));
    }

    public interface OnRechargeTypeSelectListener {
        void onTypeSelected(RechargeType rechargeType, Purchase purchase);
    }

    /**
     * Spaces a two-column grid. Even positions get main_padding1 on the left and main_padding3 on
     * the right, and odd positions get the reverse, so the outer and inner gaps mirror each other.
     * Every row after the first gets 10dp on top; for example, position 5 is in column 1, row 2,
     * so it gets the top gap, while positions 0 and 1 do not.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            switch (position % 2) {
                case 0:
                    outRect.left = (int) ResourceUtils.getDimension(R.dimen.main_padding1);
                    outRect.right = (int) ResourceUtils.getDimension(R.dimen.main_padding3);
                    break;
                case 1:
                    outRect.left = (int) ResourceUtils.getDimension(R.dimen.main_padding3);
                    outRect.right = (int) ResourceUtils.getDimension(R.dimen.main_padding1);
                    break;
            }
            int top = position / 2;
            if (top > 0) {
                outRect.top = DensityUtils.dp2px(10.0F);
            }
        }
    }
}
