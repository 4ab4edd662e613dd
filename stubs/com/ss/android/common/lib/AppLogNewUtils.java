// Stand-in for ByteDance's AppLog event API (not served by any registry here).
// Keeps every event name and its parameters.
package com.ss.android.common.lib;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLogNewUtils {

    public static final List<String> eventNames = new ArrayList<>();
    public static final List<JSONObject> eventParams = new ArrayList<>();

    public static void onEventV3(String eventName, JSONObject params) {
        eventNames.add(eventName);
        eventParams.add(params);
    }
}
