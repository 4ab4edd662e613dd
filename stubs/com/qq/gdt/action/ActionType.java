// Stand-in for the action names of Tencent GDT's user-action SDK (not served by any registry here),
// made from what GDTReportManager reports.
package com.qq.gdt.action;

public class ActionType {

    public static final String START_APP = "START_APP";
    public static final String REGISTER = "REGISTER";
    public static final String PURCHASE = "PURCHASE";
    public static final String COMPLETE_ORDER = "COMPLETE_ORDER";
}
