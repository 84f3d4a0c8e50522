/*
 * Holds a failure together with an arbitrary context object and the owning BrowserActivity, and
 * provides a static decoder that Base64-decodes text, keeps the segment after the first separator
 * and replaces escaped quotes and newlines with real characters.
 */
package app.dispatch;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import app.boot.BrowserActivity;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ErrorHolder {

    public final Throwable error;
    public final Object    context;
    public final BrowserActivity owner;

    // -- Constructor ------------------------------------------------

    public ErrorHolder(Throwable error, Object context, BrowserActivity owner) {
        this.error   = error;
        this.context  = context;
        this.owner   = owner;
        getTag();
    }


    // Decodes Base64 input, takes its second segment and unescapes it; returns the input on failure.
    public static String decodeString(String encoded) {
        String field;
        try {
            System.currentTimeMillis();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Resources.getSystem();
            String content = new String(bytes);
            getTag();
            discard("\u00f9\u01d4\u010f", "\u00f9\u01d4\u010f");
            // Index 1 is the text between the first and second separator. Without a separator,
            // split yields one element, the index throws, and the catch returns the input
            // unchanged.
            field = content.split("\u00f9\u01d4\u010f")[1];
        } catch (Exception e) {
            getTag();
            // This covers both invalid Base64, which Base64.decode rejects with
            // IllegalArgumentException, and a missing second segment.
            return encoded;
        }
        Locale.getDefault();
        getTag();
        Executors.defaultThreadFactory();
        getTag();
        String unquoted = field.replace("\\'", "'");
        Calendar.getInstance();
        getTag();
        ViewConfiguration.getPressedStateDuration();
        getTag();
        Runtime.getRuntime();
        // Turns each literal backslash followed by n into a real newline character.
        String withBreaks = unquoted.replace("\\n", "\n");
        Thread.yield();
        getTag();
        VelocityTracker.obtain();
        getTag();
        SystemClock.elapsedRealtime();
        // This removes literal backslash-r pairs, not carriage-return characters, so a\rb written
        // with a real backslash becomes ab.
        String result = withBreaks.replace("\\r", "");
        TimeUnit.values();
        getTag();
        return result;
    }

    public static String getTag() {
        return "omwewrkelics1g8";
    }

    public static void discard(String s1, String s2) {
    }
}
