/*
 * Decides whether the message list holds something new and tells the UI through EventBus.
 * fetchMessages loads the first page of 20 and compares the first message's id with the id kept in
 * the "dolllive_message" preferences, which callers update through saveLastMessageId. It then
 * posts a MessageState carrying that flag and the first message of type 1. checkAndMarkMessage is
 * a separate per-user check that remembers only the last message id it was given.
 */
package com.alreza.live.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.util.AppUtils;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.Message;
import com.alreza.live.data.bean.MessagePage;
import com.alreza.live.event.MessageState;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageManager {
    private static MessageManager instance = null;
    private static final String LAST_MESSAGE_ID_KEY = "KEY_LAST_MESSAGE_ID";

    private SharedPreferences preferences;

    private MessageManager() {
        preferences = DollLiveApplication.getContext().getSharedPreferences("dolllive_message",
                Context.MODE_PRIVATE);
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void saveLastMessageId(int id) {
        preferences.edit().putInt(LAST_MESSAGE_ID_KEY, id).apply();
    }

    private int getLastMessageId() {
        // The default of 0 means that, before any save, every non-zero first id counts as new.
        return preferences.getInt(LAST_MESSAGE_ID_KEY, 0);
    }

    public void fetchMessages() {
        ApiManager.getInstance().loadMessages(1, 20, true, new DataCallback<MessagePage>() {
            @Override
            public void onSuccess(MessagePage page) {
                List<Message> messages = page.getData();
                if (messages == null || messages.size() == 0) {
                    return;
                }

                // the newest message differing from the saved id marks new messages
                int lastMessageId = messages.get(0).getId();
                MessageState state = new MessageState();
                // Example: saved id 57 and first id 57 disable the state, while saved 57 and first
                // 60 enable it. Nothing here saves the new id.
                if (getLastMessageId() == lastMessageId) {
                    state.setEnabled(false);
                } else {
                    state.setEnabled(true);
                }

                // Only the first message of type 1 is attached. If none has that type, setMessage
                // is never called.
                for (Message message : messages) {
                    if (message.getMsgType() == 1) {
                        state.setMessage(message);
                        break;
                    }
                }
                // The state is posted even when disabled, so subscribers can clear an earlier
                // indicator.
                EventBus.getDefault().post(state);
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * Builds a key such as "42_KEY_LAST_MESSAGE_ID" for user 42. This requires a saved user, since
     * getId is called on the result directly.
     */
    private String buildLastMessageKey() {
        return String.format("%s_%s",
                UserInfoManager.getInstance().getUserInfo().getId(),
                LAST_MESSAGE_ID_KEY);
    }

    /**
     * Returns true only when id equals the last id marked for this user, and otherwise stores it
     * and returns false. Only the latest id is kept, so calls with 5, 5, 6, 5 return false, true,
     * false, false.
     */
    public boolean checkAndMarkMessage(int id) {
        boolean result = false;
        String lastMessage = preferences.getString(buildLastMessageKey(), "NO_EXIST");
        String key = buildMessageKey(id);
        if (!TextUtils.equals(lastMessage, "NO_EXIST") && TextUtils.equals(lastMessage, key)) {
            result = true;
        }

        if (!result) {
            // commit writes synchronously, so the mark is stored before the method returns.
            preferences.edit().putString(buildLastMessageKey(), key).commit();
        }
        return result;
    }

    /**
     * Combines the device id and the message id, e.g. "<deviceId>_5", so a mark made on another
     * device never matches here.
     */
    private String buildMessageKey(int id) {
        return String.format("%s_%s",
                AppUtils.getDeviceId(DollLiveApplication.getContext()),
                String.valueOf(id));
    }
}
