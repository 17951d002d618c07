/*
 * Shows one Message passed in through the serializable extra set by newIntent. The nav bar and the
 * heading both take its title, the body renders its content as HTML, and its prop list goes to the
 * props layout. The message must be read before initViews, which uses it to enable the button. The
 * views must exist before bindData fills them.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.CommandDispatcher;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.data.bean.Message;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.RewardPropsLayout;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observer;

public class MessageDetailActivity extends BaseActivity {

	private static final String MESSAGE_KEY = "EXTRA_MESSAGE";

	private Message message;

	private TextView titleView;

	private TextView navTitleView;

	private TextView contentView;

	private TextView buttonView;

	private RewardPropsLayout propsLayout;

	public static Intent newIntent(Context context, Message message) {
		Intent intent = new Intent(context, MessageDetailActivity.class);
		// onCreate reads this back with getSerializableExtra under the same key and casts it to
		// Message.
		intent.putExtra(MESSAGE_KEY, message);
		return intent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		message = (Message) getIntent().getSerializableExtra(MESSAGE_KEY);
		initViews();
		bindData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_detail;
	}

	private void initViews() {
		TextView navLeftBtn = findView(R.id.btn_nav_left);
		navLeftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		navTitleView = findView(R.id.title);
		TextView navRightBtn = findView(R.id.btn_nav_right);
		navRightBtn.setVisibility(View.GONE);

		titleView = findView(R.id.message_detail_title);

		contentView = findView(R.id.message_detail_content);

		propsLayout = findView(R.id.message_detail_props);

		buttonView = findView(R.id.message_detail_btn);
		// The button stays disabled once isHasGetDoll is true for this message.
		buttonView.setEnabled(!message.isHasGetDoll());
	}

	private void bindData() {
		navTitleView.setText(message.getTitle());
		titleView.setText(message.getTitle());
		contentView.setText(Html.fromHtml(message.getContent()));
		propsLayout.setProps(message.getPropList());
		// An empty or null button text hides the button and attaches no click handling. Otherwise
		// the text is shown, and each item reaching onNext dispatches the message's command.
		if (TextUtils.isEmpty(message.getBtn())) {
			buttonView.setVisibility(View.GONE);
		} else {
			buttonView.setVisibility(View.VISIBLE);
			buttonView.setText(message.getBtn());
			RxView.clicks(buttonView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Void>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onNext(Void aVoid) {
					CommandDispatcher.dispatch(message.getCommand());
				}
			});
		}
	}
}
