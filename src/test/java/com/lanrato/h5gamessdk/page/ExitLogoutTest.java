/*
 * Covers sqSDKExit and sqSDKLogout. Cancelling the exit dialog gives the game nothing, and
 * confirming it gives code 0. Logout before any login gives -10003 and a not-logged-in message.
 * After a login it gives 10000, empties the stored app_pst token and removes the float logo, which
 * stays gone even when the game resumes.
 */
package com.lanrato.h5gamessdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

public class ExitLogoutTest extends SdkTestCase {

    /**
     * Looks a view up by resource name in the dialog's tree and returns null if it is not there.
     */
    private View dialogView(Dialog dialog, String idName) {
        return dialog.findViewById(ResourceMan.getResourceId(game, idName));
    }

    /** The float logo among the windows over the game, or null. */
    private View floatLogo() {
        // Robolectric's window manager shadow lists every view added as a window, and that is how
        // a floating view over the game is found.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            View logo = window.findViewById(ResourceMan.getResourceId(game, "sdk_float_img_small_logo"));
            if (logo != null) {
                return logo;
            }
        }
        return null;
    }

    @Test
    public void exitDialogConfirmGivesTheGameZero() {
        Result result = new Result();
        SQGamesSDK.getInstance().sqSDKExit(game, result);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出游戏吗？", ((TextView) dialogView(dialog, "sdk_confirm_dialog_tv_tips")).getText().toString());
        dialogView(dialog, "sdk_confirm_dialog_btn_cancel").performClick();
        // Idling the main looper runs any work that the click posted before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(result.codes.isEmpty());

        SQGamesSDK.getInstance().sqSDKExit(game, result);
        dialog = ShadowDialog.getLatestDialog();
        dialogView(dialog, "sdk_confirm_dialog_btn_confirm").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // result is reused from the cancelled attempt, which added nothing, so exactly one code of
        // 0 shows that confirming called back once.
        assertEquals(Arrays.asList(0), result.codes);
    }

    @Test
    public void logoutNeedsALoginAndClearsIt() {
        init();
        Result result = new Result();
        SQGamesSDK.getInstance().sqSDKLogout(game, result);
        assertEquals(Arrays.asList(-10003), result.codes);
        assertEquals("您还没有登录", result.msg);

        loginNewAccount("leaver01", "secret123");
        assertNotNull(floatLogo());
        result = new Result();
        SQGamesSDK.getInstance().sqSDKLogout(game, result);
        idleFor(100);
        assertEquals(Arrays.asList(10000), result.codes);
        assertEquals("", ApplicationPrefUtils.getString(game, "app_pst", ""));
        assertNull(floatLogo());
        // onResume brings the float back after onPause while a player is logged in
        // (FloatLogoTest); after logout it must not.
        SQGamesSDK.getInstance().onResume(game);
        idleFor(100);
        assertNull(floatLogo());
    }
}
