package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK: there is no analytics service, so every call does
 * nothing.
 */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
