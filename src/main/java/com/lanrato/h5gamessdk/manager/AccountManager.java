/*
 * Keeps the list of saved login accounts in two copies, a file in app storage and a key in the
 * account SharedPreferences, and keeps the two in step. Every write goes through accountList2Json,
 * which turns the list into JSON and also stores it in preferences; addAccount and removeAccount
 * then save the same JSON to the file. Reads prefer the file and fall back to preferences when the
 * file is empty. The first getInstance call runs a merge that copies preference accounts into the
 * file when the two copies differ. Guest and logo flags and free key-value account info sit
 * alongside the list.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.Account;
import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ZipString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountManager {

    /**
     * File in app storage holding the main JSON copy of the account list; it is read and written
     * through FileUtils.
     */
    private static final String NAME_ACCOUNT_FILE = "37sdk.info";
    /**
     * Preference key holding the second copy of the same JSON; getAccountsList reads it only when
     * the file is empty.
     */
    private static final String NAME_ACCOUNT_SP_KEY = "sq_sp_accounts";

    private static AccountManager instance;
    /**
     * Both flags live only in memory: guest mode starts on and logo starts off, and nothing here
     * persists them.
     */
    private boolean isGuestSDK = true;
    private boolean isShowLogo = false;

    /**
     * The first call also runs the account merge in the constructor, so SDKAppManager must already
     * hold its context by then.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private AccountManager() {
        // 程序启动的时候合并账号
        initAccount();
    }

    public boolean isGuestModel() {
        Logger.i("SDK is Guest model: " + isGuestSDK);
        return isGuestSDK;
    }

    public void setGuestModel(boolean isGuest) {
        Logger.d("set SDK model,has guest: " + isGuest);
        isGuestSDK = isGuest;
    }

    public void setLogoModel(boolean isLogo) {
        Logger.d("set SDK model,has logo: " + isLogo);
        isShowLogo = isLogo;
    }

    public boolean isShowLogo() {
        Logger.i("SDK isShowLogo: " + isShowLogo);
        return isShowLogo;
    }

    /**
     * The merge runs only when the preference copy is non-empty and differs from the file copy.
     * Each preference account goes through addAccount, which rereads the current list, so accounts
     * found only in the file stay and same-named ones take the preference version. Any exception
     * is logged and leaves the stores as they were at that point.
     */
    private void initAccount() {

        try {
            Logger.i("[AccountManager] 检测账号是否需要合并");
            String accountFileStr = FileUtils.readFile((Activity) SDKAppManager.getInstance().getContext(),
                    NAME_ACCOUNT_FILE);
            String accountSpStr = getAccountPreferences(SDKAppManager.getInstance().getContext()).getString(NAME_ACCOUNT_SP_KEY,
                    "");
            if (!TextUtils.isEmpty(accountSpStr)) {
                if (!accountFileStr.equals(accountSpStr)) {
                    Logger.i("[AccountManager] 检测到异账号，合并处理中");
                    //需要合并sp
                    List<Account> accounts = parseAccountJson2List(accountSpStr);
                    for (Account account : accounts) {
                        addAccount(SDKAppManager.getInstance().getContext(), account);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("[AccountManager] 检测到异账号，合并异常！！！ 请注意检查log");
            e.printStackTrace();
        }
    }


    /**
     * 添加账号
     */
    public void addAccount(Context context, Account account) {
        if (account == null) {
            return;
        }
        // Replaces by name: with stored [a, b] and a new b, the old b is dropped and the new one
        // appended, giving [a, b]. Stored entries with an empty name never match, and the newest
        // account always ends up last.
        List<Account> list = getAccountsList(context);
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getName())) {
                if (list.get(i).getName().equals(account.getName())) {
                    list.remove(i);
                }
            }
        }
        list.add(account);
        // This call has already written the JSON to preferences, so once the file save below
        // succeeds both copies hold the same list.
        String json = accountList2Json(context, list);
        try {
            // The save uses the SDK context cast to Activity, not the passed context; a failure is
            // only printed, so preferences hold the new list while the file keeps the old one.
            FileUtils.saveFile((Activity) SDKAppManager.getInstance().getContext(), NAME_ACCOUNT_FILE, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除账号
     */
    public void removeAccount(Context context, Account account) {
        if (account == null) {
            return;
        }
        List<Account> list = getAccountsList(context);
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getName())) {
                if (list.get(i).getName().equals(account.getName())) {
                    Logger.i("removeAccount: " + list.get(i).getName());
                    list.remove(i);
                }
            }
        }
        // The remaining list is written to both stores even when no name matched.
        String json = accountList2Json(context, list);
        try {
            FileUtils.saveFile((Activity) SDKAppManager.getInstance().getContext(), NAME_ACCOUNT_FILE, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取账号列表
     */
    public List<Account> getAccountsList(Context context) {
        List<Account> list = new ArrayList<Account>();
        try {
            String file_acc = FileUtils.readFile(context, NAME_ACCOUNT_FILE);
            String sp_acc = getAccountPreferences(context).getString(NAME_ACCOUNT_SP_KEY, "");
            // A non-empty file copy wins; preferences are used only when the file is empty. Any
            // exception leaves the list empty.
            String acc_str = TextUtils.isEmpty(file_acc) ? sp_acc : file_acc;
            list = parseAccountJson2List(acc_str);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("getAccountsList exception!");
        }
        return list;
    }

    /**
     * Expects {"accounts":[{"name":...,"pwd":...}]} and decodes each pwd with
     * ZipString.zipString2Json. Empty or null input gives an empty list, and a parse error stops
     * the loop and returns the accounts read before it.
     */
    private List<Account> parseAccountJson2List(String accountsStr) {
        List<Account> list = new ArrayList<Account>();
        if (TextUtils.isEmpty(accountsStr)) {
            return list;
        }
        try {
            JSONObject jsonObject = new JSONObject(accountsStr);
            JSONArray jsonArray = jsonObject.optJSONArray("accounts");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    String name = obj.optString("name", "");
                    String pwd = obj.optString("pwd", "");
                    Account account = new Account(name, ZipString.zipString2Json(pwd));
                    list.add(account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Reverse of parseAccountJson2List, encoding each password with ZipString.json2ZipString.
     * Besides returning the JSON it stores it under the preference key; if building the JSON
     * throws, the empty string is both stored and returned.
     */
    public String accountList2Json(Context context, List<Account> list) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject obj = new JSONObject();
                String name = list.get(i).getName();
                String pwd = ZipString.json2ZipString(list.get(i).getPwd());
                obj.put("name", name);
                obj.put("pwd", pwd);
                jsonArray.put(obj);
            }
            jsonObject.put("accounts", jsonArray);
            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = getAccountPreferences(context).edit();
        editor.putString(NAME_ACCOUNT_SP_KEY, result);
        // apply writes in the background and exists from API 9 (GINGERBREAD); older devices fall
        // back to the blocking commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
        return result;
    }

    /**
     * 标记账号信息
     */
    public static void setAccountInfo(Context context, String key, String value) {
        SharedPreferences.Editor editor = getAccountPreferences(context).edit();
        editor.putString(key, value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private static SharedPreferences getAccountPreferences(Context context) {
        return ApplicationPrefUtils.getAccountPreferences(context);
    }

    /**
     * 存储在SharedPreferences中
     */
    public static String getAccountInfo(Context context, String key, String defValue) {
        return getAccountPreferences(context).getString(key, defValue);
    }

    /**
     * Copies every entry of the account preferences into a Bundle, the account list JSON included;
     * String.valueOf turns values that are not strings into their text and null into "null".
     */
    public static Bundle getAccountBundle(Context context) {
        Map<String, ?> map = getAccountPreferences(context).getAll();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return bundle;
    }

}
