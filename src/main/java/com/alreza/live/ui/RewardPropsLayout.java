/*
 * Horizontal row of reward props. setProps clears the row, then for each prop builds a column with
 * a 50 dp icon, loaded through ImageLoader, above the prop's name.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.data.bean.RewardProp;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;

import java.util.List;

/**
 * Row of reward props, each an icon over its name.
 */
public class RewardPropsLayout extends LinearLayout {

    public RewardPropsLayout(Context context) {
        this(context, null);
    }

    public RewardPropsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setProps(List<RewardProp> props) {
        removeAllViews();
        if (props == null) {
            // A null list leaves the row empty rather than keeping the previous props.
            return;
        }
        // Converted once, outside the loop, and shared by every icon.
        int size = DensityUtils.dp2px(50);
        for (RewardProp prop : props) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            item.addView(icon, new LayoutParams(size, size));
            ImageLoader.loadWithPlaceholder(getContext(), icon, prop.getIcon(), R.drawable.goods_default);
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(prop.getName());
            item.addView(name);
            // Width 0 with weight 1 splits the row equally; for example, four props each get a
            // quarter of it.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            addView(item, lp);
        }
    }
}
