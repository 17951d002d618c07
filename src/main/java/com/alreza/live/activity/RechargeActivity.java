/*
 * Shows a recharge screen with a banner and three card grids built from one server response, and
 * runs the payment flow for a tapped card. Once the views are set up, loadRechargeData fetches the
 * data and hands the same purchase list to three bind methods, and each one filters out its own
 * group. A tap fetches the payment types and opens OrderActivity for a result. onActivityResult
 * passes the returned status to handlePayResult, which shows feedback, tracks the outcome and, on
 * success, reloads the cards. A success also sets rechargeSucceeded, which both exit paths turn
 * into RESULT_OK for the caller.
 */
package com.alreza.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.Purchase;
import com.alreza.live.data.bean.Recharge;
import com.alreza.live.data.bean.RechargeType;
import com.alreza.live.event.FlagPair;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.EventTracker;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.RechargeCardAdapter;
import com.alreza.live.ui.dialog.AddCoinsFailDialog;
import com.alreza.live.ui.dialog.RechargeDialog;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.ItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_ROOM_ID = "room_id";

    /**
     * onActivityResult compares against this code to tell the order screen's reply apart from
     * other results, so startOrder and onActivityResult must both use this constant.
     */
    private static final int ORDER_REQUEST_CODE = 9527;

    /**
     * Each span count goes both to its grid's GridLayoutManager and to its GridSpacingDecoration,
     * so the two values must stay the same or the edge margins land on the wrong columns.
     */
    private static final int GIFT_SPAN_COUNT = 3;
    private static final int VIP_SPAN_COUNT = 2;
    private static final int AMOUNT_SPAN_COUNT = 2;

    private LoadingPage loadingPage;

    private ImageView bannerView;

    private RecyclerView giftList;

    private RechargeCardAdapter giftAdapter;

    private RecyclerView vipList;

    private RechargeCardAdapter vipAdapter;

    private RecyclerView amountList;

    private RechargeCardAdapter amountAdapter;
    private String from;
    private int roomId;

    /**
     * Set only when a payment comes back with status 2. Both the back button and the nav-left
     * button read it to return RESULT_OK; otherwise the caller gets the default result.
     */
    private boolean rechargeSucceeded;

    /**
     * roomId is read back with a default of -1 when the extra is missing, and from may be null if
     * null is passed here.
     */
    public static Intent createIntent(Context cxt, String from, int roomId) {
        Intent intent = new Intent(cxt, RechargeActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntentData();
        initTitleBar();
        initViews();
        // Must run after initViews, because the load callback uses loadingPage, the adapters and
        // the RecyclerViews that initViews assigns.
        loadRechargeData();
        EventTracker.trackEnterRecharge(this, from, roomId);
    }

    private void parseIntentData() {
        from = getIntent().getStringExtra(EXTRA_FROM);
        roomId = getIntent().getIntExtra(EXTRA_ROOM_ID, -1);
    }

    private void initTitleBar() {
        TextView leftBtn = (TextView) findView(R.id.btn_nav_left);
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView title = (TextView) findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.title_recharge);

        TextView rightBtn = (TextView) findView(R.id.btn_nav_right);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.title_recharge_record);
        rightBtn.setOnClickListener(this);
    }

    private void initViews() {
        loadingPage = (LoadingPage) findView(R.id.loading_page);
        bannerView = (ImageView) findView(R.id.banner);
        giftList = (RecyclerView) findView(R.id.gift_list);
        vipList = (RecyclerView) findView(R.id.vip_list);
        amountList = (RecyclerView) findView(R.id.amount_list);

        initGiftList();
        initVipList();
        initAmountList();

        // The loading page's callback acts as a retry: any result it reports starts a full reload,
        // and the result value itself is ignored.
        loadingPage.setCallback(new LoadingPage.ResultCallback() {
            @Override
            public void onResult(LoadingPage.LoadResult result) {
                loadRechargeData();
            }
        });
    }

    private void initGiftList() {
        giftAdapter = new RechargeCardAdapter(getBaseContext());
        giftAdapter.setItemClickListener(giftClickListener);

        giftList.setLayoutManager(new GridLayoutManager(getBaseContext(), GIFT_SPAN_COUNT));
        giftList.setAdapter(giftAdapter);
        giftList.addItemDecoration(new GridSpacingDecoration(GIFT_SPAN_COUNT));
        // With nested scrolling turned off, the grid does not dispatch its scroll to a
        // nested-scrolling parent.
        giftList.setNestedScrollingEnabled(false);
    }

    private void initVipList() {
        vipAdapter = new RechargeCardAdapter(getBaseContext());
        vipAdapter.setItemClickListener(vipClickListener);

        vipList.setLayoutManager(new GridLayoutManager(getBaseContext(), VIP_SPAN_COUNT));
        vipList.setAdapter(vipAdapter);
        vipList.addItemDecoration(new GridSpacingDecoration(VIP_SPAN_COUNT));
        vipList.setNestedScrollingEnabled(false);
    }

    private void initAmountList() {
        amountAdapter = new RechargeCardAdapter(getBaseContext());
        amountAdapter.setItemClickListener(amountClickListener);

        amountList.setLayoutManager(new GridLayoutManager(getBaseContext(), AMOUNT_SPAN_COUNT));
        amountList.setAdapter(amountAdapter);
        amountList.addItemDecoration(new GridSpacingDecoration(AMOUNT_SPAN_COUNT));
        amountList.setNestedScrollingEnabled(false);
    }

    /**
     * Called at creation, on retry from the loading page, and after a successful payment. Every
     * call shows the loading state first, then either binds all three grids or hides them behind
     * an empty or error result.
     */
    private void loadRechargeData() {
        loadingPage.showLoading();
        ApiManager.getInstance().loadRechargeInfo(new DataCallback<Recharge>() {
            @Override
            public void onSuccess(Recharge data) {
                // The banner is updated before the empty check, so it reflects headerImage even
                // when there are no purchases.
                showBanner(data);
                // An empty purchase list hides all three grids and shows the NO_DATA state with
                // the no-recharge hint. A later retry through the loading page calls this method
                // again.
                if (data.purchases.size() == 0) {
                    giftList.setVisibility(View.GONE);
                    vipList.setVisibility(View.GONE);
                    amountList.setVisibility(View.GONE);
                    loadingPage.showResult(LoadingPage.LoadResult.NO_DATA, ResourceUtils.getString(R.string.tips_no_recharge_type), "", 0);
                } else {
                    bindGiftList(data.purchases);
                    bindVipList(data.purchases);
                    bindAmountList(data.purchases);
                    loadingPage.hideLoading();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Connectivity is checked when the failure arrives. Being offline shows
                // NETWORK_ERROR, and any other failure shows REQUEST_FAIL.
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    loadingPage.showResultFor(LoadingPage.LoadResult.NETWORK_ERROR);
                } else {
                    loadingPage.showResultFor(LoadingPage.LoadResult.REQUEST_FAIL);
                }

                // The grids are hidden so that cards from an earlier successful load do not stay
                // visible under the error page.
                giftList.setVisibility(View.GONE);
                vipList.setVisibility(View.GONE);
                amountList.setVisibility(View.GONE);
            }
        });
    }


    private void showBanner(Recharge recharge) {
        // A null or empty URL clears the image, so a banner from a previous load is not kept.
        if (TextUtils.isEmpty(recharge.headerImage)) {
            bannerView.setImageDrawable(null);
        } else {
            ImageLoader.loadWithPlaceholder(this, bannerView, recharge.headerImage, 0);
        }

    }


    private void bindGiftList(List<Purchase> types) {
        // Only purchases whose group is 1 reach the gift grid, and replaceAll puts them in place
        // of whatever the adapter held before.
        List<Purchase> giftPurchases = filterByGroup(types, 1);
        giftAdapter.replaceAll(giftPurchases);
        giftList.setVisibility(View.VISIBLE);
    }

    private void bindVipList(List<Purchase> types) {
        List<Purchase> vipTypes = filterByGroup(types, 2);
        vipAdapter.replaceAll(vipTypes);
        vipList.setVisibility(View.VISIBLE);
    }

    private void bindAmountList(List<Purchase> types) {
        // The amount grid collects group 3 first and then appends every purchase whose group is
        // not 1, 2 or 3, each part in server order. For example, groups [3, 5, 1, 3] give the
        // cards for the first 3, the second 3, then 5.
        List<Purchase> typesAmount = filterByGroup(types, 3);

        // purchases outside the known groups also go to the amount list
        for (int i = 0; i < types.size(); i++) {
            Purchase type = types.get(i);
            if (type.getGroup() == 1 || type.getGroup() == 2 || type.getGroup() == 3) {
                continue;
            } else {
                typesAmount.add(type);
            }
        }
        amountAdapter.replaceAll(typesAmount);
        amountList.setVisibility(View.VISIBLE);
    }

    private List<Purchase> filterByTypes(List<Purchase> types, List<Integer> invalid) {
        List<Purchase> filtered = new ArrayList<>();

        for (int i = 0; i < types.size(); i++) {
            Purchase type = types.get(i);
            if (invalid.contains(type.getType())) {
                filtered.add(type);
            }
        }

        return filtered;
    }

    /**
     * Builds a new list that keeps the input order, and returns an empty list when nothing
     * matches. Because the list is new, bindAmountList can append to it without touching the
     * server data.
     */
    private List<Purchase> filterByGroup(List<Purchase> types, int group) {
        List<Purchase> filtered = new ArrayList<>();

        for (int i = 0; i < types.size(); i++) {
            Purchase type = types.get(i);
            if (type.getGroup() == group) {
                filtered.add(type);
            }
        }

        return filtered;
    }

    /**
     * Each listener looks up its item in its own adapter, so position counts within that grid's
     * filtered list and not within data.purchases.
     */
    private ItemClickListener giftClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {
            Purchase purchase = (Purchase) giftAdapter.getItem(position);
            startOrder(purchase);
        }
    };

    private ItemClickListener vipClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {
            Purchase purchase = (Purchase) vipAdapter.getItem(position);
            startOrder(purchase);
        }
    };

    private ItemClickListener amountClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {
            Purchase purchase = (Purchase) amountAdapter.getItem(position);
            startOrder(purchase);
        }
    };

    /**
     * Fetches the payment types again on every tap, then opens OrderActivity for a result with the
     * purchase and the types in the bundle. If the fetch fails, a toast is shown and no order
     * screen opens. The purchase is final so the callback can capture it.
     */
    private void startOrder(final Purchase purchase) {
        ApiManager.getInstance().loadRechargeTypes(new DataCallback<List<RechargeType>>() {
            @Override
            public void onSuccess(List<RechargeType> types) {
                Intent intent = new Intent(RechargeActivity.this, OrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Purchase", purchase);
                bundle.putSerializable("Type", (Serializable) types);
                bundle.putInt("coupon_type", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, ORDER_REQUEST_CODE);
            }

            @Override
            public void onFailure(Throwable e) {
                Toast.makeText(RechargeActivity.this, R.string.recharge_get_types_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the order screen that carries data is handled, so backing
        // out of OrderActivity does nothing here. A missing status reads as -1, which matches no
        // case in handlePayResult.
        if (requestCode == ORDER_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                int status = data.getIntExtra("status", -1);
                Purchase purchase = (Purchase) data.getSerializableExtra("purchase");
                handlePayResult(status, purchase);
            }
        }
    }

    private RechargeDialog loadingDialog;

    /**
     * The dismiss is wrapped in a try and any exception is swallowed. The field is cleared only
     * when dismiss returns normally.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps the order status to user feedback and a tracking label, always using the purchase's
     * price. Statuses not listed here, such as -1 or 3, produce neither feedback nor tracking.
     */
    private void handlePayResult(int status, Purchase purchase) {
        switch (status) {
            case 0:
                ToastUtils.show(getBaseContext(), R.string.toast_recharge_waiting);
                EventTracker.trackRechargeResult(this, from, roomId, purchase.getPrice(), "waiting_submit");
                break;

            case 1:
                ToastUtils.show(getBaseContext(), R.string.toast_recharge_submitted);
                EventTracker.trackRechargeResult(this, from, roomId, purchase.getPrice(), "submitted");
                break;

            case 2:
                // A success posts a FlagPair(false) event for EventBus subscribers, shows the
                // reward screen, reloads the cards, records the outcome and marks the screen so
                // that leaving it returns RESULT_OK.
                EventBus.getDefault().post(new FlagPair(false));
                showRewardDialog(purchase);
                loadRechargeData();
                EventTracker.trackRechargeResult(this, from, roomId, purchase.getPrice(), "success");
                rechargeSucceeded = true;
                break;

            case 4:
                // A failure shows an AddCoinsFailDialog titled with the failure label. It is
                // non-cancelable and ignores outside touches, so the dialog itself has to close
                // it.
                showProgressDialog(ResourceUtils.getString(R.string.label_recharge_fail));
                EventTracker.trackRechargeResult(this, from, roomId, purchase.getPrice(), "fail");
                break;

            case 8:
                ToastUtils.show(getBaseContext(), R.string.toast_recharge_canceled);
                EventTracker.trackRechargeResult(this, from, roomId, purchase.getPrice(), "cancel");
                break;
        }
    }

    private void showRewardDialog(Purchase purchase) {
        // The reward is shown in a separate DialogActivity that carries the purchase's prop list,
        // and it is started in a new task because of FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("dialog_typ", 2);
        intent.putExtra("reward_title", getString(R.string.label_recharge_success));
        intent.putExtra("reward_props", (Serializable) purchase.getPropList());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private AddCoinsFailDialog failDialog;

    private void showProgressDialog(String message) {
        AddCoinsFailDialog dialog = new AddCoinsFailDialog(this);
        failDialog = dialog;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(message);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nav_left:
                // Follows the same rule as onBackPressed, so the caller sees RESULT_OK after a
                // success whichever way the user leaves.
                if (rechargeSucceeded) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;

            case R.id.btn_nav_right:
                startActivity(RechargeRecordActivity.createIntent(getBaseContext()));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (rechargeSucceeded) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed before super.onDestroy, because a dialog still showing when its
        // activity is destroyed leaks its window.
        dismissLoadingDialog();
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Spacing for every grid: 10dp below each card, 5dp between neighbours and 10dp at the outer
     * edges. With 3 spans, position 4 is column 1 and gets 5dp on both sides, while position 3 is
     * column 0 and gets 10dp on the left. With one span, only the left side widens to 10dp.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount = 2;

        public GridSpacingDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column is derived from the layout position, which assumes every item takes
            // exactly one span.
            int position = parent.getChildLayoutPosition(view);
            int column = position % spanCount;

            outRect.bottom = DensityUtils.dp2px(10);
            outRect.left = DensityUtils.dp2px(5);
            outRect.right = DensityUtils.dp2px(5);

            if (column == 0) {
                outRect.left = DensityUtils.dp2px(10);
            } else if (column == spanCount - 1) {
                outRect.right = DensityUtils.dp2px(10);
            }
        }
    }
}
