// Stand-in for Umeng analytics (the served common 9.8.9 aar holds this call but its MobclickAgent fails class verification under Robolectric): events are recorded in memory only, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<Map<String, String>> events = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        Map<String, String> event = new HashMap<>(map);
        event.put("event_id", eventId);
        events.add(event);
    }
}
