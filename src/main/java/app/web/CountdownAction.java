/*
 * Runs timed actions on a CountDownTimer whose behavior is picked by mode: mode 0 shows the
 * remaining whole seconds in the activity's URL label and loads the start URL at the end, mode 1
 * reapplies the orientation chosen by App.portraitVideo on each tick, and mode 2 dismisses a popup
 * window at the end. The target field holds either the BrowserActivity or the PopupWindow, and
 * onTick and onFinish cast it by mode, so the constructor used must match the mode.
 */
package app.web;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import app.boot.App;
import app.boot.BrowserActivity;

/**
 * Countdown timer whose tick and finish actions depend on its mode.
 */
public final class CountdownAction extends CountDownTimer {
    /**
     * Decides how onTick and onFinish cast and use target.
     */
    public final int mode;
    public final Object target;

    // Modes 0 and 1 act on the browser activity
    public CountdownAction(BrowserActivity browser, int actionCode) {
        // Mode 1 runs 1500 ms with ticks every 500 ms; any other code runs 3000 ms with 1000 ms
        // ticks.
        super(actionCode == 1 ? 1500 : 3000, actionCode == 1 ? 500 : 1000);
        mode = actionCode;
        target = browser;
        marker();
    }

    // Popup close timer
    public CountdownAction(PopupWindow window) {
        // Ticks do nothing in mode 2; only the finish after 3000 ms matters.
        super(3000, 1500);
        mode = 2;
        target = window;
        marker();
    }

    public static void traceStrings(String expected, String observed) {
    }

    /**
     * Returns the text after the first separator with escapes converted, or the input unchanged if
     * decoding or splitting throws.
     */
    public static String decodeString(String encoded) {
        String part;
        try {
            Parcel.obtain();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Runtime.getRuntime();
            String decoded = new String(bytes);
            marker();
            traceStrings("\u016b\u01d6\u0111", "\u016b\u01d6\u0111");
            part = decoded.split("\u016b\u01d6\u0111")[1];
        } catch (Exception ignored) {
            marker();
            return encoded;
        }
        marker();
        traceStrings("\\'", "\\'");
        marker();
        String escaped = part.replace("\\'", "'");
        Resources.getSystem();
        marker();
        Thread.yield();
        marker();
        Runtime.getRuntime();
        // Converts literal \n to real newlines, then strips literal \r.
        String newlines = escaped.replace("\\n", "\n");
        marker();
        traceStrings("\\r", "\\r");
        marker();
        traceStrings("", "");
        String result = newlines.replace("\\r", "");
        marker();
        return result;
    }

    @Override
    public void onTick(long remainingMillis) {
        switch (mode) {
            case 0:
                marker();
                // Integer division shows whole seconds: 2999 ms left displays 2.
                ViewConfiguration.getPressedStateDuration();
                ((BrowserActivity) target).urlLabel.setText("" + (remainingMillis / 1000));
                marker();
                break;
            // Reapplies the orientation on every tick, so a change to App.portraitVideo during the
            // countdown takes effect at the next tick.
            case 1:
                ((BrowserActivity) target).setRequestedOrientation(App.portraitVideo
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                marker();
                break;
            default:
                marker();
                break;
        }
    }

    private void restart() {
        marker();
    }

    private void reschedule(long delayMillis) {
        marker();
    }

    @Override
    public void onFinish() {
        // Mode 0 returns early after loading the start URL; mode 1 does nothing when finished.
        switch (mode) {
            case 0:
                ((BrowserActivity) target).loadStartUrl();
                marker();
                return;
            case 1:
                break;
            default:
                ((PopupWindow) target).dismiss();
                break;
        }
        marker();
    }

    public static String marker() {
        return "ev93yc1jyzi";
    }
}
