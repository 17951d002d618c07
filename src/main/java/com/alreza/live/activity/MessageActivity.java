/*
 * Lists messages through the page built in createRefreshHandler. It reloads that list when a
 * selected FlagPair arrives. On the main thread it pops a dialog for an incoming MessageState,
 * showing the message's title, content and button text. The right button hands the message's
 * command to CommandDispatcher.
 */
package com.alreza.live.activity;

import android.widget.TextView;

import com.alreza.live.CommandDispatcher;
import com.alreza.live.data.bean.Message;
import com.alreza.live.event.FlagPair;
import com.alreza.live.event.MessageState;
import com.alreza.live.manager.MessageManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.dialog.DiscountHalfPriceDialog;
import com.alreza.live.ui.handler.MessageListPage;
import com.alreza.live.ui.refreshlist.RefreshListAdapter2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends RefreshListActivity {

	private MessageListPage messageListPage;

	@Override
	protected void loadData() {
		TextView title = findView(R.id.title);
		title.setText(R.string.message_title);
	}

	@Override
	protected RefreshListAdapter2 createRefreshHandler() {
		// The assignment keeps the page, so onEvent(FlagPair) can check that its adapter exists
		// before refreshing.
		return messageListPage = new MessageListPage(this);
	}

	/**
	 * With no threadMode, EventBus runs this on the posting thread. A null or unselected flag is
	 * ignored, and so is a page that has no adapter yet.
	 */
	@Subscribe
	public void onEvent(FlagPair flagPair) {
		if (flagPair != null && flagPair.getSelected() && messageListPage != null && messageListPage.getAdapter() != null) {
			refreshListView.refresh();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MessageState messageState) {
		if (messageState != null && messageState.getMessage() != null) {
			// The dialog appears only when the manager returns false for this id. A repeated event
			// for a message it reports true for shows nothing.
			if (!MessageManager.getInstance().checkAndMarkMessage(messageState.getMessage().getId())) {
				showMessageDialog(messageState.getMessage());
			}
		}
	}

	private void showMessageDialog(final Message message) {
		DiscountHalfPriceDialog dialog = new DiscountHalfPriceDialog(this, new DiscountHalfPriceDialog.DiscountListener() {
			@Override
			public String getTitle() {
				return message.getTitle();
			}

			@Override
			public String getLabel() {
				return message.getContent();
			}

			@Override
			public String getRightButtonText() {
				return message.getBtn();
			}

			@Override
			public void onLeftClick() {
			}

			@Override
			public void onRightClick() {
				CommandDispatcher.dispatch(message.getCommand());
			}
		});

		dialog.show();
	}
}
