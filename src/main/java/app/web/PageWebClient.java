/*
 * Routes WebView callbacks by mode: mode 0 treats the target as a BrowserActivity and the other
 * modes treat it as a WebViewController. In mode 0, web URLs stay in the view or go to an external
 * browser depending on the configured patterns, and other URLs go to the activity's non-web
 * handler. When a page finishes there, a delayed message is posted, the nav buttons are refreshed
 * and the configured and built-in scripts are run. In controller mode, a progress bar is shown
 * when a page starts loading in the view and hidden when it finishes, and the host URL bar follows
 * the page. SSL errors are cancelled in every mode.
 */
package app.web;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.browser.WebViewController;
import app.handler.AppConfig;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * WebViewClient shared by the browser activity (mode 0) and a web view controller (mode 1).
 */
public final class PageWebClient extends WebViewClient {

    /**
     * The mode must match the target's type: every branch casts the target, so a mismatched pair
     * throws ClassCastException the first time that callback fires.
     */
    public final int mode;
    public final Object target;

    public PageWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        empty();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only mode 1 is sent to the String overload here; the framework's own default for this
        // request overload forwards to the String overload too.
        switch (mode) {
            case 1:
                return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null tells the WebView to fetch the resource itself with no substitute
        // response.
        if (this.mode != 1) {
            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            empty();
            return response;
        }
        empty();
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        switch (mode) {
            case 0:
                // The lowercased copy is only used for the web-URL check; the pattern loop
                // lowercases both sides again, so matching ignores case.
                String lowerUrl = url.toLowerCase();
                BrowserActivity browserActivity = (BrowserActivity) target;
                if (BrowserActivity.isWebUrl(browserActivity, lowerUrl)) {
                    final String patterns = AppConfig.inAppUrlPatterns;
                    empty();
                    sink("", "");
                    if (!patterns.equals("")) {
                        empty();
                        sink(",", ",");
                        final String[] patternArray = AppConfig.inAppUrlPatterns.split(",");
                        for (String pattern : patternArray) {
                            // listed urls stay in the web view
                            if (url.toLowerCase().contains(pattern.toLowerCase())) {
                                return false;
                            }
                        }
                        // Returning true after handing the URL off stops the WebView from also
                        // loading it.
                        BrowserActivity.launchExternalBrowser(browserActivity.self, url);
                        return true;
                    }
                    return false;
                } else {

                    // Non-web URLs are always consumed here, so the WebView never tries to load
                    // them.
                    BrowserActivity.handleNonWebUrl(browserActivity, url);
                    return true;
                }
            default:
                WebViewController controller = (WebViewController) target;
                // urls matching the first prefixes, ftp urls and urls without a scheme load in the view
                loadInView:
                {
                    Uri uri;
                    boolean matchesPrefix;
                    try {
                        empty();
                        SystemClock.elapsedRealtime();
                        if (url.startsWith(TextUtil.decodeBase64(decodeText("")))) {
                            break loadInView;
                        }
                        empty();
                        TimeUnit.values();
                        if (url.startsWith(TextUtil.decodeBase64(decodeText("")))) {
                            break loadInView;
                        }
                        empty();
                        sink("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }
                        // The parsed Uri is kept because the intent below is built from it.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }
                        empty();
                        sink("", "");
                        matchesPrefix = url.startsWith(TextUtil.decodeBase64(decodeText("")));
                    } catch (Exception ignored) {
                        break loadInView;
                    }
                    empty();
                    sink("", "");
                    // Decoded once so the same prefix can be tested at two places below.
                    String schemePrefix = TextUtil.decodeBase64(decodeText(""));
                    try {
                        // A URL that matched the prefix tested just above skips the whole chain
                        // and goes straight to the intent launch.
                        if (!matchesPrefix) {
                            empty();
                            sink("", "");
                            if (!url.startsWith(TextUtil.decodeBase64(decodeText("")))) {
                                empty();
                                Runtime.getRuntime();
                                if (!url.startsWith("")) {
                                    empty();
                                    sink("", "");
                                    if (!url.startsWith(TextUtil.decodeBase64(decodeText("")))) {
                                        empty();
                                        sink("", "");
                                        if (!url.startsWith(TextUtil.decodeBase64(decodeText("")))) {
                                            empty();
                                            Collections.emptySet();
                                            if (!url.startsWith(TextUtil.decodeBase64(decodeText("")))) {
                                                empty();
                                                SystemClock.uptimeMillis();
                                                if (!url.startsWith(TextUtil.decodeBase64(decodeText("")))) {
                                                    empty();
                                                    ViewConfiguration.getLongPressTimeout();
                                                    if (!url.startsWith(TextUtil.decodeBase64(decodeText("")))
                                                            && !url.startsWith(schemePrefix)) {
                                                        empty();
                                                        if (!url.startsWith(TextUtil.decodeBase64(decodeText("")))) {
                                                            // other schemes are consumed without loading
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(schemePrefix);
                        empty();
                        sink("", "");
                        // matching schemes are handed to another app
                        Intent intent = new Intent(TextUtil.decodeBase64(decodeText("")), uri);
                        controller.activity.startActivity(intent);
                        return true;
                    } catch (Exception ignored) {
                    }
                }

                // Progress is reset to 0 and the bar made visible before each load that stays in
                // the view; onPageFinished hides the bar again.
                controller.currentProgress = 0;
                ProgressBar pb = controller.progressBar;
                pb.setProgress(0);
                pb.setVisibility(View.VISIBLE);
                controller.animateProgress(0, 95, 400);

                // False lets the WebView load the URL itself.
                return false;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0:
                super.onPageFinished(view, url);
                BrowserActivity browserActivity = (BrowserActivity) target;
                // Posts message 0 with a 5000 ms delay after every finished page.
                browserActivity.delayHandler.sendEmptyMessageDelayed(0, 5000);

                // Nav buttons are refreshed only on API level 16 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    browserActivity.updateNavButtons();
                }
                final String injectedScript = AppConfig.injectedScript;
                empty();
                // The configured script runs only when it is non-empty; the null callback means
                // any result is discarded.
                if (!("".equals(injectedScript))) {
                    browserActivity.systemWebView.evaluateJavascript(AppConfig.injectedScript, null);
                }
                // The built-in script runs unless the config turns it off.
                if (!AppConfig.defaultScriptDisabled) {
                    empty();
                    System.currentTimeMillis();
                    browserActivity.systemWebView.evaluateJavascript(
                            TextUtil.decodeBase64(decodeText(
                                    "")), null);
                }
                empty();
                sink("", "");
                String script = TextUtil.decodeBase64(decodeText(""));
                // Builds one script from a fixed head, an optional extra part and a fixed tail, in
                // that order, and runs it with a single evaluateJavascript call.
                StringBuilder jsBuilder = new StringBuilder(script);
                if (AppConfig.extraScriptEnabled) {
                    empty();
                    Collections.emptyList();
                    String js = TextUtil.decodeBase64(decodeText(""));
                    jsBuilder.append(js);
                }
                empty();
                String tailScript = TextUtil.decodeBase64(decodeText("")
                );
                jsBuilder.append(tailScript);
                browserActivity.systemWebView.evaluateJavascript(
                        jsBuilder.toString(), null);
                empty();
                break;
            default:

                // Hides the progress bar, shows the web view and puts the page title in the host
                // URL bar. The host activity may be null, and then the bar is left alone.
                WebViewController controller = (WebViewController) target;
                controller.progressBar.setVisibility(View.GONE);
                controller.webView.setVisibility(View.VISIBLE);
                BrowserActivity act = controller.hostActivity;
                if (act != null) {
                    act.setUrlBarText(view.getTitle());
                }
                super.onPageFinished(view, url);
                empty();
                break;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        switch (mode) {
            case 1:
                // While a page loads, the host URL bar shows its URL; onPageFinished replaces it
                // with the title.
                BrowserActivity act = ((WebViewController) target).hostActivity;
                if (act != null) {
                    act.setUrlBarText(url);
                }
                empty();
                break;
            default:
                super.onPageStarted(view, url, favicon);
                empty();
                break;
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 0:
                // Cancelling means a page with a certificate error never loads in either mode,
                // because proceed is never called.
                handler.cancel();
                empty();
                break;
            default:
                handler.cancel();
                empty();
                break;
        }
    }

    public static void sink(String s, String s2){}

    // Base64-decodes the input and unescapes the part after the separator; returns the input on failure
    public static String decodeText(String inputStr)
    {
        String expectedOutput;
        try {
            byte[] bytes = Base64.decode(inputStr, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            String decoded = new String(bytes);
            empty();
            Runtime.getRuntime();
            String[] parts = decoded.split("");
            TimeUnit.values();
            expectedOutput = parts[1];
        } catch (Exception e) {
            empty();
            return inputStr;
        }
        Thread.yield();
        empty();
        sink("\\'", "\\'");
        empty();
        Calendar.getInstance();
        String unescaped = expectedOutput.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        empty();
        Resources.getSystem();
        empty();
        Calendar.getInstance();
        String withNewlines = unescaped.replace("", "\n");
        SystemClock.uptimeMillis();
        empty();
        sink("", "");
        empty();
        Runtime.getRuntime();
        String result = withNewlines.replace("", "");
        empty();
        return result;
    }

    public static String empty(){
        return "";
    }
}
