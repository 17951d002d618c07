/*
 * A scrollable full-page placeholder that either plays a frame animation while content loads or
 * shows a result panel with an optional message, button and icon. showLoading, showResult and
 * hideLoading switch between the two panels and start or stop the animation; showResultFor maps
 * each LoadResult to its preset strings and icon. The button hands the last shown result to the
 * registered callback, so one handler can tell a network retry from a failed request.
 */
package com.alreza.live.base.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.res.R;

public class LoadingPage extends NestedScrollView {

    private ImageView loadingProgress;
    private View loadingLayout;
    private View resultLayout;
    private ImageView resultIcon;
    private TextView resultInfo;
    private TextView resultButton;
    private TextView loadingLabel;

    /**
     * Set by showResult and read by the button's click listener; null until a result has been
     * shown.
     */
    private LoadResult loadResult;

    private ResultCallback callback;

    public LoadingPage(Context context) {
        this(context, null);
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Stretches the inflated content to fill the page height even when it is shorter.
        setFillViewport(true);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ba_loading_page, this);
        loadingProgress = (ImageView) rootView.findViewById(R.id.loading_progress);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        resultLayout = rootView.findViewById(R.id.result_layout);
        resultIcon = (ImageView)  rootView.findViewById(R.id.result_icon);
        resultInfo = (TextView) rootView.findViewById(R.id.result_info);
        resultButton = (TextView) rootView.findViewById(R.id.result_btn);
        loadingLabel = (TextView) rootView.findViewById(R.id.loading_label);

        resultButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Passes the result stored by the latest showResult, not one fixed when the
                    // listener was set.
                    callback.onResult(loadResult);
                }
            }
        });
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        resultLayout.setVisibility(GONE);

        // The cast requires the loading_progress image to hold an AnimationDrawable; any other
        // drawable throws ClassCastException here and in showResult and hideLoading.
        AnimationDrawable loadOrErrorAnimation = (AnimationDrawable) loadingProgress.getDrawable();
        // Guarded by isRunning, so a call made while loading is already shown leaves the running
        // animation alone.
        if (!loadOrErrorAnimation.isRunning()) {
            loadOrErrorAnimation.start();
        }
    }

    public void showResult(LoadResult result, String info, String button, @DrawableRes int iconRes) {
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        resultLayout.setVisibility(VISIBLE);

        AnimationDrawable loadOrErrorAnimation = (AnimationDrawable) loadingProgress.getDrawable();
        if (loadOrErrorAnimation.isRunning()) {
            loadOrErrorAnimation.stop();
        }

        // A null or empty string hides its view instead of showing a blank line.
        if (!TextUtils.isEmpty(info)) {
            resultInfo.setVisibility(VISIBLE);
            resultInfo.setText(info);
        } else {
            resultInfo.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(button)) {
            resultButton.setVisibility(VISIBLE);
            resultButton.setText(button);
        } else {
            resultButton.setVisibility(GONE);
        }

        // A non-positive id hides the icon; showResultFor leaves it at 0 only for a null result.
        if (iconRes > 0) {
            resultIcon.setVisibility(VISIBLE);
            resultIcon.setImageResource(iconRes);
        } else {
            resultIcon.setVisibility(GONE);
        }

        this.loadResult = result;
    }

    public void showResultFor(LoadResult result) {
        // These empty defaults reach showResult for any case not matched below, so a null result
        // shows an empty result panel.
        String info = "";
        String button = "";
        int iconRes = 0;
        Context context = getContext();
        if (result == LoadResult.NETWORK_ERROR) {
            info = context.getString(R.string.ba_loading_network);
            button = context.getString(R.string.ba_loading_btn_network);
            iconRes = R.drawable.ba_ic_loading_net_error;
        } else if (result == LoadResult.REQUEST_FAIL) {
            info = context.getString(R.string.ba_loading_fail);
            button = context.getString(R.string.ba_loading_btn_fail);
            iconRes = R.drawable.ba_ic_loading_fail;
        } else if (result == LoadResult.NO_DATA) {
            // NO_DATA sets no button text, so the button is hidden and the callback cannot fire
            // for this result.
            info = context.getString(R.string.ba_loading_no_data);
            iconRes = R.drawable.ba_ic_loading_no_data;
        }
        showResult(result, info, button, iconRes);
    }

    public void hideLoading() {
        // Hides the whole page, not just the loading panel; a later showLoading or showResult
        // makes it visible again.
        setVisibility(GONE);

        AnimationDrawable loadOrErrorAnimation = (AnimationDrawable) loadingProgress.getDrawable();
        if (loadOrErrorAnimation.isRunning()) {
            loadOrErrorAnimation.stop();
        }
    }

    public void setTextColor(int textColor) {
        resultInfo.setTextColor(textColor);
        loadingLabel.setTextColor(textColor);
    }

    public void setTextSize(int textSize) {
        // TextView.setTextSize with one argument reads the value as scaled pixels (sp).
        resultInfo.setTextSize(textSize);
        loadingLabel.setTextSize(textSize);
    }

    public void setLoadingText(String text) {
        loadingLabel.setText(text);
    }

    public interface ResultCallback {
        public void onResult(LoadResult result);
    }

    public enum LoadResult {
        NETWORK_ERROR, REQUEST_FAIL, NO_DATA
    }
}
