/*
 * Checks when the SDK shows its real-name dialog and what that dialog loads. With realname_login
 * set, an adult's login shows no dialog. A minor's login shows one titled 实名认证 that loads
 * sdk_realname.html with the stored user token. Paying shows the dialog again only after
 * realname_pay is set and init runs again, and it is the same dialog object. realNameDialog reads
 * only the latest dialog Robolectric saw, so each check depends on what was opened last.
 */
package com.lanrato.h5gamessdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RealNameTest extends SdkTestCase {

    private static final String PAY = "{\"paydata\":\"eyJvcmRlcl9ubyI6IlNRNzAwNCJ9\",\"distribute\":{\"order_no\":\"CP7004\"}}";

    private Dialog realNameDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is another kind or is no longer showing, so assertNull
        // covers both "never shown" and "closed".
        return dialog instanceof SQWebviewDialog && dialog.isShowing() ? dialog : null;
    }

    private String loadedUrl(Dialog dialog) {
        // The WebView is found by resource name, and its last loaded URL is taken as Robolectric's
        // shadow recorded it.
        return shadowOf((WebView) dialog.findViewById(ResourceMan.getResourceId(game, "sdk_webview_dialog_web"))).getLastLoadedUrl();
    }

    private void pay() {
        idleFor(600);
        SQGamesSDK.getInstance().sqSDKGamePay(game, PAY, new Result());
        startedActivity(WebViewActivity.class);
    }

    @Test
    public void minorsGetTheRealNamePageAfterLoginOrPayWhenAsked() {
        server.setInitValue("realname_login", 1);
        init();
        loginNewAccount("adult01", "secret123");
        assertNull(realNameDialog());
        // Logs out so that the next login is a separate account.
        SQGamesSDK.getInstance().sqSDKLogout(game, new Result());

        server.setNewAccountsAdult(false);
        loginNewAccount("minor01", "secret123");
        Dialog dialog = realNameDialog();
        TextView title = dialog.findViewById(ResourceMan.getResourceId(game, "sdk_webview_dialog_tv_title"));
        assertEquals("实名认证", title.getText().toString());
        Uri url = Uri.parse(loadedUrl(dialog));
        assertTrue(url.toString().startsWith("https://h5.gamevendor.example/sdk_realname.html?"));
        assertEquals(ApplicationPrefUtils.getString(game, "app_pst", "-"), url.getQueryParameter("user_token"));
        dialog.findViewById(ResourceMan.getResourceId(game, "sdk_webview_dialog_btn_close")).performClick();
        // Runs the queued main-thread work so that the dismissal from the close click has taken
        // effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        pay();
        // realname_pay is still unset at this point, so paying shows no dialog.
        assertNull(realNameDialog());
        server.setInitValue("realname_pay", 1);
        // init runs again so that the SDK reads the changed realname_pay value.
        init();
        pay();
        // assertSame: the SDK shows the same dialog instance again rather than a new one.
        assertSame(dialog, realNameDialog());

        // the next minor's page is for the next minor
        dialog.dismiss();
        SQGamesSDK.getInstance().sqSDKLogout(game, new Result());
        idleFor(600);
        loginNewAccount("minor02", "secret123");
        // The reloaded page must carry minor02's stored token, not minor01's, so the dialog's URL
        // is rebuilt for each login.
        assertEquals(ApplicationPrefUtils.getString(game, "app_pst", "-"),
                Uri.parse(loadedUrl(realNameDialog())).getQueryParameter("user_token"));

        // the opener called with another title and page shows both
        dialog = UrlManager.getInstance().startDialogWebView("用户协议", "https://h5.gamevendor.example/agreement.html");
        assertEquals("用户协议", ((TextView) dialog.findViewById(ResourceMan.getResourceId(game, "sdk_webview_dialog_tv_title"))).getText().toString());
        assertEquals("https://h5.gamevendor.example/agreement.html", loadedUrl(dialog));
    }
}
