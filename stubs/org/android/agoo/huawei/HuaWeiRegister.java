// Stand-in for Umeng's Huawei push channel (not served by any registry here). Counts registrations.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {

    public static int registerCount;

    public static void register(Context context) {
        registerCount++;
    }
}
