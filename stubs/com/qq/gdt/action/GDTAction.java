// Stand-in for Tencent GDT's user-action SDK entry (not served by any registry here).
// Keeps the ids it was initialised with and every action logged after init (earlier ones are dropped).
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {

    public static String actionId;
    public static String secretKey;
    public static final List<String> actions = new ArrayList<>();
    /** Parameters of each action in actions (null when none were given). */
    public static final List<JSONObject> actionParams = new ArrayList<>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        actionId = userActionSetId;
        secretKey = appSecretKey;
    }

    public static void logAction(String type) {
        logAction(type, null);
    }

    public static void logAction(String type, JSONObject params) {
        if (actionId == null) {
            return;
        }
        actions.add(type);
        actionParams.add(params);
    }
}
