/*
 * Stand-in for Google Analytics (play-services-analytics is not served by any registry here): a
 * tracker that sends nothing and keeps the hits it was given, for tests to read.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** Hits in the order sent, each with "&cd" set to the screen name at the time. */
    public final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("&cd", screenName);
        hits.add(sent);
    }
}
