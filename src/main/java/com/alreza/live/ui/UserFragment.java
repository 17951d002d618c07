/*
 * Hosts a UserCenterView and refreshes it on each resume. It starts a user-info reload from the
 * API, refreshes the view at once from cached data, and fetches messages when a user is logged in.
 * When the reload succeeds, reloadUser refreshes the view again; failures are ignored.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.MessageManager;
import com.alreza.live.manager.UserInfoManager;

public class UserFragment extends Fragment {

    private static final String TAG = "UserFragment";
    private UserCenterView userView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userView = new UserCenterView(getContext());
        return userView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
        // Runs with cached data right away, before the reload started above returns.
        refreshView();

        // The login check uses the user cached at this moment, not the result of the reload just
        // started.
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            // only for a logged-in user
            MessageManager.getInstance().fetchMessages();
        }
    }

    @Override
    public void onDestroyView() {
        if (userView != null) {
            userView.release();
        }
        userView = null;
        super.onDestroyView();
    }

    public void reloadUser() {
        // The null check matters because the reload callback can arrive after onDestroyView has
        // cleared userView.
        if (userView != null)
            userView.refresh();
    }

    /**
     * Unlike reloadUser, this also calls loadUserCenter.
     */
    public void refreshView() {
        if (userView != null) {
            userView.refresh();
            userView.loadUserCenter();
        }
    }

    public UserCenterView getUserView() {
        return userView;
    }

    private void loadUserInfo() {
        Log.d(TAG, "reloadUserInfo");
        ApiManager.getInstance().refreshUserInfo(new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                reloadUser();
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }
}
