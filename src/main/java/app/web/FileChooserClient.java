/*
 * Routes a web page's file-selection requests to the hosting FileChooserActivity. Each chooser
 * callback stores a Uri[] callback in host.filePathCallback and then asks the activity to open its
 * picker, so the activity can answer later through that stored field. The older single-Uri
 * callback is wrapped so that it receives only the first picked Uri. decodeScript is a standalone
 * helper that turns a Base64 payload into text.
 */
package app.web;

import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.boot.FileChooserActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class FileChooserClient extends WebChromeClient {
    /**
     * Activity that owns the pending callback; each chooser request replaces any callback stored
     * by an earlier one.
     */
    public final FileChooserActivity host;

    public FileChooserClient(FileChooserActivity activity) {
        this.host = activity;
        _TAG();
    }

    public static void ignore(String first, String second) {}

    /**
     * Base64-decodes the payload, takes the part after the separator and
     * unescapes quotes and line breaks. Returns the input unchanged if it
     * cannot be decoded.
     */
    public static String decodeScript(String encoded) {
        String value;
        try {
            SystemClock.elapsedRealtime();
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            Runtime.getRuntime();
            String text = new String(data);
            _TAG();
            Runtime.getRuntime();
            // Base64.decode rejects malformed input by throwing, and chunks[1] throws when the
            // separator never occurs; either way the catch returns the original argument.
            String[] chunks = text.split("\u01d4\u01da\u010f");
            ViewConfiguration.getLongPressTimeout();
            value = chunks[1];
        } catch (Exception e) {
            _TAG();
            return encoded;
        }
        Thread.yield();
        _TAG();
        ignore("\\'", "\\'");
        _TAG();
        Executors.defaultThreadFactory();
        // The replacements run in this order on the extracted piece: escaped quotes first, then
        // literal \n becomes a newline, then literal \r is dropped, so it\'s\nok\r yields it's, a
        // line break, then ok.
        String unquoted = value.replace("\\'", "'");
        Parcel.obtain();
        _TAG();
        System.currentTimeMillis();
        _TAG();
        ignore("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Looper.getMainLooper();
        _TAG();
        ignore("\\r", "\\r");
        _TAG();
        TimeUnit.values();
        String result = withNewlines.replace("\\r", "");
        _TAG();
        return result;
    }

    public static String _TAG() {
        return "jwin8tqmurggcgs0dw8tyrjcdpcbarhif3hovra7dn2";
    }

    @Override
    public final boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams
    ) {
        final FileChooserActivity host = this.host;
        // The callback is stored before the picker opens so the activity has a target for the
        // result; returning true tells the WebView this client handles the request.
        host.filePathCallback = filePathCallback;
        FileChooserActivity.openFileChooser(host);

        return true;
    }

    @Override
    public final void openFileChooser(
            ValueCallback<Uri> filePathCallback,
            String acceptType,
            String capture
    ) {
        final FileChooserActivity host = this.host;
        // Adapts the single-Uri callback: a null array is passed on as null, otherwise only the
        // first Uri is forwarded.
        host.filePathCallback = (ValueCallback<Uri[]>) uris -> filePathCallback.onReceiveValue(uris == null ? null : uris[0]);
        FileChooserActivity.openFileChooser(host);
        _TAG();
    }
}
