/*
 * Plays a hongbao opening animation in a full-screen dialog and reports when it ends. Callers set
 * the id and listener, then call showOpenAnimation, which sets the layout, shows the dialog and
 * starts the HBOpenView. When that view signals the end, finishOpen notifies the listener and
 * dismisses the dialog.
 */
package com.alreza.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alreza.live.mirror.R;
import com.alreza.live.widget.hongbao.HBOpenView;

/**
 * 打开红包的动画弹框.
 */
public class HongBaoOpenDialog extends Dialog {
    private OpenAnimationListener listener;
    private HBOpenView openView;
    private int hongbaoId;

    public HongBaoOpenDialog(@NonNull Context context) {
        super(context, R.style.HongBaoAnimDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot stop the animation partway through.
        setCancelable(false);
        bindOpenView();
    }

    public void setListener(OpenAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in showOpenAnimation, so it must be set before that call.
     */
    public void setHongbaoId(int id) {
        this.hongbaoId = id;
    }

    private void bindOpenView() {
        openView = (HBOpenView) findViewById(R.id.hongbao_view);
    }

    public void showOpenAnimation() {
        Window window = getWindow();
        window.getDecorView().setPadding(0,0,0,0);//使dialog占满屏幕
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_hongbaoopenanim);
        // Match-parent width and height are applied after the content is set, so the window covers
        // the whole screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        show();
        openView.setHongbaoId(hongbaoId);
        openView.startOpen();
        openView.setListener(new HBOpenView.OnOpenEndListener() {
            @Override
            public void onOpenEnd() {
                finishOpen();
            }
        });
    }

    public void finishOpen() {
        // The listener runs before dismiss, while the dialog is still showing.
        if (this.listener != null) {
            listener.onOpenFinished();
        }
        dismiss();    //  关闭对话框
    }

    public interface OpenAnimationListener {
        void onOpenFinished();
    }
}
