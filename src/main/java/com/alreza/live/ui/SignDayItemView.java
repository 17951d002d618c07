/*
 * One day cell of a sign-in grid, with a day label, a reward amount, a signed mark and a coin
 * view. bind fills the texts from a SignState.SignedDay, shows or hides the signed mark from its
 * signed flag, and keeps the day for getSignedDay. getCoinView exposes the coin view to callers.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.SignState;
import com.alreza.live.mirror.R;

public class SignDayItemView extends FrameLayout {
    private TextView dayText;
    private TextView rewardText;
    private View signedMark;
    private View coinView;
    private ImageView signOkImage;

    private SignState.SignedDay signedDay;

    public SignDayItemView(@NonNull Context context) {
        this(context, null);
    }

    public SignDayItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignDayItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_sign_day_item, this);
        dayText = (TextView) findViewById(R.id.day);
        rewardText = (TextView) findViewById(R.id.reward);
        signedMark = findViewById(R.id.signed_mark);
        signOkImage = (ImageView) findViewById(R.id.sign_ok);
        coinView = findViewById(R.id.coin);
    }

    public void bind(SignState.SignedDay day) {
        // The day index is formatted into a string resource, so index 3 gives that resource's text
        // for day 3.
        dayText.setText(ResourceUtils.getString(R.string.label_sign_day, day.getIndex()));
        rewardText.setText(String.valueOf(day.getReward()));
        // setSignSuccess runs before the day is stored, so getSignedDay still returns the previous
        // day here, or null on the first bind.
        setSignSuccess(day.isSigned());
        this.signedDay = day;
    }

    /**
     * Public, so the mark can change without rebinding. When the flag is false, only the mark is
     * hidden and the sign_ok image keeps whatever it held.
     */
    public void setSignSuccess(boolean signSuccess) {
        if (signSuccess) {
            signedMark.setVisibility(VISIBLE);
            signOkImage.setImageResource(R.drawable.ic_sign_ok);
        } else {
            signedMark.setVisibility(GONE);
        }
    }

    public SignState.SignedDay getSignedDay() {
        return signedDay;
    }

    public View getCoinView() {
        return coinView;
    }
}
