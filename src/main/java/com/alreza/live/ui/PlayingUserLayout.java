/*
 * Shows the player now at the machine and makes the row a link to that player's dolls. setPlayer
 * stores the player and the click guard and fills in the avatar and name. The click listener set
 * in the constructor reads both fields at tap time.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.activity.MyDollActivity;
import com.alreza.live.data.bean.Player;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.CaughtRecordAdapter;
import com.alreza.live.util.ImageLoader;

/**
 * The player now at the machine: avatar and name (layout layout_playing_user with ImageView avatar
 * and TextView name); a tap opens the player's dolls unless the guard blocks it.
 */
public class PlayingUserLayout extends LinearLayout {

    private ImageView avatarView;
    private TextView nameView;
    private Player player;
    private CaughtRecordAdapter.ClickGuard guard;

    public PlayingUserLayout(Context context) {
        this(context, null);
    }

    public PlayingUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_playing_user, this);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setPlayer has run with a non-null guard, taps do nothing. The guard is
                // asked again on every tap.
                if (player != null && guard != null && !guard.shouldBlockClick()) {
                    getContext().startActivity(MyDollActivity.newIntent(getContext(), player.getId()));
                }
            }
        });
    }

    public void setPlayer(Player player, CaughtRecordAdapter.ClickGuard guard) {
        this.player = player;
        this.guard = guard;
        // player must not be null, since its avatar and name are read straight away.
        ImageLoader.loadAvatar(getContext(), avatarView, player.getAvatar(), R.drawable.avatar_default);
        nameView.setText(player.getNickName());
    }
}
