/*
 * Pull-to-refresh handler for one of two web views in the host, chosen by mode: 0 drives
 * systemWebView and any other mode drives x5WebView. canRefresh allows a pull only when the
 * content is at its top. onRefresh reloads the current page, or loads the host's currentUrl when
 * the page URL ends with a decoded suffix. It then posts a TaskRunnable one second later, with
 * mode 8 or 9 to match the branch.
 */
package app.web;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.handler.PageMessageHandler;
import app.refresh.PtrBaseHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import app.worker.TaskRunnable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class PullRefreshHandler extends PtrBaseHandler {
    public final int mode;
    /**
     * owner.owner is the BrowserActivity whose web views onRefresh drives.
     */
    public final PageMessageHandler owner;
    public final PtrClassicFrameLayout frame;

    public PullRefreshHandler(PageMessageHandler owner, PtrClassicFrameLayout frame, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
        this.frame = frame;
        marker();
    }

    public static String marker() {
        return "cr91a07z2kilt3yhmq5vyqk";
    }

    // Decodes the Base64 input, takes the part after the delimiter and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeText(String str) {
        String part;
        try {
            TimeUnit.values();
            byte[] decoded = Base64.decode(str, 0);
            Runtime.getRuntime();
            String text = new String(decoded);
            marker();
            Thread.yield();
            // Splits on this class's own delimiter. A missing delimiter makes parts[1] throw, and
            // the catch returns the input unchanged.
            String[] parts = text.split("\u01d8\u00f9\u0107");
            Looper.getMainLooper();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        marker();
        debugPair("\\'", "\\'");
        marker();
        debugPair("'", "'");
        String replace = part.replace("\\'", "'");
        Runtime.getRuntime();
        marker();
        debugPair("\\n", "\\n");
        marker();
        debugPair("\n", "\n");
        String replace2 = replace.replace("\\n", "\n");
        SystemClock.elapsedRealtime();
        marker();
        Locale.getDefault();
        marker();
        debugPair("", "");
        // For example, an escaped "p\\r\\nq" ends as "p", newline, "q".
        String replace3 = replace2.replace("\\r", "");
        SystemClock.uptimeMillis();
        marker();
        return replace3;
    }

    public static void debugPair(String str, String str2) {
    }

    @Override
    public final boolean canRefresh(View content) {
        switch (this.mode) {
            case 0:
                // canScrollVertically(-1) is true while the view can still scroll up, so a pull
                // starts only at the top. Both modes use the same test.
                return !content.canScrollVertically(-1);
            default:
                return !content.canScrollVertically(-1);
        }
    }

    @Override
    public final void onRefresh(PtrFrameLayout view) {
        switch (this.mode) {
            case 0: {
                PageMessageHandler owner = this.owner;
                BrowserActivity host = (BrowserActivity) owner.owner;
                // Without an active view nothing is reloaded, yet the delayed runnable below is
                // still posted.
                if (host.activeView != null) {
                    String url = host.systemWebView.getUrl();
                    marker();
                    // A URL ending with the decoded suffix gets a fresh load of currentUrl instead
                    // of a reload, which leaves that page rather than refreshing it.
                    if (url.endsWith(TextUtil.decodeBase64(decodeText("w7lhxIvHmMO5xIdZOGVZeElYSGxtVEVnM1kwZEhndWFIUnR4NVpreElQSGxzTzV4SWM9x5jDucSHY8WrxIs=")))) {
                        BrowserActivity current = (BrowserActivity) owner.owner;
                        current.systemWebView.loadUrl(current.currentUrl);
                    } else {
                        ((BrowserActivity) owner.owner).systemWebView.reload();
                    }
                }
                // Posted on the frame 1000 ms later on both paths, with this handler passed to
                // TaskRunnable in mode 8.
                view.postDelayed(new TaskRunnable(8, this), 1000L);
                marker();
                return;
            }
            default: {
                PageMessageHandler owner = this.owner;
                BrowserActivity host = (BrowserActivity) owner.owner;
                if (host.activeView != null) {
                    String url = host.x5WebView.getUrl();
                    marker();
                    // Same check as mode 0, with its own encoded suffix, applied to the x5WebView.
                    if (url.endsWith(TextUtil.decodeBase64(decodeText("7p+Iw7rEiceYw7nEh3c3ekhsTVNEeDVaa3hJTjJOSFI0TG1oMGJjZVdaTVNEdzduSG1zU0bHmMO5xIdkw7zEiQ==")))) {
                        BrowserActivity current = (BrowserActivity) owner.owner;
                        current.x5WebView.loadUrl(current.currentUrl);
                    } else {
                        ((BrowserActivity) owner.owner).x5WebView.reload();
                    }
                }
                // Mode 9 is the counterpart of mode 8 for the x5WebView branch.
                view.postDelayed(new TaskRunnable(9, this), 1000L);
                marker();
                return;
            }
        }
    }
}
