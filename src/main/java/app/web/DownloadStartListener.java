/*
 * Receives WebView download requests and posts a TaskRunner in mode 3, built from this listener
 * and the URL, through AppUtil.getHelper(). Only the URL is passed on. The user agent, content
 * disposition, MIME type and length are not forwarded.
 */
package app.web;

import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.DownloadListener;

import app.boot.BrowserActivity;
import app.dialog.AppUtil;
import app.dispatch.TaskRunner;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class DownloadStartListener implements DownloadListener {
    public final BrowserActivity host;

    public DownloadStartListener(BrowserActivity host) {
        this.host = host;
        marker();
    }

    public static String marker() {
        return "grkoqpyu0rlymuy514pzon8wojf73g7nd6qjai9ks";
    }

    public static void debugPair(String str, String str2) {
    }

    // Decodes the Base64 input, takes the part after the delimiter and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeText(String str) {
        String part;
        try {
            byte[] decoded = Base64.decode(str, 0);
            Resources.getSystem();
            String text = new String(decoded);
            marker();
            SystemClock.uptimeMillis();
            // The split delimiter differs from the one in the other listeners, so each class
            // decodes only its own strings.
            String[] parts = text.split("ff\u010d");
            TimeUnit.values();
            // Text without the delimiter makes parts[1] throw, and the catch then returns the
            // input unchanged.
            part = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        Thread.yield();
        marker();
        debugPair("\\'", "\\'");
        marker();
        debugPair("'", "'");
        String replace = part.replace("\\'", "'");
        Looper.getMainLooper();
        marker();
        debugPair("\\n", "\\n");
        marker();
        debugPair("\n", "\n");
        String replace2 = replace.replace("\\n", "\n");
        marker();
        Locale.getDefault();
        marker();
        Executors.defaultThreadFactory();
        // As in the sibling decoders, escaped \' and \n are turned into a quote and a newline
        // before escaped \r is removed.
        String replace3 = replace2.replace("\\r", "");
        Executors.defaultThreadFactory();
        marker();
        return replace3;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Posting instead of doing the work inline lets the WebView callback return at once.
        AppUtil.getHelper().post(new TaskRunner(this, 3, url));
        marker();
    }
}
