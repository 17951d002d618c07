/*
 * Frame that holds the share card and can render itself to a bitmap. bindData stores the campaign
 * and user, and isShotReady checks that a campaign is bound and the view has been laid out.
 * getShotView draws the view into a bitmap of its own size.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alreza.live.data.bean.Campaign;
import com.alreza.live.data.bean.UserInfo;

/**
 * The share card: what it holds is captured as the shared image once a campaign is bound.
 */
public class ShareLayout extends FrameLayout {

    private Campaign campaign;
    private UserInfo userInfo;

    public ShareLayout(Context context) {
        this(context, null);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(Campaign campaign, UserInfo userInfo) {
        this.campaign = campaign;
        this.userInfo = userInfo;
    }

    public boolean isShotReady() {
        return campaign != null && getWidth() > 0 && getHeight() > 0;
    }

    public Bitmap getShotView() {
        // Call only after isShotReady is true, because Bitmap.createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
