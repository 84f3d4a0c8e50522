/*
 * Loads the address typed in the page's URL field when Enter goes down, and offers a static text
 * decoder. The decoder Base64-decodes its input, splits the result on a fixed separator, keeps the
 * second piece and then turns escaped quotes and newlines into real ones. The listener and the
 * decoder share no state.
 */
package app.web;

import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;

import app.boot.BrowserActivity;

import java.util.Calendar;

public final class EnterKeyListener implements View.OnKeyListener
{
    /**
     * Held so onKey can read the URL field and call loadUrl on the same page.
     */
    public final BrowserActivity page;
    public EnterKeyListener(BrowserActivity page) {
        this.page = page;
        marker();
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent e)
    {
        // Only ACTION_DOWN is checked, so one press and release of Enter loads the address once
        // rather than twice; returning false leaves the key event to the view's own handling as
        // well.
        if (keyCode == KeyEvent.KEYCODE_ENTER && e.getAction() == KeyEvent.ACTION_DOWN) {
            page.loadUrl(page.urlInput.getText().toString());
        }
        return false;
    }

    public static void sink(String s, String s2){}

    // Base64-decodes the input and unescapes the part after the separator; returns the input on failure
    public static String decodeText(String wheat)
    {
        String seed;
        try {
            Calendar.getInstance();
            byte[] bytes = Base64.decode(wheat, Base64.DEFAULT);
            VelocityTracker.obtain();
            String decoded = new String(bytes);
            marker();
            Parcel.obtain();
            // Index 1 throws when the separator is missing, and the catch then returns the input
            // as it came; with two or more separators only the piece between the first two is
            // kept.
            seed = decoded.split("\u01d6c\u0115")[1];
        } catch (Exception e) {
            marker();
            return wheat;
        }
        Calendar.getInstance();
        marker();
        sink("\\'", "\\'");
        marker();
        sink("'", "'");
        // Unescaping runs in a fixed order: quotes first, then newlines, then any literal
        // backslash-r pair is dropped, so "it\'s\n" ends up as it's followed by a real line break.
        String unescaped = seed.replace("\\'", "'");
        Calendar.getInstance();
        marker();
        System.nanoTime();
        marker();
        sink("\n", "\n");
        String withNewlines = unescaped.replace("\\n", "\n");
        Runtime.getRuntime();
        marker();
        Parcel.obtain();
        marker();
        sink("", "");
        String result = withNewlines.replace("\\r", "");
        SystemClock.uptimeMillis();
        marker();
        return result;
    }
    public static String marker() { return "yicwerkri8molar5hrnr5lwp9qc6fkdfwd63a93w3"; }
}
