/*
 * Drives the login screen's saved-accounts popup: three accounts are created by logging each in
 * and out, then a row is chosen, rows are deleted and the list is emptied, and each step is
 * checked against the login fields and the account store. The row helper scrolls a position into
 * view before reading it, because a ListView only has child views for its visible rows. The last
 * step follows the forgotten-password link from the one account left.
 */
package com.lanrato.h5gamessdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.model.Account;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccountListTest extends SdkTestCase {

    private SDKLoginActivity login;

    @Test
    public void savedAccountsPopupChoosesDeletesAndEmpties() {
        init();
        for (String name : new String[] {"acc01", "acc02", "acc03"}) {
            loginNewAccount(name, name + "pass");
            SQGamesSDK.getInstance().sqSDKLogout(game, new Result());
            idleFor(1000);
        }
        SQGamesSDK.getInstance().sqSDKLogin(game, new Result());
        login = startedActivity(SDKLoginActivity.class);
        assertEquals("acc03", text(login, "et_login"));

        // rows newest first: acc03, acc02, acc01, then the empty-all entry
        ListView rows = openPopup();
        // Rows are newest first, so position 2 is acc01, and choosing it fills both its name and
        // its saved password.
        rows.performItemClick(row(rows, 2), 2, 2);
        assertEquals("acc01", text(login, "et_login"));
        assertEquals("acc01pass", text(login, "et_login_pwd"));

        rows = openPopup();
        // Row 0 is acc03 here, so acc01 and acc02 remain; savedNames sorts the names, so the order
        // in the store does not matter.
        deleteButton(row(rows, 0)).performClick();
        assertEquals(names("acc01", "acc02"), savedNames());
        assertEquals("acc01", text(login, "et_login"));
        // the empty-all entry is the row after the accounts
        row(rows, 2).performClick();
        // With two accounts left, row 2 is the empty-all entry. It clears both fields and closes
        // the popup but leaves the store alone, since the next step still finds two rows.
        assertEquals("", text(login, "et_login"));
        assertEquals("", text(login, "et_login_pwd"));
        assertFalse(popup().isShowing());

        // deleting down to one account closes the list and fills the fields with the one left
        rows = openPopup();
        // Newest first again, row 1 is acc01, so only acc02 is left.
        deleteButton(row(rows, 1)).performClick();
        assertEquals(names("acc02"), savedNames());
        assertFalse(popup().isShowing());
        // With only one account there is no list to open, so the icon is hidden.
        assertEquals(View.GONE, view(login, "iv_account_list").getVisibility());
        assertEquals("acc02", text(login, "et_login"));
        assertEquals("acc02pass", text(login, "et_login_pwd"));

        click(login, "tv_go_find_pwd");
        Uri url = Uri.parse(startedActivity(WebViewActivity.class).getIntent().getStringExtra("url"));
        assertTrue(url.toString(), url.toString().startsWith(Constant.FORGET_PWD + "?"));
        // The link carries the account name that is currently in the login field.
        assertEquals("acc02", url.getQueryParameter("login_account"));
    }

    /**
     * Clicks the list icon and idles 200 ms, then fails unless a popup is showing.
     */
    private ListView openPopup() {
        click(login, "iv_account_list");
        idleFor(200);
        assertTrue(popup().isShowing());
        return popup().getContentView().findViewById(ResourceMan.getResourceId(login, "lvAccountList"));
    }

    /** The row at position, scrolled into the popup's view as a player would. */
    private static View row(ListView rows, int position) {
        rows.setSelection(position);
        idleFor(100);
        // getChildAt takes an index among the visible rows: position 3 with first visible position
        // 1 is child 2.
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    private static PopupWindow popup() {
        // Robolectric keeps the latest popup shown in the application even after it is dismissed,
        // which is what lets the test assert that isShowing is false.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private View deleteButton(View row) {
        return row.findViewById(ResourceMan.getResourceId(login, "btn_account_delete"));
    }

    private List<String> savedNames() {
        List<String> names = new ArrayList<String>();
        for (Account account : AccountManager.getInstance().getAccountsList(login)) {
            names.add(account.getName());
        }
        Collections.sort(names);
        return names;
    }

    private static List<String> names(String... names) {
        return Arrays.asList(names);
    }
}
