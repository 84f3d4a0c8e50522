/*
 * Click listener that hides the host's progress container and then loads its start URL. Both steps
 * are skipped when AppConfig.startDeferred is set and delayLoad is false. Both mode branches run
 * identical code, so mode has no effect on the outcome.
 */
package app.web;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import app.boot.BrowserActivity;
import app.handler.AppConfig;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

public final class HideOnClickListener implements View.OnClickListener {
    public final int mode;
    public final BrowserActivity host;
    /**
     * When true, the load happens even while AppConfig.startDeferred is set.
     */
    public final boolean delayLoad;

    public HideOnClickListener(BrowserActivity host, boolean delayLoad, int mode) {
        this.mode = mode;
        this.host = host;
        this.delayLoad = delayLoad;
        marker();
    }

    // Decodes the Base64 input, takes the part after the delimiter and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeText(String str) {
        String part;
        try {
            System.currentTimeMillis();
            byte[] decoded = Base64.decode(str, 0);
            Executors.defaultThreadFactory();
            String text = new String(decoded);
            marker();
            // Splits on this class's own delimiter. Input without it makes parts[1] throw, and the
            // catch returns the input as it was.
            String[] parts = text.split("\u01dcf\u010d");
            Calendar.getInstance();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        VelocityTracker.obtain();
        marker();
        System.currentTimeMillis();
        marker();
        ViewConfiguration.getPressedStateDuration();
        String replace = part.replace("\\'", "'");
        marker();
        marker();
        Collections.emptySet();
        String replace2 = replace.replace("\\n", "\n");
        SystemClock.elapsedRealtime();
        marker();
        Calendar.getInstance();
        marker();
        // For example, an escaped "x\\r\\ny" ends as "x", newline, "y", since escaped \n is
        // replaced before escaped \r is removed.
        String replace3 = replace2.replace("\\r", "");
        Looper.getMainLooper();
        marker();
        return replace3;
    }

    public static String marker() {
        return "s61vturiw6mj";
    }

    public static void debugPair(String str, String str2) {
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                // The four cases work out as follows. With startDeferred false the URL loads
                // whatever delayLoad is. With startDeferred true it loads only when delayLoad is
                // true.
                if (!AppConfig.startDeferred || this.delayLoad) {
                    BrowserActivity host = this.host;
                    // The progress container is hidden before the start URL
                    // loads.
                    host.progressContainer.setVisibility(View.GONE);
                    host.loadStartUrl();
                }
                marker();
                return;
            }
            default: {
                // Same condition and steps as mode 0.
                if (!AppConfig.startDeferred || this.delayLoad) {
                    BrowserActivity host = this.host;
                    host.progressContainer.setVisibility(View.GONE);
                    host.loadStartUrl();
                }
                marker();
                return;
            }
        }
    }
}
