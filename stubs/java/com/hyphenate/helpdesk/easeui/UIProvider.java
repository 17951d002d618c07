// Stand-in for the Hyphenate (Easemob) helpdesk SDK (not served): easeui set-up.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {
    private static final UIProvider instance = new UIProvider();
    private Context context;

    public static UIProvider getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
