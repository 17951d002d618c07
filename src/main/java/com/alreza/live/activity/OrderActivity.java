/*
 * Lets the user pay for a Purchase passed in by the starting Intent, with an optional coupon and a
 * choice between the Alipay-style (type 1) and WeChat-style (type 0) rows. onCreate reads the
 * extras, wires the views and calls loadPurchase, which shows the price, fetches coupons
 * asynchronously and binds the payment rows. Coupon choice runs through ChooseCouponActivity and
 * comes back in onActivityResult, which updates discount and selectedCoupon and redraws price and
 * coupon text. Pressing pay hands the order to PayManager. onOrderCreated stores orderNo, and a
 * later Codes event uses that number to query the payment result.
 */
package com.alreza.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.Coupon;
import com.alreza.live.data.bean.CouponPage;
import com.alreza.live.data.bean.Purchase;
import com.alreza.live.data.bean.RechargeType;
import com.alreza.live.event.Codes;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.PayManager;
import com.alreza.live.mirror.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class OrderActivity extends BaseActivity
{
	private TextView remarkView;
	
	private TextView moneyView;
	
	private View closeButton;
	
	private TextView couponTextView;
	
	private TextView payButton;
	
	private ViewGroup couponLayout;
	
	private ViewGroup listLayout;
	
	private RelativeLayout wechatPayLayout;
	
	private ImageView wechatIcon;
	
	private TextView wechatText;
	
	private ImageView wechatCheck;
	
	private RelativeLayout aliPayLayout;
	
	private ImageView aliIcon;
	
	private TextView aliText;
	
	private ImageView aliCheck;
	
	private TextView payMoneyText;
	
	private TextView discountText;

	private List<Coupon> coupons;
	/**
	 * Whole amount subtracted from the purchase price; it is 0 until a coupon is chosen and is
	 * reset to 0 when the user picks the "no coupon" entry.
	 */
	private int discount;
	private Coupon selectedCoupon;

	private Purchase purchase;
	private List<RechargeType> payTypes;
	private RechargeType selectedPayType;
	private Context context;
	
	/**创建的订单号*/
	private long orderNo;
	private PayManager payManager;
	
	/**
	 * Comes from the "ship_order_id" extra and defaults to -1 when that extra is absent; it is
	 * passed unchanged to PayManager.createOrder.
	 */
	private long shipOrderId;
	/**
	 * Comes from the "coupon_type" extra, default 1; it is used both for the coupon query and for
	 * the coupon chooser screen.
	 */
	private int couponType;
	
	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context = this;
		Intent intent = getIntent();
		purchase = (Purchase)intent.getSerializableExtra("Purchase");
		payTypes = (List<RechargeType>)intent.getSerializableExtra("Type");
		couponType = intent.getIntExtra("coupon_type", 1);
		shipOrderId = intent.getLongExtra("ship_order_id", -1);
		
		initViews();
		showPurchaseInfo(purchase);
		// loadPurchase runs before payManager is assigned, but it only installs listeners, so
		// payManager is used only later, when pay is clicked.
		loadPurchase(purchase);
		payManager = new PayManager(this, payListener);
	}
	
	/**
	 * Returns the outcome to the caller: the status code and the updated purchase go back as a
	 * RESULT_OK Intent and the screen closes. onOrderCreated must run before any Codes event for
	 * the result query to use the real order number.
	 */
	private PayManager.PayListener payListener = new PayManager.PayListener()
	{
		@Override public void onPayResult(int requestCode, Purchase newOne)
		{
			Intent data = new Intent();
			data.putExtra("status", requestCode);
			data.putExtra("purchase", newOne);
			setResult(Activity.RESULT_OK, data);
			finish();
		}

		@Override public void onOrderCreated(long orderId)
		{
			orderNo = orderId;
		}
	};

	@Override protected int getLayoutId()
	{
		return R.layout.dialog_recharge_type;
	}
	
	private void initViews()
	{
		remarkView = (TextView)findViewById(R.id.remark);
		moneyView = (TextView)findViewById(R.id.money);
		closeButton = findViewById(R.id.btn_close);
		couponTextView = (TextView)findViewById(R.id.coupon_tv);
		payButton = (TextView)findViewById(R.id.order_pay_tv);
		couponLayout = (ViewGroup)findViewById(R.id.quan_rl);
		listLayout = (ViewGroup)findViewById(R.id.list_fl);
		
		wechatPayLayout = (RelativeLayout)findViewById(R.id.wechat_pay_rl);
		wechatIcon = (ImageView)findViewById(R.id.wechat_iv);
		wechatText = (TextView)findViewById(R.id.wechat_tv);
		wechatCheck = (ImageView)findViewById(R.id.wechat_check);
		aliPayLayout = (RelativeLayout)findViewById(R.id.ali_pay_rl);
		aliIcon = (ImageView)findViewById(R.id.ali_iv);
		aliText = (TextView)findViewById(R.id.ali_tv);
		aliCheck = (ImageView)findViewById(R.id.ali_check);
		
		payMoneyText = (TextView)findViewById(R.id.pay_money_tv);
		discountText = (TextView)findViewById(R.id.discount_tv);
		
		// throttleFirst drops repeat taps within two seconds, so a double tap calls finish only
		// once.
		RxView.clicks(closeButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>()
		{
			@Override public void call(Void aVoid)
			{
				finish();
			}
		});
	}
	
	private void showPurchaseInfo(Purchase purchase)
	{
		if (moneyView != null)
		{
			// Price comes from the field and the remark from the argument; every caller here
			// passes the field, so both describe the same purchase.
			moneyView.setText(ResourceUtils.getString(R.string.label_purchase_money, this.purchase.getPrice()));
		}
		if (remarkView != null)
		{
			remarkView.setText(purchase.getRemark());
		}
	}
	
	
	public void loadPurchase(Purchase newInfo)
	{
		updatePurchase(newInfo);
		loadCoupons();
		bindPayActions();
	}

	private void updatePurchase(Purchase newInfo)
	{
		purchase = newInfo;
		showPurchaseInfo(purchase);
	}
	
	private void bindPayActions()
	{
		// With no payment types both rows are hidden. With exactly one, only the row for its type
		// is shown. With two or more, the names of the first two entries are put on the rows in
		// type order, and visibility stays as the layout defines it.
		if(payTypes == null || payTypes.size() == 0)
		{
			wechatPayLayout.setVisibility(View.GONE);
			aliPayLayout.setVisibility(View.GONE);
		}
		else
		{
			if(payTypes.size() == 1)
			{
				//支付宝
				if(payTypes.get(0).getType() == 1)
				{
					wechatPayLayout.setVisibility(View.GONE);
					aliPayLayout.setVisibility(View.VISIBLE);
				}
				//微信
				else if(payTypes.get(0).getType() == 0)
				{
					aliPayLayout.setVisibility(View.GONE);
					wechatPayLayout.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				//支付宝
				if(payTypes.get(0).getType() == 1)
				{
					aliText.setText(payTypes.get(0).getName());
					aliIcon.setImageResource(R.drawable.ic_pay_alipay_1);
					wechatText.setText(payTypes.get(1).getName());
					wechatIcon.setImageResource(R.drawable.ic_pay_weix_1);
				}
				else if(payTypes.get(0).getType() == 0)
				{
					aliText.setText(payTypes.get(1).getName());
					aliIcon.setImageResource(R.drawable.ic_pay_alipay_1);
					wechatText.setText(payTypes.get(0).getName());
					wechatIcon.setImageResource(R.drawable.ic_pay_weix_1);
				}
			}
		}
		
		// The two rows act as a radio pair: selecting one clears the other's check state, and the
		// pay button reads those states back.
		wechatPayLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				aliCheck.setSelected(false);
				wechatCheck.setSelected(true);
			}
		});
		
		aliPayLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				aliCheck.setSelected(true);
				wechatCheck.setSelected(false);
			}
		});
		
		payButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// Nothing happens but a toast until one row has been tapped, because neither check
				// starts selected.
				if(aliCheck.isSelected() == false && wechatCheck.isSelected() == false)
				{
					Toast.makeText(context, context.getString(R.string.order_please_choose_pay_type), Toast.LENGTH_SHORT).show();
				}
				else
				{
					int type;
					if(aliCheck.isSelected())
					{
						type = 1;
					}
					else if(wechatCheck.isSelected())
					{
						type = 0;
					}
					else
					{
						// 这里逻辑不应该进入
						type = -1;
					}
					submitPay(type);
				}
			}
		});

		refreshPriceView();
		refreshCouponView();
	}
	
	/** 提交支付*/
	private void submitPay(int payType)
	{
		// The loop does not stop at the first match, so if several entries share the type, the
		// last one is kept in selectedPayType.
		for(int i = 0; i< payTypes.size(); i++)
		{
			if(payTypes.get(i).getType() == payType)
			{
				selectedPayType = payTypes.get(i);
				continue;
			}
		}
		if(selectedPayType != null)
		{
			// Subtracts the coupon discount from the purchase's gift amount in place before the
			// order is created; for example, gift 50 with discount 10 sends 40.
			purchase.setGiftAmount(purchase.getGiftAmount() - discount);
			//优惠券
			if(selectedCoupon != null)
			{
				purchase.setCouponId(selectedCoupon.getId());
			}
			payManager.createOrder(selectedPayType, purchase, shipOrderId);
		}
	}
	
	/** 刷新优惠券当前展现的优惠状态*/
	private void refreshCouponView()
	{
		// With no coupon selected, the label shows only when coupons exist, as the count of usable
		// coupons. With a coupon selected, it shows the discount. Otherwise the "no coupon" text
		// set by loadCoupons stays.
		if (selectedCoupon == null)
		{
			if (coupons != null && coupons.size() > 0)
			{
				couponTextView.setText(String.format(context.getString(R.string.order_can_use), coupons.size()));
				couponTextView.setTextColor(ContextCompat.getColor(context, R.color.color_primary_2));
			}
		}
		else
		{
			couponTextView.setText(String.format(context.getString(R.string.order_discount), discount));
			couponTextView.setTextColor(ContextCompat.getColor(context, R.color.color_primary_2));
		}
		
		// Opens the chooser with request code 10086, passing the purchase, the current coupon
		// (possibly null) and the coupon type. onActivityResult only accepts a reply carrying that
		// same code.
		RxView.clicks(couponLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>()
		{
			@Override public void call(Void aVoid)
			{
				Intent intent = new Intent(context, ChooseCouponActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("RechargeAmount", purchase);
				bundle.putSerializable("Coupon", selectedCoupon);
				bundle.putInt("CouponType", couponType);
				intent.putExtras(bundle);
				startActivityForResult(intent, 10086);
			}
		});
	}
	
	/** 刷新订单总价*/
	private void refreshPriceView()
	{
		// Amount due is price minus discount; for example, price 100 with a 20 coupon shows 80.
		// The discount is formatted as a float and its line is hidden while no coupon is selected.
		payMoneyText.setText(ResourceUtils.getString(R.string.label_purchase_money, purchase.getPrice() - discount));
		discountText.setText(ResourceUtils.getString(R.string.order_discount_total, (float) discount));
		if (selectedCoupon == null)
		{
			discountText.setVisibility(View.GONE);
		}
		else
		{
			discountText.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadCoupons()
	{
		// Asks the server for coupons that fit this purchase id and coupon type. Success with a
		// null or empty page shows the gray "no coupon" text and leaves coupons unset. A failure
		// shows the same text without redrawing the price.
		ApiManager.getInstance().selectCoupon(null, purchase.getId(), couponType, new DataCallback<CouponPage>() {
			@Override public void onSuccess(CouponPage couponPage)
			{
				if(couponPage == null || couponPage.getData().size() == 0)
				{
					couponTextView.setText(R.string.coupon_nothing);
					couponTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
				}
				else
				{
					coupons = couponPage.getData();
				}
				refreshPriceView();
				refreshCouponView();
			}

			@Override public void onFailure(Throwable e)
			{
				couponTextView.setText(R.string.coupon_nothing);
				couponTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
			}
		});
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply with the chooser's result code 10001 counts. A null coupon changes nothing,
		// and a coupon with id -1 means "use none", so it clears both the discount and the
		// selection.
		if (resultCode == 10001 && requestCode == 10086)
		{
			Coupon selectCoupon = (Coupon)data.getSerializableExtra("SelectReChargeAmount");
			if(selectCoupon != null)
			{
				//不使用优惠券
				if(selectCoupon.getId() == -1)
				{
					discount = 0;
					selectedCoupon = null;
					refreshPriceView();
					refreshCouponView();
				}
				else
				{
					selectedCoupon = selectCoupon;
					discount = selectCoupon.getDiscount();
					refreshPriceView();
					refreshCouponView();
				}
			}
		}
	}
	
	@Subscribe
	public void onEventMainThread(Codes event)
	{
		// Code -2 means the user cancelled and only a toast is shown. Any other code queries the
		// server for the result of orderNo, which stays 0 if no order was created.
		if(event.getCode() == -2)
		{
			ToastUtils.show(getBaseContext(), R.string.toast_recharge_canceled);
		}
		else
		{
			payManager.queryPayResult(orderNo, purchase);
		}
	}
}
