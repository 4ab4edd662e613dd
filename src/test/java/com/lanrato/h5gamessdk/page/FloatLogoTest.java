/*
 * Checks the float logo that appears over the game after login. It waits for the vouchers tip,
 * then checks that the logo leaves on pause and returns at the left edge on resume. It drags the
 * logo to the right half and checks that it docks at the right edge, with the side and height
 * saved and reused by a new screen. It then taps the logo to open the menu, checks the page that
 * the vouchers entry and each of the nine grid entries opens, and logs out through the menu's
 * confirm dialog. Last, it checks that no float appears when the init config sets float_show to 0.
 * The helpers find views among the window manager's windows, read a window's x and y from its
 * layout params and send touch events straight to the logo.
 */
package com.lanrato.h5gamessdk.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

public class FloatLogoTest extends SdkTestCase {

    /**
     * Every view added to the host's window manager, as recorded by Robolectric.
     */
    private static List<View> windows(Activity host) {
        return Shadow.<ShadowWindowManagerImpl>extract(host.getSystemService(Context.WINDOW_SERVICE)).getViews();
    }

    /** A view of the windows over the game (float logo, its menu), or null. */
    private static <T extends View> T onScreen(Activity host, String idName) {
        // Returns the first match across the windows; the cast is unchecked, so a wrong T only
        // fails where the caller uses the view.
        for (View window : windows(host)) {
            View view = window.findViewById(ResourceMan.getResourceId(host, idName));
            if (view != null) {
                @SuppressWarnings("unchecked") T found = (T) view;
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search of a view tree for a TextView whose text is exactly the given text.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Where the float's window is. */
    private static int[] place(Activity host) {
        // The logo's root view is the view that was added as the window, so its layout params hold
        // the x and y that place the float on screen.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) onScreen(host, "sdk_float_img_small_logo")
                .getRootView().getLayoutParams();
        return new int[]{params.x, params.y};
    }

    /** A finger on the logo: the event's view and screen coordinates are the same here. */
    private static void touch(View logo, int action, float x, float y) {
        // Down time and event time are both now, and the last argument, the meta state, is 0;
        // idling afterwards runs whatever the touch handling posted.
        long now = SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap() {
        View logo = onScreen(game, "sdk_float_img_small_logo");
        int[] at = place(game);
        // Down and up at the same point, 20 px inside the window's corner, with no move between
        // them, so the menu opens instead of a drag starting.
        touch(logo, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20);
        touch(logo, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20);
    }

    /** The page that the SDK opened: "title pagetype", or "title address" for a page of its own address. */
    private static String openedPage() {
        // Reads the last started WebViewActivity and the URL its web view last loaded. For
        // example, the title 优惠券 and pagetype=6 give "优惠券 6"; the share page has no pagetype, so
        // its whole address is used instead.
        WebViewActivity page = startedActivity(WebViewActivity.class);
        Uri url = Uri.parse(shadowOf((WebView) view(page, "sdk_webview_web")).getLastLoadedUrl());
        String type = url.getQueryParameter("pagetype");
        return text(page, "sdk_webview_tv_title") + " " + (type != null ? type : url);
    }

    @Test
    public void floatLogoDocksAndOpensItsMenu() {
        init();
        loginNewAccount("floater01", "secret123");
        assertNotNull(onScreen(game, "sdk_float_img_small_logo"));
        // the vouchers query 2 s after login: 2 of the new account's 3 are usable
        waitFor("vouchers tip", () -> {
            idleFor(100);
            return windows(game).stream().anyMatch(window -> showsText(window, "您还有2张代金券没有使用"));
        });
        SQGamesSDK.getInstance().onPause(game);
        assertNull(onScreen(game, "sdk_float_img_small_logo"));
        SQGamesSDK.getInstance().onResume(game);
        idleFor(100);
        assertEquals(0, place(game)[0]);

        // dragged to the right half and let go: docked at the right edge, at the height it was let go
        View logo = onScreen(game, "sdk_float_img_small_logo");
        // The x of a float docked at the right edge: the screen width minus the logo's width.
        int right = FloatViewManager.screenWidth - logo.getWidth();
        touch(logo, MotionEvent.ACTION_DOWN, 20, 120);
        touch(logo, MotionEvent.ACTION_MOVE, 150, 250);
        touch(logo, MotionEvent.ACTION_MOVE, right - 10, 300);
        touch(logo, MotionEvent.ACTION_UP, right - 10, 300);
        // The window docks at x = right rather than where the finger let go, and its y of 180
        // equals the finger's vertical travel from 120 to 300.
        assertArrayEquals(new int[]{right, 180}, place(game));
        // Side 2 is the value saved for the right edge here, and the saved y is the docked height;
        // the next steps check that another screen uses both.
        assertEquals(2, ApplicationPrefUtils.getInt(game, "KEY_FLOAT_SIDE", 0));
        assertEquals(180, ApplicationPrefUtils.getInt(game, "KEY_FLOAT_Y", 0));
        // another game screen gets a new float, at the kept place
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming with another Activity gives it a float of its own; the game is then resumed
        // again so that later taps reach the game's float.
        SQGamesSDK.getInstance().onResume(next);
        idleFor(100);
        assertArrayEquals(new int[]{right, 180}, place(next));
        SQGamesSDK.getInstance().onResume(game);
        idleFor(100);

        tap();
        assertEquals("2张", ((TextView) onScreen(game, "sdk_float_dialog_tv_vouchers_count")).getText().toString());
        onScreen(game, "sdk_float_dialog_text_vouchers").performClick();
        assertEquals("优惠券 6", openedPage());

        // The expected "title pagetype" for each grid position, in order; the share entry has no
        // pagetype, so its expected value is the server's share page address.
        String[] pages = {"帐号 1", "礼包 2", "公告 4", "客服 3", "活动 5", "优惠券 6", "论坛 7",
                "分享 " + server.getBaseUrl() + "/h5/share.html", "公众号 8"};
        for (int i = 0; i < pages.length; i++) {
            tap();
            GridView menu = onScreen(game, "sdk_float_dialog_grid_menu");
            assertEquals(pages.length, menu.getCount());
            // With a null view, performItemClick still calls the grid's item listener for position
            // i, and the menu must be closed afterwards.
            menu.performItemClick(null, i, menu.getItemIdAtPosition(i));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], openedPage());
            assertNull(onScreen(game, "sdk_float_dialog_grid_menu"));
        }

        // the menu's logout: asks first, then the game's back-to-login callback
        Result backToLogin = new Result();
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(backToLogin);
        tap();
        onScreen(game, "sdk_float_dialog_btn_logout").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要注销当前账号吗？", ((TextView) confirm.findViewById(
                ResourceMan.getResourceId(game, "sdk_confirm_dialog_tv_tips"))).getText().toString());
        assertTrue(backToLogin.codes.isEmpty());
        confirm.findViewById(ResourceMan.getResourceId(game, "sdk_confirm_dialog_btn_confirm")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only after the dialog is confirmed does the game get 10000, and the float is removed.
        assertEquals(Arrays.asList(10000), backToLogin.codes);
        assertNull(onScreen(game, "sdk_float_img_small_logo"));

        // no float when the init config turns it off
        server.setInitValue("float_show", 0);
        // This init reads float_show 0, so the login that follows adds no float.
        init();
        loginNewAccount("floater02", "secret123");
        assertNull(onScreen(game, "sdk_float_img_small_logo"));
    }
}
