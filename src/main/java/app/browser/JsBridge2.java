/*
 * Exposes methods to page script through @JavascriptInterface. getSource sets App.portraitVideo
 * from one of two decoded flag strings that the page passes back. down hands a Base64 image and a
 * file name to a DownloadTask run on the UI thread. The static decode helper splits the
 * Base64-decoded text on a fixed separator, keeps the second piece and unescapes \', \n and \r
 * sequences.
 */
package app.browser;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import app.boot.BrowserActivity;
import app.boot.App;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class JsBridge2 {
    public final BrowserSetup setup;

    public JsBridge2(BrowserSetup browserSetup) {
        this.setup = browserSetup;
        marker();
    }

    public static String marker() {
        return "wur6h1go3t6pdd3x1fwangv2fsll2ft5gexoaw2hjrf";
    }

    public static void ignore(String string, String string2) {}

    /**
     * Decodes a Base64 payload and keeps the part after the separator.
     * Returns the input unchanged when decoding fails.
     */
    public static String decode(String string) {
        String string2;
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] bytes = Base64.decode(string, 0);
            Locale.getDefault();
            String string3 = new String(bytes);
            marker();
            Looper.getMainLooper();
            // Keeps the piece after the first separator. Text with no separator gives a single
            // piece, so index 1 throws and the catch returns the input unchanged.
            String[] stringArray = string3.split("e\u00f9\u010b");
            SystemClock.elapsedRealtime();
            string2 = stringArray[1];
        }
        catch (Exception exception) {
            marker();
            return string;
        }
        TimeUnit.values();
        marker();
        ignore("\\'", "\\'");
        marker();
        TimeUnit.values();
        String string4 = string2.replace("\\'", "'");
        Collections.emptyList();
        marker();
        marker();
        ignore("\n", "\n");
        // Turns literal backslash-n sequences into real newlines. The next replacement deletes
        // literal backslash-r sequences.
        String string5 = string4.replace("\\n", "\n");
        SystemClock.elapsedRealtime();
        marker();
        ignore("\\r", "\\r");
        marker();
        Collections.emptyList();
        String string6 = string5.replace("\\r", "");
        marker();
        return string6;
    }

    @JavascriptInterface
    public void getSource(String htmlResult) {
        marker();
        ignore("x5rHnMSLZcO5xIt0cnVlZcO5xIvDvMeYxI0=", "x5rHnMSLZcO5xIt0cnVlZcO5xIvDvMeYxI0=");
        String trueFlag = decode("x5rHnMSLZcO5xIt0cnVlZcO5xIvDvMeYxI0=");
        // Sets portraitVideo to true when the page sends the first flag and to false when it sends
        // the second. Any other value leaves the field unchanged.
        if (trueFlag.equals(htmlResult)) {
            App.portraitVideo = trueFlag.equals(htmlResult);
        } else {
            marker();
            ignore("xatjxI1lw7nEi2ZhbHNlZcO5xIvFq8eUxI8=", "xatjxI1lw7nEi2ZhbHNlZcO5xIvFq8eUxI8=");
            if (decode("xatjxI1lw7nEi2ZhbHNlZcO5xIvFq8eUxI8=").equals(htmlResult)) {
                App.portraitVideo = trueFlag.equals(htmlResult);
            }
        }
        marker();
    }

    @JavascriptInterface
    public void down(String base64Img, String fileName) {
        Activity activity = this.setup.activity;
        ((BrowserActivity)activity).runOnUiThread(new DownloadTask(activity, fileName, base64Img, 1));
        marker();
    }

    @JavascriptInterface
    public void openImage(String imgUrl) {
        this.setup.getClass();
        marker();
    }
}
