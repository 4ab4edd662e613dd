// Stand-in for wendu.dsbridge.DWebView of the DSBridge library (not served here): a plain WebView
// holding the page's pending file-chooser callbacks, which ActivityResultManager answers.
package wendu.dsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class DWebView extends WebView {

    /** Callback of a page's file chooser before Android 5. */
    public static ValueCallback<Uri> valueCallback;
    /** Callback of a page's file chooser (WebChromeClient.onShowFileChooser). */
    public static ValueCallback<Uri[]> valueCallbackV5;

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
