/*
 * Turns the result of the WebView file chooser into a file Uri for the page. A gallery pick is
 * resolved to a path through MediaStore, and a camera shot uses the path stored earlier by
 * setTakePicUri. The Uri, or null, goes to whichever of DWebView's two static pending callbacks is
 * set, and each is cleared after it is answered, so one chooser request gets one reply.
 * setTakePicUri must run before the camera starts.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.gamesdk.baselibs.images.BitmapUtils;
import com.gamesdk.baselibs.utils.Logger;

import java.io.File;
import java.util.Locale;

import wendu.dsbridge.DWebView;

public class ActivityResultManager {

    private static ActivityResultManager instance;
    /**
     * Camera output path, read when a result with request code 101 arrives; it is not cleared
     * after use.
     */
    private String picTakeUri = null;

    private ActivityResultManager() {

    }

    public static synchronized ActivityResultManager getInstance() {

        if (instance == null) {
            instance = new ActivityResultManager();
        }
        return instance;
    }

    public void setTakePicUri(String uri) {
        picTakeUri = uri;
    }

    public void process(int requestCode, int resultCode, Intent data) {
        Logger.i(String.format(Locale.getDefault(), "onActivityResult(),requestCode:%d,resultCode:%d",
                requestCode, resultCode));
        // On a cancelled or failed result both pending callbacks receive null and are cleared,
        // which releases the page's file input.
        if (resultCode != Activity.RESULT_OK) {
            if (DWebView.valueCallback != null) {
                DWebView.valueCallback.onReceiveValue(null);
                DWebView.valueCallback = null;
            }
            if (DWebView.valueCallbackV5 != null) {
                DWebView.valueCallbackV5.onReceiveValue(null);
                DWebView.valueCallbackV5 = null;
            }
            return;
        }
        Uri uri = null;
        String newPath = "";
        BitmapUtils.checkAndRequestPermissionAbove23((Activity) SDKAppManager.getInstance().getContext());
        // 100: picked from gallery, 101: taken with camera
        if (requestCode == WebViewActivity.REQUEST_CODE_PICK_IMAGE) {
            // For a gallery pick the content Uri is resolved to a file path from the MediaStore
            // DATA column of the first row.
            uri = data.getData();
            if (uri == null) {
                newPath = null;
            }
            try {
                final String[] PROJECTION = {Images.Media.DATA};
                ContentResolver cr = SDKAppManager.getInstance().getContext().getContentResolver();
                Cursor cursor = cr.query(uri, PROJECTION, null, null, null);
                if (cursor == null) {
                    newPath = null;
                } else {
                    try {
                        cursor.moveToFirst();
                        newPath = cursor.getString(cursor.getColumnIndex(PROJECTION[0]));
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // newPath is still "" after this, so the end of process calls handleResponse(null)
                // again; the callbacks were already cleared, so that second call does nothing.
                handleResponse(null);
            }
        } else if (requestCode == 101) {
            newPath = picTakeUri;
            Logger.i("take pic filePath:" + newPath);
        }
        if (!TextUtils.isEmpty(newPath)) {
            handleResponse(newPath);
        } else {
            handleResponse(null);
        }
    }

    /**
     * valueCallback takes a single Uri while valueCallbackV5 takes an array, so a path is wrapped
     * as a one-element array for the latter; an empty path sends null to both.
     */
    private void handleResponse(String newPath) {
        Uri uri = TextUtils.isEmpty(newPath) ? null : Uri.fromFile(new File(newPath));
        Logger.i("newPath:" + newPath);

        if (DWebView.valueCallback != null) {
            DWebView.valueCallback.onReceiveValue(uri);
            DWebView.valueCallback = null;
        }
        if (DWebView.valueCallbackV5 != null) {
            if (uri == null) {
                DWebView.valueCallbackV5.onReceiveValue(null);
            } else {
                DWebView.valueCallbackV5.onReceiveValue(new Uri[]{uri});
            }
            DWebView.valueCallbackV5 = null;
        }
    }
}
