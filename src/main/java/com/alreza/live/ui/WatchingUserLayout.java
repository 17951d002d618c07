/*
 * Row showing the room's watchers. setWatchingUsers rebuilds up to MAX_AVATARS avatar views from
 * the given accounts, each with its own click listener that opens that account's dolls when the
 * guard allows. It then shows the watcher count and hides the whole row when the count is zero or
 * less.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.activity.MyDollActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.data.bean.WatchingAccount;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.CaughtRecordAdapter;
import com.alreza.live.util.ImageLoader;

import java.util.List;

/**
 * Row of the room's watchers: up to MAX_AVATARS avatars and the watcher count. A tap on an avatar
 * opens that user's dolls unless the guard blocks it.
 */
public class WatchingUserLayout extends LinearLayout {

    private static final int MAX_AVATARS = 3;

    private LinearLayout avatarsLayout;
    private TextView countView;

    public WatchingUserLayout(Context context) {
        this(context, null);
    }

    public WatchingUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        avatarsLayout = new LinearLayout(context);
        addView(avatarsLayout);
        countView = new TextView(context);
        addView(countView);
    }

    /**
     * terminalId names the machine the watchers are on; it is not shown.
     */
    public void setWatchingUsers(int count, String terminalId, List<WatchingAccount> accounts,
                                 final CaughtRecordAdapter.ClickGuard guard) {
        // Old avatars are cleared first so that repeated calls do not pile them up.
        avatarsLayout.removeAllViews();
        int size = DensityUtils.dp2px(28);
        // A null list gives no avatars; five accounts, for example, show the first three.
        for (int i = 0; accounts != null && i < accounts.size() && i < MAX_AVATARS; i++) {
            final WatchingAccount account = accounts.get(i);
            ImageView avatar = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = DensityUtils.dp2px(4);
            avatarsLayout.addView(avatar, lp);
            ImageLoader.loadAvatar(getContext(), avatar, account.getAvatar(), R.drawable.avatar_default);
            // Each listener keeps its own account, so a tap opens the user whose avatar was
            // tapped. With a null guard, taps do nothing.
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guard != null && !guard.shouldBlockClick()) {
                        getContext().startActivity(MyDollActivity.newIntent(getContext(), account.getId()));
                    }
                }
            });
        }
        countView.setText(String.valueOf(count));
        // Visibility follows count alone. A count of 0 hides the row even when accounts were
        // given, and a positive count shows it even with no avatars.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
