/*
 * Shows one credit-shop item and lets the user spend credit on it. The goods arrive either as full
 * JSON under "goods_detail" or as an id under "goods_id". An id alone triggers loadGoods, and with
 * neither extra the screen closes. Goods of type 0 need a delivery address, which comes from the
 * default recipients, the choose or create screens via onActivityResult, or a re-fetch by id.
 * refreshExchangeButton enables the button only when the user has enough credit and any required
 * address is set. Confirming the dialog runs exchange, which on success lowers the local credit
 * and opens ExchangeResultActivity. Each SyncCall field holds at most one pending request,
 * cancelled before it is replaced and again in onDestroy.
 */
package com.alreza.live.activity.goods;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.b.a;
import com.alreza.live.activity.RecipientsEditActivity;
import com.alreza.live.activity.RecipientsManageActivity;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.SyncCall;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.CreditGoods;
import com.alreza.live.data.bean.Empty;
import com.alreza.live.data.bean.Recipients;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.BannerImageHolder;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.util.JsonUtils;
import com.alreza.live.widget.ConfirmDialog;

import java.util.List;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the choose-existing result apart from the
     * create-new result.
     */
    private static final int REQUEST_CHOOSE_ADDRESS = 119;
    private static final int REQUEST_NEW_ADDRESS = 120;

    private ConvenientBanner banner;
    private TextView titleView;
    private TextView priceView;
    private TextView addressView;
    private TextView detailView;
    private LinearLayout imageContainer;
    private View addressContainer;
    private View expressTips;
    private TextView exchangeButton;

    /**
     * Can be an id-only placeholder until loadGoods succeeds.
     */
    private CreditGoods goods;
    /**
     * Null means no address is set yet; for type 0 goods this keeps the exchange button disabled.
     */
    private Recipients address;
    private SyncCall goodsRequest;
    private SyncCall exchangeRequest;
    private SyncCall<Recipients> addressRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavBar();
        // Must come before handleIntent, since bindGoods and bindAddress write into the view
        // fields.
        bindViews();
        handleIntent(getIntent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    private void initNavBar() {
        TextView left = (TextView) findView(R.id.btn_nav_left);
        left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);

        ((TextView) findView(com.geetest.sdk.R.id.title)).setText(R.string.exchange_title);
        ((TextView) findView(R.id.btn_nav_right)).setVisibility(View.GONE);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String goodsDetail = intent.getStringExtra("goods_detail");
            // -1 marks a missing id extra.
            int goodsId = intent.getIntExtra("goods_id", -1);
            if (!TextUtils.isEmpty(goodsDetail)) {
                goods = JsonUtils.fromJson(goodsDetail, CreditGoods.class);
                bindGoods(goods);
                // Shows the hint in the failure color until an address arrives.
                bindAddress(null);
            } else if (goodsId != -1){
                goods = new CreditGoods();
                goods.id = goodsId;
                loadGoods();
            }
        }
        // If neither extra produced goods, the screen closes instead of showing an empty page.
        if (goods != null) {
            if (goods.type == 0) {
                loadDefaultAddress();
            }
            // The button state is computed now from the current user info and computed again
            // whenever the address or credit changes.
            refreshExchangeButton();
        } else {
            finish();
        }
    }

    private void loadGoods() {
        // Cancels any earlier goods request, so only one is pending at a time.
        if (goodsRequest != null) {
            goodsRequest.cancel();
        }

        goodsRequest = new SyncCall<>(ApiProvider.getInstance().getCreditGoods(goods.id));
        goodsRequest.enqueue(new DataCallback<CreditGoods>() {
            @Override
            public void onSuccess(CreditGoods data) {
                // Replaces the id-only placeholder with the server's goods and binds it to the
                // views.
                goods = data;
                bindGoods(goods);
                refreshExchangeButton();
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure the placeholder stays and only a toast is shown.
                Toast.makeText(GoodsDetailActivity.this, R.string.exchange_goods_detail_failed_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadDefaultAddress() {
        ApiManager.getInstance().loadRecipients(new DataCallback<List<Recipients>>() {
            @Override
            public void onSuccess(List<Recipients> data) {
                // The first recipient marked default is taken. If none is default, or the request
                // fails, the address and the button keep their current state.
                for (Recipients recipients : data) {
                    if (recipients.isDefault()) {
                        address = recipients;
                        bindAddress(address);
                        refreshExchangeButton();
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    private void bindGoods(CreditGoods goods) {
        // The anonymous object's a() returns a new BannerImageHolder on each call, and it is
        // passed together with goods.banners.
        banner.a(new a() {
            @Override
            public Object a() {
                return newHolder();
            }

            public BannerImageHolder newHolder() {
                return new BannerImageHolder();
            }
        }, goods.banners);

        titleView.setText(goods.title);
        // The price is inserted as a string, so the format must take a %s argument.
        String priceFormat = getResources().getString(R.string.integration_price_format);
        priceView.setText(String.format(priceFormat, String.valueOf(goods.price)));

        // The description is rendered as HTML.
        detailView.setText(Html.fromHtml(goods.description));

        // Old images are cleared first, so binding again after loadGoods does not duplicate them.
        imageContainer.removeAllViews();
        for (String imageUrl : this.goods.images) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            // Width is MATCH_PARENT and height WRAP_CONTENT; with adjustViewBounds the height
            // follows the loaded image.
            imageContainer.addView(imageView, new ViewGroup.LayoutParams(-1, -2));
            ImageLoader.loadWithPlaceholder(getBaseContext(), imageView, imageUrl, R.drawable.goods_default);
        }

        // Only type 0 goods show the address area and express tips, matching the address rule in
        // refreshExchangeButton.
        if (this.goods.type != 0) {
            addressContainer.setVisibility(View.GONE);
            expressTips.setVisibility(View.GONE);
        } else {
            addressContainer.setVisibility(View.VISIBLE);
            expressTips.setVisibility(View.VISIBLE);
        }
    }

    private void refreshExchangeButton() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // The credit check comes first and uses a strict less-than. For example, 250 credit
        // against a price of 300 disables the button, while 300 against 300 passes.
        if (userInfo == null || goods == null || userInfo.getCredit() < goods.price) {
            exchangeButton.setText(R.string.exchange_go_invalid);
            exchangeButton.setEnabled(false);
        } else {
            // The missing-address text appears only when the user has enough credit and the goods
            // are type 0.
            if (goods.type == 0 && address == null) {
                exchangeButton.setText(R.string.exchange_go_invalid_no_address);
                exchangeButton.setEnabled(false);
            } else {
                exchangeButton.setText(R.string.exchange_go);
                exchangeButton.setEnabled(true);
            }
        }
    }

    /**
     * A null address shows the hint in the failure color; otherwise the full address is shown in
     * black.
     */
    private void bindAddress(Recipients recipients) {
        if (recipients == null) {
            addressView.setText(R.string.exchange_hint);
            addressView.setTextColor(ResourceUtils.getColor(R.color.text_color_fail));
        } else {
            addressView.setText(recipients.getFullAddress());
            addressView.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
        }
    }

    private void bindViews() {
        banner = (ConvenientBanner) findView(R.id.banner);
        titleView = (TextView) findView(R.id.goods_title);
        priceView = (TextView) findView(R.id.price);

        addressView = (TextView) findView(R.id.address);
        addressContainer = findView(R.id.address_container);
        addressContainer.setOnClickListener(this);

        detailView = (TextView) findView(R.id.detail);
        imageContainer = (LinearLayout) findView(R.id.image_container);
        expressTips = findView(R.id.express_tips);

        exchangeButton = (TextView) findView(R.id.exchange_go);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.address_container:
                // With an address set, this opens the manage screen in choose mode; without one,
                // it opens the editor to create a new address.
                if (address != null) {
                    Intent intent = RecipientsManageActivity.newIntent(getBaseContext(), "com.alreza.live.ACTION_CHOOSE");
                    startActivityForResult(intent, REQUEST_CHOOSE_ADDRESS);
                } else {
                    Intent intent = RecipientsEditActivity.newIntent(
                            getBaseContext(), "com.alreza.live.ACTION_NEW_RECIPIENTS", null, true);
                    startActivityForResult(intent, REQUEST_NEW_ADDRESS);
                }
                break;
            case R.id.exchange_go:
                showExchangeDialog();
                break;
        }
    }

    private void showExchangeDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setLineSpacingExtra(DensityUtils.dpToPxFloat(8.0F));
        // The confirmation text is HTML built from the price and title.
        Spanned message = Html.fromHtml(ResourceUtils.getString(R.string.exchange_alert_msg, new Object[]{String.valueOf(goods.price), goods.title}));
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.exchange_alert_btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exchange();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.exchange_alert_btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void exchange() {
        if (exchangeRequest != null) {
            exchangeRequest.cancel();
        }

        // Sends address id 0 when no address is set, which happens for goods whose type is not 0.
        exchangeRequest = new SyncCall<>(ApiProvider.getInstance().reportEvent(goods.id, address != null ? address.getId() : 0));
        exchangeRequest.enqueue(new DataCallback<Empty>() {
            @Override
            public void onSuccess(Empty data) {
                // The credit is deducted locally before the result screen opens. This activity
                // stays open, so on return the button reflects the new balance.
                deductCredit();
                Intent intent = new Intent(GoodsDetailActivity.this, ExchangeResultActivity.class);
                // Passes the goods as JSON under "goods_detail", the extra ExchangeResultActivity
                // reads.
                intent.putExtra("goods_detail", JsonUtils.toJson(goods));
                startActivity(intent);
            }

            @Override
            public void onFailure(Throwable e) {
                Toast.makeText(GoodsDetailActivity.this, R.string.exchange_failed_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deductCredit() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // Clamped at zero. For example, 200 credit against a price of 300 gives -100, which is
        // stored as 0.
        int credit = userInfo.getCredit() - goods.price;
        if (credit < 0) {
            credit = 0;
        }
        userInfo.setCredit(credit);
        UserInfoManager.getInstance().saveUserInfo(userInfo);
        // The local value is shown at once, and then UserInfoManager is asked to fetch the user
        // info again.
        UserInfoManager.getInstance().fetchUserInfo();
        refreshExchangeButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the choose screen carries the chosen address under "delivery_address".
        // Any other result re-fetches the current address by id.
        if (requestCode == REQUEST_CHOOSE_ADDRESS) {
            if (resultCode == RESULT_OK) {
                address = (Recipients) data.getSerializableExtra("delivery_address");
                bindAddress(address);
                refreshExchangeButton();
            } else {
                loadAddressById();
            }
        } else if (requestCode == REQUEST_NEW_ADDRESS) {
            // data is null when the create screen returns nothing, and then the address stays
            // unchanged.
            if (data != null) {
                Recipients recipients = (Recipients) data.getSerializableExtra("delivery_address");
                if (recipients != null) {
                    address = recipients;
                    bindAddress(address);
                    refreshExchangeButton();
                }
            }
        }
    }

    private void loadAddressById() {
        // With no address yet, the code goes straight to the default lookup.
        if (address != null) {
            if (addressRequest != null) {
                addressRequest.cancel();
            }

            addressRequest = new SyncCall<>(ApiProvider.getInstance().getRecipient(address.getId()));
            addressRequest.enqueue(new DataCallback<Recipients>() {
                @Override
                public void onSuccess(Recipients data) {
                    address = data;
                    bindAddress(address);
                    refreshExchangeButton();
                }

                @Override
                public void onFailure(Throwable e) {
                    // On failure the address is cleared and the button is disabled before a
                    // default address is looked up.
                    address = null;
                    bindAddress(address);
                    refreshExchangeButton();
                    loadDefaultAddress();
                }
            });
        } else {
            loadDefaultAddress();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels and clears each pending request before the base class handles destroy.
        if (goodsRequest != null) {
            goodsRequest.cancel();
            goodsRequest = null;
        }

        if (exchangeRequest != null) {
            exchangeRequest.cancel();
            exchangeRequest = null;
        }

        if (addressRequest != null) {
            addressRequest.cancel();
            addressRequest = null;
        }
        super.onDestroy();
    }
}
