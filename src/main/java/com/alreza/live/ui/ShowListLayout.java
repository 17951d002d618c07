/*
 * Builds a vertical screen with a title bar and a pull-to-refresh list. The list has a header
 * whose rank banner opens the rank screen, and the right title button opens the express screen.
 * Each layout creates one ShowDetailListHelper and sets it as the list's refresh handler. release
 * forwards to that helper, and ShowListFragment calls release when its view is destroyed.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.activity.MyExpressActivity;
import com.alreza.live.activity.RankActivity;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.handler.ShowDetailListHelper;
import com.alreza.live.ui.refreshlist.HeaderRefreshListView;

public class ShowListLayout extends LinearLayout {
    private HeaderRefreshListView refreshList;
    private ShowDetailListHelper presenter;

    public ShowListLayout(Context context) {
        this(context, null);
    }

    public ShowListLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowListLayout(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupViews(context);
        initTitleBar(context);
    }

    private void setupViews(Context context) {
        // The context is copied into a final local so the banner click listener can capture it.
        final Context context1 = context;
        inflate(context, R.layout.layout_refresh_list_with_title, this);
        setOrientation(LinearLayout.VERTICAL);
        refreshList = (HeaderRefreshListView) findViewById(R.id.refresh_list);

        // Inflated with no parent, so explicit params are set: full width, height wrapping the
        // content.
        View header = LayoutInflater.from(context).inflate(R.layout.layout_show_list_header, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);
        header.findViewById(R.id.rank_banner).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context1.startActivity(new Intent(context1, RankActivity.class));
            }
        });
        refreshList.addHeader(header);

        // presenter is also the refresh handler, so release() reaches the helper that drives the
        // list.
        presenter = new ShowDetailListHelper(context);
        refreshList.setRefreshHandler(presenter);
    }

    /**
     * Same title-bar ids as the other screens. Here the right button is shown with its own text,
     * and the left one is hidden.
     */
    private void initTitleBar(final Context context) {
        TextView title = (TextView) findViewById(com.geetest.sdk.R.id.title);
        title.setText(R.string.show_list_title);

        TextView rightTitle = (TextView) findViewById(R.id.btn_nav_right);
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText(R.string.show_list_right);

        TextView leftTitle = (TextView) findViewById(R.id.btn_nav_left);
        leftTitle.setVisibility(View.GONE);

        rightTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyExpressActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Forwards only to the helper; nothing else in the layout is torn down here.
     */
    public void release(){
        if (presenter != null){
            presenter.release();
        }
    }
}
