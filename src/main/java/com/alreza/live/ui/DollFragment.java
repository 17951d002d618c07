/*
 * Hosts the home screen: onCreateView builds a HomeLayout, gives it the child fragment manager and
 * starts loading categories. While resumed, the fragment shows the daily-sign and sign dialogs,
 * starts the layout's polling, fetches messages when a user is signed in and listens on the
 * default EventBus. onPause stops polling and unregisters. A sticky IntValue event sets the tab
 * the layout should jump to and is then removed, so it is handled once.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreza.live.data.bean.websocket.message.WsUpdateDollsMsg;
import com.alreza.live.event.IntValue;
import com.alreza.live.manager.DailySignManager;
import com.alreza.live.manager.MessageManager;
import com.alreza.live.manager.SignDialogManager;
import com.alreza.live.manager.UserInfoManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DollFragment extends Fragment {
    private HomeLayout contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = new HomeLayout(getActivity());
        contentView.setSupportFragmentManager(getChildFragmentManager());
        contentView.loadCategories();
        return contentView;
    }

    public void updateDolls(List<WsUpdateDollsMsg.Data> messages) {
        if (contentView != null) {
            contentView.updateDolls(messages);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DailySignManager.getInstance().showDailySignDialog(getActivity());
        // 显示签到框
        SignDialogManager.getInstance().showSignDialogIfNeeded(getActivity());

        // Assumes onCreateView has already set contentView, unlike updateDolls and reload, which
        // check for null.
        contentView.startPolling();

        if (UserInfoManager.getInstance().getUserInfo() != null) {
            MessageManager.getInstance().fetchMessages();
        }

        // The check avoids registering twice if onResume runs while still registered; registering
        // also hands any pending sticky IntValue to onStickyEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        contentView.stopPolling();

        EventBus.getDefault().unregister(this);
    }

    public void reload() {
        if (contentView != null) {
            contentView.refreshBalance();
        }
    }

    public HomeLayout getContentView() {
        return contentView;
    }

    @Subscribe(sticky = true)
    public void onStickyEvent(IntValue event) {
        contentView.setAutoJumpTabId(event.getValue());
        EventBus.getDefault().removeStickyEvent(event);
    }
}
