/*
 * TextWatcher that, in mode 0, reads the host's urlInput text once editing finishes.
 * beforeTextChanged and onTextChanged in every mode, and afterTextChanged in any other mode, end
 * in a marker call, some of them through the private helpers.
 */
package app.web;

import android.content.res.Resources;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import app.boot.BrowserActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * Mode 0 casts target to BrowserActivity and reads its address field; any other mode leaves the
 * text alone. A target that does not match its mode fails with ClassCastException in the
 * callback that uses it.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final int mode;
    /**
     * Typed as KeyEvent.Callback, so a View or an Activity fits the constructor.
     */
    public final KeyEvent.Callback target;

    public SearchTextWatcher(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
        marker();
    }

    private final void afterEdit(Editable editable) {
        marker();
    }

    // Decodes the Base64 input, takes the part after the delimiter and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeText(String str) {
        String part;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] decoded = Base64.decode(str, 0);
            String text = new String(decoded);
            marker();
            System.nanoTime();
            // Splits on this class's own delimiter. Input without it makes parts[1] throw, and the
            // catch returns the input unchanged.
            String[] parts = text.split("\u00fc\u00f9\u0107");
            Collections.emptySet();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        SystemClock.elapsedRealtime();
        marker();
        Locale.getDefault();
        marker();
        Calendar.getInstance();
        String replace = part.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        marker();
        Thread.yield();
        marker();
        String replace2 = replace.replace("\\n", "\n");
        Thread.yield();
        marker();
        debugPair("\\r", "\\r");
        marker();
        Resources.getSystem();
        // An escaped "s\\r\\nt" ends as "s", newline, "t", because escaped \n is replaced before
        // escaped \r is removed.
        String replace3 = replace2.replace("\\r", "");
        Thread.currentThread();
        marker();
        return replace3;
    }

    private final void beforeEdit(int start, int count, int after, CharSequence s) {
        marker();
    }

    private final void onEdit(int start, int count, int after, CharSequence s) {
        marker();
    }

    private final void changeEdit(int start, int count, int after, CharSequence s) {
        marker();
    }

    public static String marker() {
        return "ip0o5t99ev";
    }

    public static void debugPair(String str, String str2) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0: {
                BrowserActivity host = (BrowserActivity) this.target;
                // getText is checked before toString, so a null Editable skips the block while an
                // empty field gives "" and enters it.
                if ((host.urlInput.getText() != null ? host.urlInput.getText().toString() : null) != null) {
                    String text = host.urlInput.getText().toString();
                    marker();
                    Collections.emptyList();
                    text.equalsIgnoreCase("");
                }
                marker();
                return;
            }
            default:
                afterEdit(s);
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.mode) {
            case 0:
                // Both branches pass the same arguments, so mode makes no difference here. The
                // helper takes s last, unlike the callback.
                beforeEdit(start, count, after, s);
                return;
            default:
                beforeEdit(start, count, after, s);
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                // Mode 0 breaks out of the switch and other modes match no case, so every mode
                // reaches the same marker call.
                break;
        }
        marker();
    }
}
