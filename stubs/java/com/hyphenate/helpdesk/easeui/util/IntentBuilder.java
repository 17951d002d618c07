// Stand-in for the Hyphenate (Easemob) helpdesk SDK (not served): builds the Intent that opens the chat screen.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.helpdesk.model.VisitorInfo;

public class IntentBuilder {
    public static final String EXTRA_SERVICE_IM_NUMBER = "im_service_number";
    public static final String EXTRA_VISITOR_INFO = "visitor_info";
    public static final String EXTRA_TITLE_NAME = "title_name";
    public static final String EXTRA_SHOW_USER_NICK = "show_user_nick";

    private final Context context;
    private final Intent intent = new Intent();

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setTargetClass(Class<?> targetClass) {
        intent.setClass(context, targetClass);
        return this;
    }

    public IntentBuilder setServiceIMNumber(String number) {
        intent.putExtra(EXTRA_SERVICE_IM_NUMBER, number);
        return this;
    }

    public IntentBuilder setVisitorInfo(VisitorInfo info) {
        intent.putExtra(EXTRA_VISITOR_INFO, info);
        return this;
    }

    public IntentBuilder setTitleName(String title) {
        intent.putExtra(EXTRA_TITLE_NAME, title);
        return this;
    }

    public IntentBuilder setShowUserNick(boolean show) {
        intent.putExtra(EXTRA_SHOW_USER_NICK, show);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
