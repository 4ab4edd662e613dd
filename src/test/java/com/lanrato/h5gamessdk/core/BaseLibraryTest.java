/*
 * Calls the base library's request, click-timing, daily-flag, file and string-packing helpers
 * directly from the test activity. Requests go through DoRequestUtils, and the test polls an
 * Answer until either callback has fired. The gamesdk.server property decides which host receives
 * them, so a test that repoints it must restore it for later tests in the class.
 */
package com.lanrato.h5gamessdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ZipString;
import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.SdkTestCase;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;

/** The base library's rules that the SDK rests on (no screen leads to them alone). */
public class BaseLibraryTest extends SdkTestCase {

    /** Keeps the request's outcome. */
    private static class Answer implements DataCallback<JSONObject> {
        /**
         * request() stops waiting as soon as either field is non-null.
         */
        JSONObject result;
        String error;

        @Override
        public void callbackSuccess(JSONObject result) {
            this.result = result;
        }

        @Override
        public void callbackError(String errorMsg) {
            error = errorMsg;
        }
    }

    private Answer request(String url) {
        Answer answer = new Answer();
        // The form's one value contains a space, so the check on the server side shows it arrived
        // decoded, exactly as sent.
        DoRequestUtils.doRequest(game, answer, new RequestModel(url, game,
                Collections.<String, Object>singletonMap("k", "v 1"), false));
        waitFor("an answer to " + url, () -> answer.result != null || answer.error != null);
        return answer;
    }

    /** The request fails with a message to callbackError. */
    private void assertCallbackError(String url) {
        Answer answer = request(url);
        assertNull(answer.result);
        assertFalse(answer.error.isEmpty());
    }

    @Test
    public void requestGoesToGamesdkServerKeepingPathAndQuery() throws Exception {
        server.setOnlineRate(42);
        Answer answer = request(Constant.URL_FREQUENCY_INIT);
        // The rate set on the server a moment earlier comes back under data.rate, which proves the
        // reply is the test server's JSON.
        assertEquals(42, answer.result.getJSONObject("data").getInt("rate"));
        // The call is found under the c and a names the server records for URL_FREQUENCY_INIT.
        assertEquals("v 1", server.calls("h5-showassistant", "apptimerate").get(0).form.get("k"));
    }

    @Test
    public void httpErrorNonJsonAndUnreachableHostReachCallbackError() throws Exception {
        assertCallbackError("http://h5.gamevendor.example/nowhere.php"); // 404 from the stand-in

        // A second local server answers 200 with an HTML body, covering a successful status whose
        // body is not JSON.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            byte[] page = "<html>busy</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        html.start();
        int closed;
        // Binding port 0 and closing the socket at once yields a port with no listener, so the
        // last request fails on connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            System.setProperty("gamesdk.server", "http://127.0.0.1:" + html.getAddress().getPort());
            assertCallbackError(Constant.INIT_URL);
            System.setProperty("gamesdk.server", "http://127.0.0.1:" + closed);
            assertCallbackError(Constant.INIT_URL);
        } finally {
            html.stop(0);
            // Restored in finally, so a failed assertion cannot leave later tests in this class
            // pointed at the closed ports.
            System.setProperty("gamesdk.server", server.getBaseUrl());
        }
    }

    @Test
    public void fastClickIsASecondCallWithin500ms() {
        // The first call only records the time. The second, made with the clock unmoved, falls
        // within 500 ms. After idleFor(600) it is false, which shows isFastClick reads the clock
        // that idleFor advances.
        SDKUtil.isFastClick();
        assertTrue(SDKUtil.isFastClick());
        idleFor(600);
        assertFalse(SDKUtil.isFastClick());
    }

    @Test
    public void todayFirstIsTrueOncePerKey() {
        // A key is first only once per day, and keys are tracked separately, so "other" still
        // counts as first.
        assertTrue(SDKUtil.isTodayFirst(game, "SQ"));
        assertFalse(SDKUtil.isTodayFirst(game, "SQ"));
        assertTrue(SDKUtil.isTodayFirst(game, "other"));
    }

    @Test
    public void missingFilesReadEmptyAndStoredPasswordsRoundTrip() {
        // A missing asset or file reads as empty rather than throwing.
        assertTrue(SDKUtil.readPropertites(game, "missing.cfg").isEmpty());
        assertEquals("", FileUtils.readFile(game, "missing_accounts.txt"));
        // A value with non-ASCII characters unpacks back to the same text.
        String stored = ZipString.json2ZipString("密码pass123");
        assertEquals("密码pass123", ZipString.zipString2Json(stored));
    }
}
