/*
 * Shows a full-screen popup built from a PopupMessage, with an optional image, title, description
 * and action button, plus a close icon created in code. onCreate sizes the window to the display
 * and builds the views through initViews. It then stores the show time under the message id in
 * SettingsManager and increments PopupManager's shown count, and the dismiss listener registered
 * in the constructor decrements that count again when the dialog closes. Tapping the button, or
 * the image when no button is visible, dispatches the message's command through CommandDispatcher
 * and dismisses. The image comes from a preloaded bitmap or a Glide URL load, and either way is
 * sized to 90% of the screen width keeping its aspect ratio.
 */
package com.alreza.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alreza.live.CommandDispatcher;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.PopupMessage;
import com.alreza.live.manager.PopupManager;
import com.alreza.live.manager.SettingsManager;
import com.alreza.live.mirror.R;

public class PopupMessageDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private ViewGroup rootLayout;
    private ImageView imageView;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private ImageView closeButton;

    private PopupMessage message;
    /**
     * Target pixel width for the image, 90% of the system display width; for example, a 1080 px
     * wide screen gives 972.
     */
    private int imageWidth;

    public PopupMessageDialog(@NonNull Context context, PopupMessage message) {
        super(context, R.style.CustomDialog);
        this.message = message;
        // The dialog listens to its own dismissal so that onDismiss can undo the shown-count
        // increment made in onCreate.
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popup_message);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Uses the system display metrics, so the window spans the full physical screen width and
        // height whatever the context's resources say.
        params.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        params.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        window.setAttributes(params);

        // Must be set before initViews, because showBitmap calls resizeImage straight away when a
        // bitmap is already present.
        imageWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.9f);

        initViews();

        // 更新弹出时间及计数
        SettingsManager.getInstance().setPopupMsgTime(message.getId(), System.currentTimeMillis());
        PopupManager.getInstance().incrementShown();
    }

    private void initViews() {
        rootLayout = (ViewGroup) findViewById(R.id.root);
        imageView = (ImageView) findViewById(com.geetest.sdk.R.id.image);
        titleView = (TextView) findViewById(com.geetest.sdk.R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // The close icon is not in the layout: it is appended as the last child of the root with
        // wrap-content LinearLayout params and placed purely by translation.
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.ic_pop_close);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setOnClickListener(this);
        rootLayout.addView(closeButton);

        // Places the icon 10dp below the top bar height and 40dp in from the right edge; for
        // example, on a 1080 px screen at density 3, translationX is 1080 - 120 = 960.
        float topY = ResourceUtils.getDimension(R.dimen.top_bar_height) + DensityUtils.dp2px(10.0F);
        closeButton.setTranslationY(topY);
        float posX = Resources.getSystem().getDisplayMetrics().widthPixels  - DensityUtils.dp2px(40.0F);
        closeButton.setTranslationX(posX);

        // 图片
        if (message.getImageBitmap() == null) {
            // A preloaded bitmap takes priority, and the URL is only loaded when the bitmap is
            // null; an empty URL hides the image view.
            loadImage(message.getImageUrl());
        } else {
            showBitmap(message.getImageBitmap());
        }
        // 标题
        if (TextUtils.isEmpty(message.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(message.getTitle());
        }
        // 描述
        if (TextUtils.isEmpty(message.getDescription())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(message.getDescription());
        }
        // 按钮
        if (TextUtils.isEmpty(message.getButtonText())) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(message.getButtonText());
        }
        confirmButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);
        // Image taps go through onClick too, but they only act when the confirm button is hidden.
        imageView.setOnClickListener(this);
    }

    /**
     * SOURCE caches the original download on disk. Both listener callbacks return false, so Glide
     * still puts the drawable, or its error handling, into the view itself; onResourceReady only
     * resizes first, using the drawable's intrinsic size.
     */
    private void loadImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            int resourceWidth = resource.getIntrinsicWidth();
                            int resourceHeight = resource.getIntrinsicHeight();
                            resizeImage(resourceWidth, resourceHeight);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    private void showBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            imageView.setVisibility(View.GONE);
        } else {
            resizeImage(bitmap.getWidth(), bitmap.getHeight());
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Scales the height by the fixed imageWidth, multiplying before dividing to keep integer
     * precision; for example, width 972 and a 600x400 image give 972*400/600 = 648. When both
     * sizes are zero the layout params are left as they are.
     */
    private void resizeImage(int resourceWidth, int resourceHeight) {
        if (resourceWidth==0 && resourceHeight==0) {
            return;
        }

        int height = imageWidth * resourceHeight / resourceWidth;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = imageWidth;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the three views this dialog wired, and ignores any other
        // view.
        if (v == confirmButton) {
            CommandDispatcher.dispatch(message.getCommand());
            dismiss();
        } else if (v == closeButton) {
            dismiss();
        } else if (v == imageView) {
            // While the button is shown, the image does nothing, so the command fires from the
            // button alone.
            if (confirmButton.getVisibility() != View.VISIBLE) {
                CommandDispatcher.dispatch(message.getCommand());
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Balances the incrementShown call made in onCreate.
        PopupManager.getInstance().decrementShown();
    }
}
