// Stand-in for the Hyphenate (Easemob) helpdesk SDK (not served): the chat screen: shows its title and the messages sent in the conversation (needs a manifest entry).
package com.hyphenate.helpdesk.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

public class BaseChatActivity extends Activity {
    private TextView messagesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra(IntentBuilder.EXTRA_TITLE_NAME));
        messagesView = new TextView(this);
        layout.addView(titleView);
        layout.addView(messagesView);
        setContentView(layout);
        ChatClient.getInstance().chatManager().setListener(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessages();
                    }
                });
            }
        });
        showMessages();
    }

    private void showMessages() {
        StringBuilder text = new StringBuilder();
        for (Message message : ChatClient.getInstance().chatManager().getMessages()) {
            text.append(message.getText()).append('\n');
        }
        messagesView.setText(text);
    }

    @Override
    protected void onDestroy() {
        ChatClient.getInstance().chatManager().setListener(null);
        super.onDestroy();
    }
}
