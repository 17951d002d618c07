/*
 * Shows a recipient address and a refreshable list of doll orders, lets the user check orders for
 * physical shipping, and submits the checked orders. Every change to the checks ends in
 * refreshSummary, which counts orders through getDollCount, syncs the select-all box, drops gift
 * checks when too few orders are chosen, and sets the confirm button and postage tip. The minimum
 * and free thresholds come from the recipient's express fee info once requestExpressFee has filled
 * it in, and fall back to the defaults until then. Confirming below the free count submits at once
 * and then opens a postage purchase. At or above it, a dialog asks first, and success navigates to
 * the express list.
 */
package com.alreza.live.ui.delivery;

import com.alreza.live.AppConstants;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alreza.live.activity.BrowserActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.ResponseSubscriber;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.DeliveryParams;
import com.alreza.live.data.bean.DeliveryResult;
import com.alreza.live.data.bean.DollDeliveryType;
import com.alreza.live.data.bean.ExpressFeeInfo;
import com.alreza.live.data.bean.MyDollOrder;
import com.alreza.live.data.bean.MyDollOrderPage;
import com.alreza.live.data.bean.Purchase;
import com.alreza.live.data.bean.RechargeType;
import com.alreza.live.data.bean.Recipients;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.DeliveryAdapter;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.ui.refreshlist.RefreshPager;
import com.alreza.live.util.NumberParser;
import com.alreza.live.widget.ConfirmDialog;
import com.alreza.live.widget.list.ItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhysicalPage extends LinearLayout implements View.OnClickListener {
  /**
   * Fallbacks returned by getMinCount and getFreeCount while the recipient has no express fee
   * info.
   */
  private static final int MIN_COUNT_DEFAULT = 2;
  private static final int FREE_COUNT_DEFAULT = 3;

  /**
   * The current shipping address. requestExpressFee fills its expressFeeInfo in place, and that
   * info then supplies the min and free thresholds.
   */
  private Recipients recipients;
  private View modifyAddressView;
  private TextView nameText;
  private TextView phoneText;
  private TextView addressText;
  private TextView tipsText;
  private RefreshListView2 listView;
  private CheckBox selectAllBox;
  private TextView confirmButton;
  private OrderListHelper orderHelper;
  private TextView postageTipText;
  /**
   * Both subscriptions are kept so a new request can cancel the previous one and release can
   * cancel both.
   */
  private Subscription deliverySubscription;
  private Subscription expressFeeSubscription;
  /**
   * Checked non-gift count cached by the last refreshSummary; confirmDelivery and the submit
   * success handler read it instead of recounting.
   */
  private int checkedCount;
  private DeliveryCallback callback;
  private View tipsContainer;

  public PhysicalPage(Context context) {
    this(context, null);
  }

  public PhysicalPage(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PhysicalPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.layout_delivery_real, this);

    listView = (RefreshListView2) findViewById(R.id.refresh_list_view);
    View listContainer = listView.findViewById(R.id.list_container);
    listContainer.setBackground(getResources().getDrawable(R.color.white));

    modifyAddressView = findViewById(R.id.modify_address_item);
    nameText = (TextView) findViewById(R.id.name);
    phoneText = (TextView) findViewById(R.id.phone);
    addressText = (TextView) findViewById(R.id.address);
    confirmButton = (TextView) findViewById(R.id.btn_confirm);
    postageTipText = (TextView) findViewById(R.id.postage_tip);
    tipsText = (TextView) findViewById(R.id.tips);
    tipsContainer = findViewById(R.id.tips_container);
    tipsContainer.setVisibility(GONE);

    tipsText.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    modifyAddressView.setOnClickListener(this);
    orderHelper = new OrderListHelper(2, DollDeliveryType.DELIVERY_PHYSICAL);
    // Gift orders toggle only once the checked non-gift count reaches the minimum: with min 2 and
    // one normal order checked, tapping a gift shows a toast instead. Non-gift orders toggle
    // freely, and refreshSummary then unchecks gifts if the count has fallen below the minimum.
    orderHelper.setItemClickListener(new ItemClickListener() {
      @Override public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        DeliveryAdapter adapter = orderHelper.getAdapter();
        MyDollOrder order = adapter.getItem(position);
        if (order.isGift()) {
          DollCount dollCount = getDollCount();
          if (dollCount.checkedCount >= getMinCount()) {
            order.setChecked(!order.isChecked());
          } else {
            ToastUtils.show(getContext(),
                ResourceUtils.getString(R.string.toast_delivery_dolls_not_enought_with_gift,
                    getMinCount()));
          }
        } else {
          order.setChecked(!order.isChecked());
        }
        adapter.notifyDataSetChanged();
        refreshSummary();
      }
    });
    // Every load the helper reports clears all checks, so selections never carry across a reload.
    // The tips bar appears only for a page with non-empty HTML tips.
    orderHelper.setPageCallback(new RefreshPager.PageCallback<MyDollOrderPage>() {
      @Override public void onLoaded(MyDollOrderPage data) {
        uncheckAllOrders();
        if (data != null && !TextUtils.isEmpty(data.tips)) {
          tipsText.setText(Html.fromHtml(data.tips));
          tipsContainer.setVisibility(VISIBLE);
        } else {
          tipsContainer.setVisibility(GONE);
        }
      }
    });
    listView.setRefreshHandler(orderHelper);

    selectAllBox = (CheckBox) findViewById(R.id.select_all);
    // A click that leaves the box unchecked clears every order. Checking is handled by the change
    // listener below, so refreshSummary's programmatic setChecked(true) also runs checkAllOrders,
    // while its setChecked(false) leaves existing checks alone.
    selectAllBox.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (!selectAllBox.isChecked()) {
          uncheckAllOrders();
        }
      }
    });
    // This listener fires only when the checked state actually changes, which ends the
    // checkAllOrders to refreshSummary to setChecked(true) cycle after one pass.
    selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          checkAllOrders();
        }
      }
    });
    // recipients has not been assigned yet during construction, so this call blanks the three
    // address labels.
    setRecipients(recipients);
  }

  public void setDeliveryCallback(DeliveryCallback callback) {
    this.callback = callback;
  }

  /**
   * A non-null recipient is shown and the summary is recomputed with its thresholds. Fee info is
   * fetched only when the recipient lacks it. A null recipient blanks the labels and leaves the
   * summary as it was.
   */
  public void setRecipients(Recipients recipients) {
    this.recipients = recipients;
    if (recipients != null) {
      nameText.setText(recipients.getName());
      phoneText.setText(NumberParser.formatPhone(recipients.getPhone()));
      addressText.setText(recipients.getFullAddress());
      refreshSummary();
    } else {
      nameText.setText("");
      phoneText.setText("");
      addressText.setText("");
    }

    if (this.recipients != null && this.recipients.expressFeeInfo == null) {
      requestExpressFee(this.recipients.getId());
    }
  }

  private void cancelExpressFeeRequest() {
    if (expressFeeSubscription != null) {
      expressFeeSubscription.unsubscribe();
      expressFeeSubscription = null;
    }
  }

  /**
   * Any pending fee request is cancelled first, so only the latest response is applied. On success
   * the result is stored on the recipient, which switches getMinCount and getFreeCount from the
   * defaults to server values, and the summary is redrawn. Errors are ignored, so the defaults
   * stay in force.
   */
  private void requestExpressFee(int addressId) {
    cancelExpressFeeRequest();
    expressFeeSubscription = ApiProvider
        .getService(VipLotteryApi.class)
        .getExpressFee(addressId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseSubscriber<ExpressFeeInfo>() {
          @Override public void onSuccess(ExpressFeeInfo data) {
            recipients.expressFeeInfo = data;
            refreshSummary();
          }

          @Override public void onError(Throwable e) {
          }
        });
  }

  /**
   * Clears the check on every loaded order, gifts included, then redraws the list and summary.
   */
  private void uncheckAllOrders() {
    int totalCount = orderHelper.getAdapter().getItemCount();
    for (int i = 0; i < totalCount; i++) {
      MyDollOrder order = orderHelper.getAdapter().getItem(i);
      order.setChecked(false);
    }
    orderHelper.getAdapter().notifyDataSetChanged();
    refreshSummary();
  }

  /**
   * Checks every non-gift order, counting all of them rather than those already checked. For
   * example, with one normal order, one gift and min 2, only the normal order ends up checked, and
   * refreshSummary then shows the disabled button.
   */
  private void checkAllOrders() {
    int totalCount = orderHelper.getAdapter().getItemCount();
    int normalDollCount = 0;
    for (int i = 0; i < totalCount; i++) {
      MyDollOrder order = orderHelper.getAdapter().getItem(i);
      if (!order.isGift()) {
        order.setChecked(true);
        normalDollCount++;
      }
    }

    // 加上赠送的，如果满足截止线
    if (normalDollCount >= getMinCount()) {
      for (int i = 0; i < totalCount; i++) {
        MyDollOrder order = orderHelper.getAdapter().getItem(i);
        if (order.isGift()) {
          order.setChecked(true);
        }
      }
    }
    orderHelper.getAdapter().notifyDataSetChanged();
    refreshSummary();
  }

  /**
   * Walks every adapter item. normalCount counts non-gift orders, checkedCount counts only checked
   * non-gift orders, and giftCount counts gifts whether checked or not, so checked gifts never
   * count toward the thresholds.
   */
  private DollCount getDollCount() {
    DollCount count = new DollCount();
    int totalCount = orderHelper.getAdapter().getItemCount();
    for (int i = 0; i < totalCount; i++) {
      MyDollOrder order = orderHelper.getAdapter().getItem(i);
      if (!order.isGift()) {
        count.normalCount++;
        if (order.isChecked()) {
          count.checkedCount++;
        }
      } else {
        count.giftCount++;
      }
    }
    return count;
  }

  private void uncheckGiftOrders(DollCount dollCount) {
    DeliveryAdapter adapter = orderHelper.getAdapter();
    int totalCount = adapter.getItemCount();
    for (int i = 0; i < totalCount; i++) {
      MyDollOrder order = adapter.getItem(i);
      if (order.isGift()) {
        order.setChecked(false);
      }
    }
  }

  /**
   * With min 2 and free 3, 1 checked gives the disabled minimum label, 2 gives the pay-and-commit
   * label plus the postage tip when fee info is known, and 3 or more gives the plain commit label
   * with no tip.
   */
  private void refreshSummary() {
    DollCount dollCount = getDollCount();
    // Select-all follows the non-gift orders: it is unchecked when any of them is unchecked and
    // checked when all are. With no non-gift orders it keeps its current state.
    if (selectAllBox.isChecked()) {
      if (dollCount.normalCount > 0 && dollCount.normalCount > dollCount.checkedCount) {
        selectAllBox.setChecked(false);
      }
    }
    if (dollCount.normalCount > 0 && dollCount.normalCount == dollCount.checkedCount) {
      selectAllBox.setChecked(true);
    }
    int minCount = getMinCount();
    int freeCount = getFreeCount();
    if (dollCount.checkedCount < minCount) {
      confirmButton.setBackgroundResource(R.drawable.bg_btn_disable_solid_23dp);
      confirmButton.setTextColor(ResourceUtils.getColor(R.color.text_color_btn_disable));
      confirmButton.setText(
          ResourceUtils.getString(R.string.label_delivery_dools_min, getMinCount()));
      // Dropping below the minimum also clears gift checks, because a gift may be selected only
      // alongside enough normal orders.
      uncheckGiftOrders(dollCount);
    } else if (dollCount.checkedCount < freeCount) {
      confirmButton.setBackgroundResource(R.drawable.bg_btn_default_solid_23dp);
      String format = getResources().getString(R.string.pay_and_commit_format);
      confirmButton.setTextColor(ResourceUtils.getColor(R.color.text_color_btn_default));
      String text = String.format(format, String.valueOf(dollCount.checkedCount));
      confirmButton.setText(text);
    } else {
      confirmButton.setBackgroundResource(R.drawable.bg_btn_default_solid_23dp);
      String format = getResources().getString(R.string.delivery_commit_format);
      confirmButton.setTextColor(ResourceUtils.getColor(R.color.text_color_btn_default));
      String text = String.format(format, String.valueOf(dollCount.checkedCount));
      confirmButton.setText(text);
    }
    // The postage price appears only in the paid band between the minimum and the free count, and
    // only after fee info has arrived.
    if (recipients != null
        && recipients.expressFeeInfo != null
        && dollCount.checkedCount >= minCount
        && dollCount.checkedCount < freeCount) {
      postageTipText.setVisibility(VISIBLE);
      String format = getResources().getString(R.string.postage_fee_format);
      String text = String.format(format, String.valueOf(recipients.expressFeeInfo.price));
      postageTipText.setText(Html.fromHtml(text));
    } else {
      postageTipText.setVisibility(GONE);
    }
    checkedCount = dollCount.checkedCount;
  }

  /**
   * Collects checked orders, gifts included, in adapter order into an array sized exactly to the
   * number found.
   */
  private long[] getCheckedOrderIds() {
    List<MyDollOrder> checkedOrders = new ArrayList<>();
    int totalCount = orderHelper.getAdapter().getItemCount();
    for (int i = 0; i < totalCount; i++) {
      MyDollOrder order = orderHelper.getAdapter().getItem(i);
      if (order.isChecked()) {
        checkedOrders.add(order);
      }
    }
    long[] ids = new long[checkedOrders.size()];
    for (int i = 0; i < checkedOrders.size(); i++) {
      ids[i] = checkedOrders.get(i).getId();
    }
    return ids;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_confirm:
        confirmDelivery();
        break;
      case R.id.modify_address_item:
        if (callback != null) {
          callback.openAddressChooser();
        }
        break;
      // Tapping the tips text opens the shipping rules page through BrowserActivity.
      case R.id.tips:
        getContext().startActivity(BrowserActivity.newIntent(
            getContext(), AppConstants.url("http://app.example/page/ship_rules")));
        break;
    }
  }

  /**
   * Uses the cached checkedCount with the same split as refreshSummary. Below the minimum it only
   * shows a toast. Between the minimum and the free count it submits right away, and a postage
   * purchase follows. At or above the free count it asks through a dialog first.
   */
  private void confirmDelivery() {
    if (recipients == null) {
      ToastUtils.show(getContext(), R.string.toast_delivery_no_address);
      return;
    }

    if (checkedCount < getMinCount()) {
      ToastUtils.show(getContext(),
          ResourceUtils.getString(R.string.toast_delivery_dolls_not_enought, getMinCount()));
    } else if (checkedCount < getFreeCount()) {
      submitDelivery();
    } else {
      showDeliveryDialog();
    }
  }

  /**
   * The message comes from buildConfirmText with the count highlighted; the positive button
   * submits before dismissing, and the negative one only dismisses.
   */
  private void showDeliveryDialog() {
    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
    confirmDialog.setTitle(getResources().getString(R.string.delivery_title));
    confirmDialog.setLineSpacingExtra(DensityUtils.dip2px(8.0F));
    confirmDialog.setMessage(buildConfirmText(checkedCount));
    confirmDialog.setPositiveButton(R.string.delivery_right,
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            submitDelivery();
            dialog.dismiss();
          }
        });
    confirmDialog.setNegativeButton(R.string.delivery_left,
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    confirmDialog.show();
  }

  private void cancelDeliveryRequest() {
    if (deliverySubscription != null) {
      deliverySubscription.unsubscribe();
      deliverySubscription = null;
    }
  }

  /**
   * Expects a non-null recipient, which confirmDelivery checks before any path reaches here. Any
   * earlier submission is cancelled, then the checked order ids are posted with the recipient id.
   */
  private void submitDelivery() {
    cancelDeliveryRequest();
    deliverySubscription = ApiProvider
        .getService(VipLotteryApi.class)
        .submitDelivery(new DeliveryParams(true, getCheckedOrderIds(), recipients.getId(), ""))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseSubscriber<DeliveryResult>() {
          @Override public void onSuccess(final DeliveryResult data) {
            // Re-tests the cached count against the free count. Below it, the returned purchase id
            // and price become a postage Purchase handed to openPurchaseFlow along with the ship
            // order id. Otherwise success is announced and navigation happens, both only when a
            // callback is set.
            if (checkedCount < getFreeCount()) {
              Purchase purchase = new Purchase();
              purchase.setId(data.purchaseId);
              purchase.setType(6);
              purchase.setPrice(data.price);
              purchase.setTitle(ResourceUtils.getString(R.string.express_fee_title));
              purchase.setDescription(
                  ResourceUtils.getString(R.string.express_fee_format, data.price));
              openPurchaseFlow(data.shipOrderId, purchase);
            } else {
              if (callback != null) {
                ToastUtils.show(getApplicationContext(), R.string.toast_delivery_success);
                callback.navigateToMyExpress();
              }
            }
          }

          @Override public void onError(Throwable e) {
            ToastUtils.show(getApplicationContext(), R.string.toast_delivery_fail);
          }
        });
  }

  /**
   * Loads recharge types, then packs them with the ship order id and the purchase into a Bundle
   * for callback.openOrder. A load failure shows a toast and opens nothing.
   */
  private void openPurchaseFlow(final long shipOrderId, final Purchase purchase) {
    ApiManager.getInstance().loadRechargeTypes(new DataCallback<List<RechargeType>>() {
      @Override public void onSuccess(List<RechargeType> data) {
        Bundle bundle = new Bundle();
        bundle.putInt("coupon_type", 2);
        bundle.putLong("ship_order_id", shipOrderId);
        // The cast succeeds only if the list returned at runtime is Serializable; otherwise it
        // throws ClassCastException.
        bundle.putSerializable("Type", (Serializable) data);
        bundle.putSerializable("Purchase", purchase);
        callback.openOrder(bundle);
      }

      @Override public void onError(Throwable e) {
        Toast.makeText(getContext(), R.string.recharge_get_types_failed, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Toasts raised from the submit callbacks use the application context rather than the view's own
   * context.
   */
  private Context getApplicationContext() {
    return getContext().getApplicationContext();
  }

  /**
   * Colors the first occurrence of the count's digits with the amount color and the text on both
   * sides with the dialog content color. For example, with count 12, the span covers index to
   * index + 2, where index is the position of "12" in the formatted message.
   */
  private CharSequence buildConfirmText(int count) {
    String num = String.valueOf(count);
    int length = num.length();
    String fullText = ResourceUtils.getString(R.string.label_delivery_dolls_confirm, count);
    int index = fullText.indexOf(num);
    SpannableString sp = new SpannableString(fullText);
    sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_dialog_content)),
        0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_amount)), index,
        index + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_dialog_content)),
        index + length, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    return sp;
  }

  /**
   * Reloads the address list and keeps the current recipient if its id is still present.
   * Otherwise, including when none is set, it switches to the default or first address, or to null
   * for an empty list. Errors leave the current recipient unchanged.
   */
  public void loadDefaultRecipient() {
    ApiManager.getInstance().loadRecipients(new DataCallback<List<Recipients>>() {
      @Override public void onSuccess(List<Recipients> data) {
        boolean exists = false;
        for (Recipients recipients : data) {
          if (PhysicalPage.this.recipients == null) {
            break;
          }
          if (PhysicalPage.this.recipients.getId() == recipients.getId()) {
            exists = true;
            break;
          }
        }
        if (!exists) {
          //check address change
          PhysicalPage.this.recipients = pickDefaultRecipient(data);
          setRecipients(PhysicalPage.this.recipients);
        }
      }

      @Override public void onError(Throwable e) {

      }
    });
  }

  /**
   * The first address flagged as default wins; otherwise the first entry is used, and a null or
   * empty list yields null.
   */
  private Recipients pickDefaultRecipient(List<Recipients> data) {
    Recipients defaultAddress = null;
    if (data != null) {
      for (int i = 0, size = data.size(); i < size; i++) {
        Recipients address = data.get(i);
        if (address.isDefault()) {
          defaultAddress = address;
          break;
        }
      }
      if (defaultAddress == null && data.size() > 0) {
        defaultAddress = data.get(0);
      }
    }
    return defaultAddress;
  }

  /**
   * Per-pass tally built by getDollCount; checkedCount excludes gifts.
   */
  private static class DollCount {
    int normalCount;
    int giftCount;
    int checkedCount;
  }

  /**
   * Reloads the orders, whose load callback then clears all checks, and cancels any pending fee
   * request; fee info already stored on the recipient is kept.
   */
  public void refreshOrders() {
    listView.refresh();
    cancelExpressFeeRequest();
  }

  /**
   * Stops the list load and both network requests; to be called when the page goes away.
   */
  public void release() {
    listView.cancelLoading();
    cancelExpressFeeRequest();
    cancelDeliveryRequest();
  }

  /**
   * Both thresholds come from the server's fee info when present, otherwise from the defaults 2
   * and 3.
   */
  private int getMinCount() {
    if (recipients != null && recipients.expressFeeInfo != null) {
      return recipients.expressFeeInfo.minCount;
    } else {
      return MIN_COUNT_DEFAULT;
    }
  }

  private int getFreeCount() {
    if (recipients != null && recipients.expressFeeInfo != null) {
      return recipients.expressFeeInfo.freeCount;
    } else {
      return FREE_COUNT_DEFAULT;
    }
  }
}
