/*
 * Exposes four JavaScript-callable handlers that let a page inside the host WebPageActivity drive
 * the X5 WebView extension. Each handler does something only when the extension is available: it
 * shows a long toast, builds a Bundle with two boolean flags and one int, and hands that Bundle to
 * invokeMiscMethod under a command name. Every toast text, Bundle key and command name comes from
 * passing decodeScript output through TextUtil.decode at call time. Apart from those decoded
 * strings, the handlers differ only in the values they place in the Bundle.
 */
package app.web;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import app.boot.TextUtil;
import app.boot.WebPageActivity;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class X5ExtensionBridge {
    /**
     * Activity whose webView supplies the extension and which serves as the context for the
     * toasts.
     */
    public final WebPageActivity host;

    public X5ExtensionBridge(WebPageActivity host) {
        this.host = host;
        _TAG();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {
        final IX5WebViewExtension extension =
                host.webView.getX5WebViewExtension();
        // When getX5WebViewExtension returns null, nothing is shown or sent and the handler simply
        // returns.
        if (extension != null) {
            _TAG();
            ignore("", "");

            Toast.makeText(
                    host,
                    TextUtil.decode(decodeScript("")),
                    Toast.LENGTH_LONG
            ).show();

            final Bundle b = new Bundle();
            _TAG();
            ignore("", "");
            b.putBoolean(TextUtil.decode(decodeScript("")), false);
            _TAG();
            b.putBoolean(TextUtil.decode(decodeScript("")), false);
            _TAG();
            Executors.defaultThreadFactory();
            // This handler is the only one that sends 1 as its int value; the other three send 2.
            b.putInt(TextUtil.decode(decodeScript("")), 1);

            // The extension is fetched again here, and invokeMiscMethod receives the decoded
            // command name together with the Bundle assembled above.
            final IX5WebViewExtension x5WebViewExtension =
                    host.webView.getX5WebViewExtension();
            _TAG();
            TimeUnit.values();
            x5WebViewExtension.invokeMiscMethod(
                    TextUtil.decode(decodeScript("")),
                    b
            );
        }

        _TAG();
    }

    @JavascriptInterface
    public void onCustomButtonClicked() {
        final IX5WebViewExtension extension =
                host.webView.getX5WebViewExtension();
        if (extension != null) {
            _TAG();
            ignore("", "");

            Toast.makeText(
                    host,
                    TextUtil.decode(decodeScript("")),
                    Toast.LENGTH_LONG
            ).show();

            final Bundle b = new Bundle();
            _TAG();
            ignore("", "");
            // Only this handler sets the first flag to true; here the second flag is false and the
            // int is 2.
            b.putBoolean(TextUtil.decode(decodeScript("")), true);
            _TAG();
            ignore("", "");
            b.putBoolean(TextUtil.decode(decodeScript("")), false);
            _TAG();
            ignore("", "");
            b.putInt(TextUtil.decode(decodeScript("")), 2);

            final IX5WebViewExtension x5WebViewExtension =
                    host.webView.getX5WebViewExtension();
            _TAG();
            x5WebViewExtension.invokeMiscMethod(
                    TextUtil.decode(decodeScript("")),
                    b
            );
        }

        _TAG();
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {
        final IX5WebViewExtension extension =
                host.webView.getX5WebViewExtension();
        // Follows the same guard as the other handlers, so a missing extension makes the call a
        // no-op.
        if (extension != null) {
            _TAG();
            Resources.getSystem();

            Toast.makeText(
                    host,
                    TextUtil.decode(decodeScript("")),
                    Toast.LENGTH_LONG
            ).show();

            final Bundle b = new Bundle();
            _TAG();
            Collections.emptySet();
            // Both flags are false and the int is 2: the same flags as onPageVideoClicked but a
            // different int.
            b.putBoolean(TextUtil.decode(decodeScript("")), false);
            _TAG();
            ignore("", "");
            b.putBoolean(TextUtil.decode(decodeScript("")), false);
            _TAG();
            Resources.getSystem();
            b.putInt(TextUtil.decode(decodeScript("")), 2);

            final IX5WebViewExtension x5WebViewExtension =
                    host.webView.getX5WebViewExtension();
            _TAG();
            Thread.currentThread();
            x5WebViewExtension.invokeMiscMethod(
                    TextUtil.decode(decodeScript("")),
                    b
            );
        }

        _TAG();
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        final IX5WebViewExtension extension =
                host.webView.getX5WebViewExtension();
        // Same steps as the other handlers; only the flag and int values set below distinguish
        // this command.
        if (extension != null) {
            _TAG();
            ignore("", "");

            Toast.makeText(
                    host,
                    TextUtil.decode(decodeScript("")),
                    Toast.LENGTH_LONG
            ).show();

            final Bundle b = new Bundle();
            _TAG();
            b.putBoolean(TextUtil.decode(decodeScript("")), false);
            _TAG();
            SystemClock.elapsedRealtime();
            // Only this handler sets the second flag to true, with the first flag false and the
            // int 2.
            b.putBoolean(TextUtil.decode(decodeScript("")), true);
            _TAG();
            ignore("", "");
            b.putInt(TextUtil.decode(decodeScript("")), 2);

            final IX5WebViewExtension x5WebViewExtension =
                    host.webView.getX5WebViewExtension();
            _TAG();
            ignore("", "");
            x5WebViewExtension.invokeMiscMethod(
                    TextUtil.decode(decodeScript("")),
                    b
            );
        }

        _TAG();
    }

    // -------------------------------------------------------------------------

    public static void ignore(String first, String second) {}

    /**
     * Base64-decodes the payload, takes the part after the separator and
     * unescapes it. Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeScript(String encoded) {
        // Any exception from Base64 decoding or from indexing the split result makes the method
        // return its argument unchanged, so decoding failures never reach the callers.
        String value;
        try {
            Executors.defaultThreadFactory();
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptySet();
            String text = new String(data);
            _TAG();
            ignore("", "");
            String[] chunks = text.split("");
            TimeUnit.values();
            // Takes the second piece of the split; fewer than two pieces make the index throw, and
            // the catch then returns the input.
            value = chunks[1];
        } catch (Exception e) {
            _TAG();
            return encoded;
        }
        Resources.getSystem();
        _TAG();
        ignore("\\'", "\\'");
        _TAG();
        // The three replacements are chained, each working on the previous result, with quote
        // unescaping applied first.
        String unquoted = value.replace("\\'", "'");
        _TAG();
        Looper.getMainLooper();
        _TAG();
        Runtime.getRuntime();
        String withNewlines = unquoted.replace("", "\n");
        _TAG();
        Resources.getSystem();
        _TAG();
        ignore("", "");
        String result = withNewlines.replace("", "");
        Collections.emptyList();
        _TAG();
        return result;
    }

    public static String _TAG() {
        return "";
    }
}
