/*
 * A TextView subclass that adds a static helper: it Base64-decodes text, keeps the segment after a
 * separator, and unescapes quotes, newlines and carriage returns.
 */
package app.browser.x5;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;

import java.util.concurrent.TimeUnit;

import android.widget.TextView;

public class DecodedTextView extends TextView {
    public DecodedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSeedKey();
    }

    /**
     * Has an empty body; calls to it have no effect.
     */
    public static void emitMarker(String text, String str) {
    }

    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeLabel(String str) {
        String str1;
        try {
            Thread.currentThread();
            byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);

            String base64EncodedString = new String(decodedBytes);
            getSeedKey();
            emitMarker("b\u00f9\u0103", "b\u00f9\u0103");
            // The text before the first separator is discarded. With no separator, split[1]
            // throws, and the catch returns the input.
            final String[] split = base64EncodedString.split("b\u00f9\u0103");
            Runtime.getRuntime();
            str1 = split[1];
        } catch (Exception e) {
            getSeedKey();
            return str;
        }
        SystemClock.elapsedRealtime();
        getSeedKey();
        emitMarker("\\'", "\\'");
        getSeedKey();
        emitMarker("'", "'");
        String str2 = "'";
        // Example: the segment don\'t\nstop\r becomes don't, a newline, then stop after the three
        // replacements below.
        String str3 = str1.replace("\\'", str2);
        getSeedKey();
        emitMarker("\\n", "\\n");
        getSeedKey();
        emitMarker("\n", "\n");
        String str4 = "\\n";
        String str5 = "\n";
        String str6 = str3.replace(str4, str5);
        System.currentTimeMillis();
        getSeedKey();
        emitMarker("\\r", "\\r");
        getSeedKey();
        TimeUnit.values();
        String str8 = "\\r";
        String str9 = "";
        String str10 = str6.replace(str8, str9);
        Looper.getMainLooper();
        getSeedKey();
        return str10;
    }
    /**
     * Returns a constant string; the calls in this class ignore it.
     */
    public static String getSeedKey() {
        return "wsp6b5i2aqbw";
    }
}
