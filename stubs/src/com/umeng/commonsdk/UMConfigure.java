// Stand-in for Umeng's analytics configuration (com.umeng.umsdk:common), a vendor's tracking service
// that reports to its own servers, which can't be reached here. It only remembers how it was set up.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appKey;
    public static String channel;
    public static boolean initialized;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        preInit(context, key, channelName);
        initialized = true;
    }

    public static void setProcessEvent(boolean enable) {
    }
}
