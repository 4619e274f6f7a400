// Stand-in for Umeng's event reporting (com.umeng.umsdk:common), a vendor's tracking service that
// reports to its own servers, which can't be reached here. It keeps the reported event ids in memory.
package com.umeng.analytics;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static final List<String> events = new ArrayList<>();

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }
}
