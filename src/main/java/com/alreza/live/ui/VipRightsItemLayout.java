/*
 * One VIP-rights row built in code. A weighted column holds the title above the description, and a
 * centred button text sits at the right. The getters hand all three TextViews to the caller to
 * fill in, since the layout sets no text itself.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One VIP right: a title and a description on the left, an action button on the right.
 */
public class VipRightsItemLayout extends LinearLayout {

    private TextView rightTitle;
    private TextView rightDesc;
    private TextView rightBtn;

    public VipRightsItemLayout(Context context) {
        this(context, null);
    }

    public VipRightsItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        rightTitle = new TextView(context);
        rightDesc = new TextView(context);
        texts.addView(rightTitle);
        texts.addView(rightDesc);
        // Width 0 with weight 1 gives the text column all the space the button leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightBtn = new TextView(context);
        rightBtn.setGravity(Gravity.CENTER);
        addView(rightBtn);
    }

    public TextView getRightTitle() {
        return rightTitle;
    }

    public TextView getRightDesc() {
        return rightDesc;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }
}
