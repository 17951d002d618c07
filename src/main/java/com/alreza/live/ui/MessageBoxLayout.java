/*
 * Chat input bar. The constructor inflates the layout and wires the send button, which hands the
 * current input text to the listener set through setBtnSendClickListener. setInputText and
 * showInputBox let the room prefill the bar and reveal it.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alreza.live.mirror.R;

/**
 * Chat input bar of the live room: an input field and a send button (layout layout_msg_box with
 * EditText msg_input and a clickable btn_send).
 */
public class MessageBoxLayout extends LinearLayout {

    private EditText inputView;
    private SendListener sendListener;

    public MessageBoxLayout(Context context) {
        this(context, null);
    }

    public MessageBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_msg_box, this);
        inputView = (EditText) findViewById(R.id.msg_input);
        findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    // The text goes out as typed, untrimmed and possibly empty. The field is not
                    // cleared here.
                    sendListener.onSend(inputView.getText().toString());
                }
            }
        });
    }

    public void setBtnSendClickListener(SendListener listener) {
        this.sendListener = listener;
    }

    public void setInputText(String text) {
        inputView.setText(text);
        // Places the cursor after the last character so that typing continues the prefilled text.
        inputView.setSelection(inputView.getText().length());
    }

    public void showInputBox() {
        setVisibility(VISIBLE);
        inputView.requestFocus();
    }

    public interface SendListener {
        void onSend(String message);
    }
}
