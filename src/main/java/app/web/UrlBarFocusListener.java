/*
 * Handles focus changes on the URL field in mode 0, and does nothing in other modes. Gaining focus
 * clears the field when the active web view has a page loaded, so the user starts from an empty
 * field. Losing focus puts the page title back in the field, shortened when it is long, and hides
 * the soft keyboard. It also includes a static decoder like the other listeners, with its own
 * separator.
 */
package app.web;

import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import app.browser.view.ScrollTouchWebView;

import app.boot.BrowserActivity;
import app.boot.TextUtil;

import java.util.Locale;

public final class UrlBarFocusListener implements View.OnFocusChangeListener
{
    public final int mode;
    /**
     * Typed as KeyEvent.Callback, which activities implement, and cast to BrowserActivity in mode
     * 0.
     */
    public final KeyEvent.Callback target;

    public UrlBarFocusListener(KeyEvent.Callback target, int mode){
        this.mode = mode;
        this.target = target;
        marker();
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        switch (mode) {
            case 0:

                BrowserActivity activity = (BrowserActivity) target;
                if (activity.activeView != null) {
                    if (hasFocus) {
                        boolean hasUrl;
                        // The active view decides which web view supplies the URL: a
                        // ScrollTouchWebView means x5WebView, and anything else means
                        // systemWebView.
                        if (activity.activeView instanceof ScrollTouchWebView)
                            hasUrl = (activity.x5WebView.getUrl() != null);
                        else
                            hasUrl = (activity.systemWebView.getUrl() != null);

                        // The field is cleared only when a page is loaded; with no URL the current
                        // text is kept.
                        if (hasUrl) {
                            marker();
                            activity.urlInput.setText("");
                        }
                    } else {
                        String title;
                        // Same choice of web view as above, here for the title.
                        if (activity.activeView instanceof ScrollTouchWebView)
                            title = activity.x5WebView.getTitle();
                        else
                            title = activity.systemWebView.getTitle();

                        // long titles are shortened to 14 characters
                        if (title != null && title.length() > 14) {
                            // For example, "Example Domain Page" (19 characters) is shown as
                            // "Example Domain...".
                            String shortTitle = String.valueOf(title.subSequence(0, 14));
                            marker();
                            sink("...", "...");
                            activity.urlInput.setText(shortTitle + "...");
                        } else {
                            // Titles of 14 characters or fewer, and a null title, are passed to
                            // setText as they are.
                            activity.urlInput.setText(title);
                        }
                        marker();

                        // The decoded service name is cast to InputMethodManager, so any other
                        // service name would throw ClassCastException here. Flags 0 hide the
                        // keyboard for the field's window.
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(TextUtil.decodeBase64(decodeText("w7xmxIXHmGXEg3c3ckR1Y1NCeDVaa3hJTnBibkIxZEY5dFpYUm9iMlRIbG1URWcyTER1c1NEx5hlxINkx5rEhQ==")));
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                break;
            default:

                break;
        }
        marker();
    }

    public static void sink(String s, String s2){}

    // Base64-decodes the input and unescapes the part after the separator; returns the input on failure
    public static String decodeText(String cinema)
    {
        String payload;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] bytes = Base64.decode(cinema, Base64.DEFAULT);
            Looper.getMainLooper();
            String decoded = new String(bytes);
            marker();
            Runtime.getRuntime();
            // Input that lacks this separator makes index 1 throw, so it comes back unchanged from
            // the catch.
            String[] audience = decoded.split("\u01d8e\u0103");
            Looper.getMainLooper();
            payload = audience[1];
        } catch (Exception e) {
            marker();
            return cinema;
        }
        Locale.getDefault();
        marker();
        Parcel.obtain();
        marker();
        sink("'", "'");
        String laugh = payload.replace("\\'", "'");
        Thread.currentThread();
        marker();
        marker();
        ViewConfiguration.getPressedStateDuration();
        // Quotes are unescaped before newlines, and literal backslash-r pairs are dropped last, in
        // the same order as the other decoders.
        String withNewlines = laugh.replace("\\n", "\n");
        Looper.getMainLooper();
        marker();
        sink("\\r", "\\r");
        marker();
        sink("", "");
        String result = withNewlines.replace("\\r", "");
        SystemClock.elapsedRealtime();
        marker();
        return result;
    }
    public static String marker() { return "ms6sujjobfovb76gj8sg98naojcpxmr4lvxytcx815g3"; }
}
