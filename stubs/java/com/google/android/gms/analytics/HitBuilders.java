/*
 * Stand-in for Google Analytics (play-services-analytics is not served by any registry here):
 * builds hits as maps of measurement parameters.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        /** A hit of type "screenview" ("&t"). */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
