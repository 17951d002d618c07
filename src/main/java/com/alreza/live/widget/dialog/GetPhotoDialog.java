/*
 * Full-width, untitled dialog offering take, choose and cancel actions, reporting the chosen one
 * to an optional PhotoActionListener. Each button notifies the listener and then dismisses the
 * dialog. Cancelling by other means, such as the back key, reaches the listener through the cancel
 * listener instead.
 */
package com.alreza.live.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alreza.live.mirror.R;

public class GetPhotoDialog extends Dialog {
    private View takeView;
    private View chooseView;
    private View cancelView;

    /**
     * Read at click time, so it can be set before or after the dialog is shown; when it is null
     * the buttons still dismiss.
     */
    private PhotoActionListener actionListener;

    public GetPhotoDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_get_photo);
        // Set after the content so the window stretches to full width while its height follows the
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews();
    }

    public void setActionListener(PhotoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void bindViews() {
        takeView = this.findViewById(R.id.take);
        takeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onTake();
                }
                // dismiss does not fire the OnCancelListener, so the cancel button reports
                // onCancel once, from its own handler.
                GetPhotoDialog.this.dismiss();
            }
        });

        chooseView = this.findViewById(R.id.choose);
        chooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onChoose();
                }
                GetPhotoDialog.this.dismiss();
            }
        });

        cancelView = this.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onCancel();
                }
                GetPhotoDialog.this.dismiss();
            }
        });

        // Fires when the dialog is cancelled rather than dismissed, for example by the back key,
        // so that exit also ends in onCancel.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });
    }

    public interface PhotoActionListener {
        void onTake();
        void onChoose();
        void onCancel();
    }
}
