/*
 * Routes the browser's page events for two hosts, chosen by mode: with mode 0 the host is a
 * BrowserActivity, and with any other mode it is a BrowserSetup. Link clicks are either loaded in
 * the WebView, passed to another app or browser, or consumed. Page start and finish update the
 * host's URL bar, progress bar, status bar colour and navigation buttons, and on finish injected
 * scripts run. Prefixes, intent actions and scripts are built from encoded strings through
 * decodeText and TextUtil.decodeBase64.
 */
package app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.browser.BrowserSetup;
import app.dialog.AppUtil;
import app.handler.AppConfig;

public final class BrowserWebClient extends WebViewClient {

    /**
     * 0 selects the BrowserActivity paths; 1 enables the request-based overrides; any other value
     * takes the BrowserSetup paths wherever only 0 is checked.
     */
    public final int mode;
    /**
     * The callbacks cast this to the type that matches the mode, so a host of the wrong type fails
     * with a ClassCastException.
     */
    public final Object host;

    public BrowserWebClient(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    /**
     * Base64-decodes the input, splits the text, keeps the second piece and turns escaped single
     * quotes back into plain ones. Any exception, such as invalid Base64 or too few pieces,
     * returns the input unchanged.
     */
    public static String decodeText(String encoded) {
        try {
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            String[] parts = new String(decoded).split("");
            return parts[1].replace("\\'", "'").replace("", "\n").replace("", "");
        } catch (Exception e) {
            return encoded;
        }
    }

    public static void noop(String first, String second) {}

    public static String emptyText() {
        return "";
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only mode 1 forwards request-based calls to the string overload; the other modes rely on
        // the superclass.
        if (mode != 1) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mode == 0) {
            BrowserActivity activity = (BrowserActivity) host;
            String lowerUrl = url.toLowerCase();
            // The lower-cased URL decides whether this is a web link; anything else is handed to
            // handleNonWebUrl and consumed.
            if (BrowserActivity.isWebUrl(activity, lowerUrl)) {
                String patterns = AppConfig.inAppUrlPatterns;
                if (!patterns.equals("")) {
                    boolean matched = false;
                    for (String pattern : patterns.split(",")) {
                        if (url.toLowerCase().contains(pattern.toLowerCase())) {
                            matched = true;
                            break;
                        }
                    }
                    // URLs matching none of the patterns leave the app.
                    if (!matched) {
                        BrowserActivity.launchExternalBrowser(activity.self, url);
                        return true;
                    }
                }
                return false;
            }
            BrowserActivity.handleNonWebUrl(activity, url);
            return true;
        }

        BrowserSetup setup = (BrowserSetup) this.host;
        // URLs with either of the two leading prefixes or "ftp" skip the scheme checks and load
        // normally with progress shown.
        if (!url.startsWith(TextUtil.decodeBase64(decodeText("")))
                && !url.startsWith(TextUtil.decodeBase64(decodeText("")))
                && !url.startsWith("ftp")) {
            try {
                Uri uri = Uri.parse(url);
                // A URL with no scheme, or one Uri.parse rejects, falls through to a normal load.
                if (!TextUtils.isEmpty(uri.getScheme())) {
                    boolean firstMatch = url.startsWith(TextUtil.decodeBase64(decodeText("")));
                    String altPrefix = TextUtil.decodeBase64(decodeText(""));
                    if (firstMatch
                            || url.startsWith(TextUtil.decodeBase64(decodeText("")))
                            || url.startsWith("")
                            || url.startsWith(TextUtil.decodeBase64(decodeText("")))
                            || url.startsWith(TextUtil.decodeBase64(decodeText("")))
                            || url.startsWith(TextUtil.decodeBase64(decodeText("")))
                            || url.startsWith(TextUtil.decodeBase64(decodeText("")))
                            || url.startsWith(TextUtil.decodeBase64(decodeText("")))
                            || url.startsWith(altPrefix)
                            || url.startsWith(TextUtil.decodeBase64(decodeText("")))) {
                        url.startsWith(altPrefix);
                        // A matching URL is passed to another app through an intent built from the
                        // decoded action and the parsed URI.
                        setup.activity.startActivity(new Intent(TextUtil.decodeBase64(decodeText("")), uri));
                    }
                    // Unrecognised schemes are consumed without loading.
                    return true;
                }
            } catch (Exception e) {
                // fall through
            }
        }
        // The progress bar is reset and shown before returning false, which lets the WebView load
        // the URL itself.
        setup.progress = 0;
        setup.progressBar.setProgress(0);
        setup.progressBar.setVisibility(View.VISIBLE);
        setup.animateProgress(0, 95, 400);
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mode != 1) {
            super.onPageStarted(view, url, favicon);
            return;
        }
        // The setup may have no activity attached, so the URL bar is only updated when there is
        // one.
        BrowserActivity activity = ((BrowserSetup) host).browserActivity;
        if (activity != null) {
            activity.setUrlBarText(url);
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the load, so such pages never display.
        handler.cancel();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (mode == 0) {
            super.onPageFinished(view, url);
            String bgColor = AppConfig.bgColor;
            BrowserActivity activity = (BrowserActivity) host;
            // Only when no background colour is configured, the pixel at (100, 3) of the drawing
            // cache colours the status bar. A null cache skips this.
            if ("".equals(bgColor)) {
                Bitmap bitmap = view.getDrawingCache();
                if (bitmap != null) {
                    AppUtil.applyStatusBarColor(activity, bitmap.getPixel(100, 3));
                }
            }
            // Posts message 0 to the activity's handler five seconds after each finished page.
            activity.delayHandler.sendEmptyMessageDelayed(0, 5000L);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.updateNavButtons();
            }
            if (!"".equals(AppConfig.injectedScript)) {
                activity.x5WebView.evaluateJavascript(AppConfig.injectedScript, null);
            }
            if (!AppConfig.defaultScriptDisabled) {
                activity.x5WebView.evaluateJavascript(TextUtil.decodeBase64(decodeText("")), null);
            }
            WebView wv = activity.x5WebView;
            // The script is composed of a fixed head and tail, with an optional middle part that
            // is added only when extraScriptEnabled is set.
            StringBuilder js = new StringBuilder(TextUtil.decodeBase64(decodeText("")));
            js.append(AppConfig.extraScriptEnabled ? TextUtil.decodeBase64(decodeText("")) : "");
            js.append(TextUtil.decodeBase64(decodeText("")));
            wv.evaluateJavascript(js.toString(), null);
            return;
        }
        BrowserSetup setup = (BrowserSetup) this.host;
        // Swaps the progress bar for the WebView and then shows the page title, not the URL, in
        // the URL bar.
        setup.progressBar.setVisibility(View.GONE);
        setup.webView.setVisibility(View.VISIBLE);
        BrowserActivity activity = setup.browserActivity;
        if (activity != null) {
            activity.setUrlBarText(view.getTitle());
        }
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (mode != 1) {
            return super.shouldInterceptRequest(view, url);
        }
        // Returning null in mode 1 lets the WebView fetch every resource itself.
        return null;
    }
}
