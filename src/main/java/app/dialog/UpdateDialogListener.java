/*
 * Click listener that opens the device-information dialog for a stored app name and package, plus
 * a decoder for encoded text constants.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.boot.BrowserActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class UpdateDialogListener implements DialogInterface.OnClickListener {

    public final BrowserActivity context;

    public final String packageName;

    public final String appName;

    public UpdateDialogListener(final BrowserActivity activity, final String appName,
                                final String packageName) {
        this.context = activity;
        this.appName = appName;
        this.packageName = packageName;
        marker();
    }

    // Returns a fixed tag; callers ignore the result
    public static String marker() {
        return "qkf14ysin1pcy6e04";
    }

    /**
     * Base64-decodes enc and splits it on a fixed three-character separator, keeping only the
     * piece after the first one, so anything past a second separator is dropped. Malformed Base64
     * or a missing separator throws inside the try and returns enc unchanged.
     */
    public static String decodeText(String enc) {
        String text;
        try {
            Runtime.getRuntime();
            byte[] bytes = Base64.decode(enc, 0);
            TimeUnit.values();
            String decoded = new String(bytes);
            marker();
            trace("\u00f9\u01d4\u0101", "\u00f9\u01d4\u0101");
            String[] parts = decoded.split("\u00f9\u01d4\u0101");
            Calendar.getInstance();
            text = parts[1];
        } catch (Exception e) {
            marker();
            return enc;
        }
        Collections.emptySet();
        marker();
        trace("\\'", "\\'");
        marker();
        Executors.defaultThreadFactory();
        // Escapes are undone in order: backslash-quote becomes a quote, backslash-n becomes a real
        // newline and backslash-r is removed, so a\nb decodes to a, newline, b.
        text = text.replace("\\'", "'");
        Parcel.obtain();
        marker();
        SystemClock.uptimeMillis();
        marker();
        trace("\n", "\n");
        text = text.replace("\\n", "\n");
        Parcel.obtain();
        marker();
        trace("\\r", "\\r");
        marker();
        trace("", "");
        text = text.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        marker();
        return text;
    }

    // Takes two strings and does nothing with them
    public static void trace(String text, String goal) {
    }

    /**
     * Ignores which button was pressed; every click shows the same dialog with the values captured
     * in the constructor.
     */
    @Override 
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        AppUtil.showDeviceInfoDialog(this.context,
                this.appName, this.packageName);
        marker();
    }
}
