// Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry here).
// Keeps the scenario type it is handed.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static EScenarioType scenarioType;

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }
}
