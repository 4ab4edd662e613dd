/*
 * Checks the web pages the SDK opens in WebViewActivity and how the page's file picker hands a
 * picture back. openedPage takes the most recently started WebViewActivity and checks the start of
 * its last loaded URL and its title. It then returns the parsed URL so query parameters can be
 * checked. The first test goes from a plain URL page, through the user centre (which first needs a
 * login), to the bind-phone page. The second test drives onShowFileChooser against a Gallery
 * provider that maps every content URI to one file path.
 */
package com.lanrato.h5gamessdk.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.lanrato.h5gamessdk.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class WebPagesTest extends SdkTestCase {

    /** The gallery's content rows: every picture is at /sdcard/DCIM/p1.jpg. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Returns one row with only the DATA column, whatever URI or selection was asked for,
            // so any picked image resolves to the same path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/p1.jpg"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static WebView web(Activity page) {
        return view(page, "sdk_webview_web");
    }

    /** The page that the SDK opened: its address as loaded, checked against the given start and title. */
    private static Uri openedPage(String start, String title) {
        WebViewActivity page = startedActivity(WebViewActivity.class);
        String url = shadowOf(web(page)).getLastLoadedUrl();
        // The URL is passed as the assertion message, so a failure shows the whole address.
        assertTrue(url, url.startsWith(start));
        assertEquals(title, text(page, "sdk_webview_tv_title"));
        return Uri.parse(url);
    }

    @Test
    public void pagesOpenWithTheirAddressAndTitle() {
        init();
        SQGamesSDK.getInstance().sqLoadUrl(game, "https://news.example/a.html?id=3", "活动公告", new Bundle());
        openedPage("https://news.example/a.html?id=3", "活动公告");

        // Drops the activities started so far, so the null check below sees only what
        // sqOpenUserCenter starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SQGamesSDK.getInstance().sqOpenUserCenter(game, IGameSDK.USER_CENTER_TYPE_USER);
        // Without a login, the user centre shows a toast and starts nothing.
        assertEquals("请先登录", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        loginNewAccount("center01", "secret123");
        String token = ApplicationPrefUtils.getString(game, "app_pst", "-");
        // a portrait game gets the portrait helper pages; type 3 is the customer service
        String helper = "https://h5.gamevendor.example/sdk_helper_vertical.html?pagetype=";
        // Types 1 and 2 open the helper page with pagetype=<type>. The expected start includes the
        // following '&', so for example pagetype=12 would not pass as type 1.
        for (int type = 1; type <= 2; type++) {
            SQGamesSDK.getInstance().sqOpenUserCenter(game, type);
            // Each helper page carries the logged-in user's stored token and an empty title.
            assertEquals(token, openedPage(helper + type + "&", "").getQueryParameter("user_token"));
        }
        SQGamesSDK.getInstance().sqOpenUserCenter(game, IGameSDK.USER_CENTER_TYPE_SERVICE);
        // The customer service page goes to its own host and is checked for the account name
        // instead of the token.
        Uri kefu = openedPage("https://chatkf.gamevendor.example/controller/jump/index.php?action=yssdk_jump&pagetype=3&", "");
        assertEquals("center01", kefu.getQueryParameter("login_account"));

        SQGamesSDK.getInstance().sqBindPhone(game, new Result());
        // Binding a phone reuses helper pagetype 1, adding userPage=bindPhone, the token and a
        // title.
        Uri bind = openedPage(helper + "1&", "绑定手机");
        assertEquals("bindPhone", bind.getQueryParameter("userPage"));
        assertEquals(token, bind.getQueryParameter("user_token"));
    }

    @Test
    public void pickedFileGoesBackToThePage() {
        init();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // This call passes a null Bundle, where the first test passed an empty one.
        SQGamesSDK.getInstance().sqLoadUrl(game, "https://h5.example/avatar.html", "头像", null);
        WebViewActivity page = startedActivity(WebViewActivity.class);
        List<Uri[]> answers = new ArrayList<Uri[]>();

        // the page's <input type=file>: the gallery opens for a result
        shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), answers::add, null);
        // The chooser starts a gallery pick for a result, with REQUEST_CODE_PICK_IMAGE as the
        // request code.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.REQUEST_CODE_PICK_IMAGE, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/DCIM/p1.jpg")}, answers.get(0));

        shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), answers::add, null);
        pick = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled pick with no data still answers the page, with null, so answers grows to two
        // entries and the second one is null.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }
}
