// Stand-in for ByteDance's AppLog preset events (not served by any registry here).
// Keeps the register methods and purchase amounts it is handed.
package com.ss.android.common.lib;

import java.util.ArrayList;
import java.util.List;

public class EventUtils {

    public static final List<String> registerMethods = new ArrayList<>();
    public static final List<Integer> purchaseAmounts = new ArrayList<>();

    public static void setRegister(String method, boolean isSuccess) {
        registerMethods.add(method);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        purchaseAmounts.add(currencyAmount);
    }
}
