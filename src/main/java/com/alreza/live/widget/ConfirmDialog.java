/*
 * Shows a dialog with an optional title, message, image and up to three text buttons, each hidden
 * when its text is empty. Setters keep values in fields and update views only if the views already
 * exist. onCreate inflates the layout, finds the views and replays every stored value through
 * refreshViews, so setters work before or after the first show. With a positive timeout a
 * CountDownTimer appends the remaining seconds to the positive label; when it finishes it clicks
 * the negative button if that has text, otherwise the positive one when hasPositiveAction is set,
 * and then dismisses. Dismissing cancels the timer, and the next onStart starts a new one.
 */
package com.alreza.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;

/**
 * 通用弹窗：标题、内容、图片及最多三个按钮，可选倒计时
 */
public class ConfirmDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Milliseconds per second, also used as the countdown tick interval.
     */
    private static final int SECOND_MILLIS = 1000;
    private View imageLayout;
    private TextView titleView, messageView;
    private TextView positiveButton, neutralButton, negativeButton;
    private CharSequence titleText, messageText, positiveText, negativeText, neutralText;
    private ImageView imageView;
    private String imageUrl;
    private int imageResId;
    private float lineSpacingExtra;
    private View dividerFirst, dividerSecond;

    private OnClickListener negativeListener, positiveListener, neutralListener;
    /**
     * Set by the update methods from whether a button's text is non-empty, and read only by the
     * countdown's onFinish to choose which button to click.
     */
    private boolean hasPositiveAction, hasNegativeAction;

    // 倒计时
    private int timeoutMillis;
    /**
     * Non-null while a countdown runs; onFinish clears it, while cancelCountdown only cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True from startCountdown until onFinish or cancelCountdown; onStart reads it so it does not
     * restart a countdown that onCreate just began.
     */
    private boolean countingDown = false;
    private int contentGravity;

    /**
     * @param timeoutSecond 开启倒计时时间，单位是秒
     */
    public ConfirmDialog(@NonNull Context context, int timeoutSecond) {
        super(context, R.style.CustomDialog);
        // Example: 10 seconds gives 10000 ms, while zero or a negative value makes startCountdown
        // do nothing.
        this.timeoutMillis = timeoutSecond * SECOND_MILLIS;
        this.contentGravity = Gravity.CENTER_HORIZONTAL;
    }

    public ConfirmDialog(@NonNull Context context) {
        this(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);

        setOnDismissListener(this);
        initViews();
        // Must come after initViews, because the update methods skip their work while the views
        // are still null.
        refreshViews();
        startCountdown();

        // Define width manually
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 85% of the physical display width, so 1080 px gives 918 px.
        lp.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.85);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A dismissed dialog shown again gets a fresh countdown.
        if (!countingDown) {
            // On first show onCreate has just started the countdown and set countingDown, so this
            // check keeps it from being started twice.
            startCountdown();
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.content);
        // Gravity and line spacing are read only here, so setContentGravity and
        // setLineSpacingExtra take effect only if called before the dialog is first created.
        messageView.setGravity(contentGravity);
        // Adds lineSpacingExtra pixels and multiplies the line height by 1.4; with the default
        // extra of 0 only the multiplier applies.
        messageView.setLineSpacing(lineSpacingExtra, 1.4f);
        imageView = (ImageView) findViewById(R.id.image);
        imageLayout = findViewById(R.id.image_layout);
        positiveButton = (TextView) findViewById(R.id.btn_positive);
        positiveButton.setOnClickListener(this);
        neutralButton = (TextView) findViewById(R.id.btn_neutral);
        neutralButton.setOnClickListener(this);
        negativeButton = (TextView) findViewById(R.id.btn_negative);
        negativeButton.setOnClickListener(this);

        dividerFirst = findViewById(R.id.divider1);
        dividerSecond = findViewById(R.id.divider2);
    }

    private void refreshViews() {
        updateTitle(titleText);
        updateMessage(messageText);
        updateImage(imageUrl, imageResId);
        updatePositiveText(positiveText);
        updateNeutralText(neutralText);
        updateNegativeText(negativeText);

        // The first divider shows when the negative button is not GONE and at least one of the
        // other two is not GONE; the second shows when the positive button is not GONE and at
        // least one other is not GONE. Example: negative and positive only gives both dividers,
        // and positive alone gives neither. The dividers are computed only here, so buttons set
        // after creation leave them as they were.
        if ((negativeButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.INVISIBLE)
                && (neutralButton.getVisibility() == View.VISIBLE || neutralButton.getVisibility() == View.INVISIBLE
                || positiveButton.getVisibility() == View.VISIBLE || positiveButton.getVisibility() == View.INVISIBLE)) {
            dividerFirst.setVisibility(View.VISIBLE);
        } else {
            dividerFirst.setVisibility(View.GONE);
        }

        if ((positiveButton.getVisibility() == View.VISIBLE || positiveButton.getVisibility() == View.INVISIBLE)
                && (neutralButton.getVisibility() == View.VISIBLE || neutralButton.getVisibility() == View.INVISIBLE
                || negativeButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.INVISIBLE)) {
            dividerSecond.setVisibility(View.VISIBLE);
        } else {
            dividerSecond.setVisibility(View.GONE);
        }
    }

    private void startCountdown() {
        if (timeoutMillis > 0) {
            // Cancels any earlier timer so that a restart never leaves two timers ticking.
            cancelCountdown();
            countingDown = true;
            // 倒计时完成时自动执行取消，否则确定
            countDownTimer = new CountDownTimer(timeoutMillis, SECOND_MILLIS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countingDown = true;
                    if (!TextUtils.isEmpty(positiveText)) {
                        // Seconds are truncated, so with 4999 ms left a label of OK shows as
                        // OK(4s).
                        String next = positiveText + "(" + millisUntilFinished / SECOND_MILLIS + "s)";
                        // updatePositiveText changes only the button and not positiveText, so each
                        // tick rebuilds from the plain label and suffixes never pile up.
                        updatePositiveText(next);
                    }
                }

                @Override
                public void onFinish() {
                    countingDown = false;
                    countDownTimer = null;

                    // The timeout prefers the negative action; performClick runs onClick, which
                    // calls the stored listener.
                    if (hasNegativeAction) {
                        negativeButton.performClick();
                    } else if (hasPositiveAction) {
                        positiveButton.performClick();
                    }
                    // The click listener may already have dismissed the dialog, hence the
                    // isShowing check; any exception from dismiss is ignored.
                    if (isShowing()) {
                        try {
                            dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                }
            };
            countDownTimer.start();
        }
    }

    private void cancelCountdown() {
        countingDown = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // set properties before dialog shown
    ///////////////////////////////////////////////////////////////////////////

    public void setContentGravity(int gravity) {
        this.contentGravity = gravity;
    }

    public void setLineSpacingExtra(float lineSpacingExtra) {
        this.lineSpacingExtra = lineSpacingExtra - DensityUtils.dpToPx(4F);
    }

    ///////////////////////////////////////////////////////////////////////////
    // handle views
    ///////////////////////////////////////////////////////////////////////////

    private void updateTitle(CharSequence title) {
        // A null view means onCreate has not run yet, and refreshViews applies the stored text
        // later. Empty or null text hides the view. Every update method below follows the same
        // rules.
        if (titleView != null) {
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }
    }

    private void updateMessage(CharSequence message) {
        if (messageView != null) {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }

        }
    }

    private void updateImage(String imageUrl, int resId) {
        if (imageView != null) {
            if (TextUtils.isEmpty(imageUrl)) {
                // A non-empty URL wins over the resource; with no URL, a resId of 0 hides the
                // whole image area.
                if (resId == 0) {
                    imageLayout.setVisibility(View.GONE);
                } else {
                    imageLayout.setVisibility(View.VISIBLE);
                    ImageLoader.loadResource(getContext(), imageView, resId);
                }
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                // resId is passed to the loader along with the URL.
                ImageLoader.loadUrl(getContext(), imageView, imageUrl, resId);
            }
        }
    }

    private void updatePositiveText(CharSequence confirmText) {
        if (positiveButton != null) {
            if (TextUtils.isEmpty(confirmText)) {
                positiveButton.setVisibility(View.GONE);
                hasPositiveAction = false;
            } else {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(confirmText);
                hasPositiveAction = true;
            }
        }
    }

    private void updateNeutralText(CharSequence confirmText) {
        if (neutralButton != null) {
            if (TextUtils.isEmpty(confirmText)) {
                neutralButton.setVisibility(View.GONE);
                hasPositiveAction = false;
            } else {
                neutralButton.setVisibility(View.VISIBLE);
                neutralButton.setText(confirmText);
                hasPositiveAction = true;
            }
        }
    }

    private void updateNegativeText(CharSequence cancelText) {
        if (negativeButton != null) {
            if (TextUtils.isEmpty(cancelText)) {
                negativeButton.setVisibility(View.GONE);
                hasNegativeAction = false;
            } else {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(cancelText);
                hasNegativeAction = true;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 暴露接口
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void setTitle(CharSequence title) {
        titleText = title;
        updateTitle(titleText);
    }

    @Override
    public void setTitle(int titleId) {
        // A failed lookup yields an empty string, which hides the title instead of throwing.
        titleText = getStringSafely(titleId);
        updateTitle(titleText);
    }

    public void setMessage(CharSequence message) {
        messageText = message;
        updateMessage(messageText);
    }

    public void setMessage(int messageId) {
        messageText = getStringSafely(messageId);
        updateMessage(messageText);
    }

    public void setImage(String imageUrl, int resId) {
        this.imageUrl = imageUrl;
        this.imageResId = resId;
        updateImage(imageUrl, resId);
    }

    /**
     * A null listener still shows the button when the text is non-empty; clicking it then does
     * nothing.
     */
    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        updateNegativeText(negativeText);
    }

    public void setNegativeButton(int textId, OnClickListener listener) {
        negativeText = getStringSafely(textId);
        negativeListener = listener;
        updateNegativeText(negativeText);
    }

    public void setNeutralButton(CharSequence text, OnClickListener listener) {
        neutralText = text;
        neutralListener = listener;
        updateNeutralText(neutralText);
    }

    public void setNeutralButton(int textId, OnClickListener listener) {
        neutralText = getStringSafely(textId);
        neutralListener = listener;
        updateNeutralText(neutralText);
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        updatePositiveText(positiveText);
    }

    public void setPositiveButton(int textId, OnClickListener listener) {
        positiveText = getStringSafely(textId);
        positiveListener = listener;
        updatePositiveText(positiveText);
    }

    ///////////////////////////////////////////////////////////////////////////
    // handle interfaces
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Also clears countingDown, so the next onStart starts a fresh countdown.
        cancelCountdown();
    }

    @Override
    public void onClick(View view) {
        // Clicks never dismiss the dialog by themselves; the listener receives this dialog and the
        // matching BUTTON_ constant, and must dismiss it if needed.
        switch (view.getId()) {
            case R.id.btn_negative:
                if (negativeListener != null) {
                    negativeListener.onClick(this, BUTTON_NEGATIVE);
                }
                break;
            case R.id.btn_neutral:
                if (neutralListener != null) {
                    neutralListener.onClick(this, BUTTON_NEUTRAL);
                }
                break;
            case R.id.btn_positive:
                if (positiveListener != null) {
                    positiveListener.onClick(this, BUTTON_POSITIVE);
                }
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 内部通用
    ///////////////////////////////////////////////////////////////////////////

    private String getStringSafely(int resId) {
        String s = "";
        try {
            // Any exception, such as one for an unknown resource id, is printed and the empty
            // default is returned.
            s = getContext().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
