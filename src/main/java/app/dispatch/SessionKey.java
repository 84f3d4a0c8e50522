/*
 * Holds a browser activity and a tab state as one value key, with equality and hashing built from
 * both, and also offers a static helper that turns Base64 text into unescaped plain text. Keys
 * compare the activity by identity and the tab state by its own equals.
 */
package app.dispatch;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import app.boot.BrowserActivity;

import java.util.concurrent.Executors;

public final class SessionKey {
    /**
     * Compared by reference in equals, so only keys built for the same activity instance can be
     * equal.
     */
    public final BrowserActivity host;
    public final TabInfo          state;

    public SessionKey(BrowserActivity browserActivity, TabInfo tabInfo) {
        this.host = browserActivity;
        this.state = tabInfo;
        marker();
    }

    /**
     * Base64-decodes the input, takes the second part of the split text and unescapes it;
     * returns the input unchanged if decoding or splitting fails.
     */
    public static String decodeText(String str) {
        String part;
        try {
            ViewConfiguration.getLongPressTimeout();
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch turns into returning the input.
            byte[] decode = Base64.decode(str, 0);
            SystemClock.uptimeMillis();
            // Decodes the bytes with the platform default charset.
            String text = new String(decode);
            marker();
            ViewConfiguration.getPressedStateDuration();
            String[] split = text.split("f\u00fa\u010f");
            Executors.defaultThreadFactory();
            // Throws ArrayIndexOutOfBoundsException when the delimiter is absent, so text without
            // it also comes back unchanged.
            part = split[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        Parcel.obtain();
        marker();
        SystemClock.elapsedRealtime();
        marker();
        // Unescaping runs in a fixed order: escaped quotes, then escaped newlines become real
        // newlines, then escaped carriage returns are dropped, so "a\\nb\\r" ends as "a", newline,
        // "b".
        String replace = part.replace("\\'", "'");
        Resources.getSystem();
        marker();
        VelocityTracker.obtain();
        marker();
        noOpReplace("\n", "\n");
        String replace2 = replace.replace("\\n", "\n");
        System.currentTimeMillis();
        marker();
        noOpReplace("\\r", "\\r");
        marker();
        noOpReplace("", "");
        String replace3 = replace2.replace("\\r", "");
        Resources.getSystem();
        marker();
        return replace3;
    }

    public static String marker() {
        return "yi5lwzzcskrsfcum3a3c16ixam5xoau";
    }

    public static void noOpReplace(String str, String str2) {
    }

    @Override
    public final boolean equals(Object obj) {
        boolean same = false;
        if (obj instanceof SessionKey) {
            SessionKey sessionKey = (SessionKey) obj;
            if (this.host == sessionKey.host && this.state.equals(sessionKey.state)) {
                same = true;
            }
        }
        return same;
    }

    @Override
    public final int hashCode() {
        // Sums the activity hash and the hash of the state's key, so equal keys require equal
        // TabInfo values to carry keys with equal hash codes.
        return this.host.hashCode() + this.state.key.hashCode();
    }
}
