// Stand-in for the Hyphenate (Easemob) helpdesk SDK (not served): init succeeds and the login is accepted locally (callbacks on the main looper).
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient instance = new ChatClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ChatManager chatManager = new ChatManager();
    private Options options;
    private String currentUser;

    public static class Options {
        private String appkey;
        private String tenantId;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }
    }

    public static ChatClient getInstance() {
        return instance;
    }

    public boolean init(Context context, Options options) {
        this.options = options;
        return true;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String currentUserName() {
        return currentUser;
    }

    public void login(final String user, String pwd, final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentUser = user;
                callback.onSuccess();
            }
        });
    }

    public void logout(boolean unbindToken, final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentUser = null;
                callback.onSuccess();
            }
        });
    }

    public ChatManager chatManager() {
        return chatManager;
    }
}
