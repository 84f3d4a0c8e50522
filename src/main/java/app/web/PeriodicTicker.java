package app.web;

import android.os.Handler;

import app.boot.BrowserActivity;

// Every 2 s, until the activity finishes, brings the back/forward buttons up to date
// (mode 0 X5, 1 system view).
public final class PeriodicTicker implements Runnable {
    public final BrowserActivity activity;
    public final Handler handler;
    public final int mode;

    public PeriodicTicker(BrowserActivity activity, Handler handler, int mode) {
        this.activity = activity;
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.updateNavButtons();
        handler.postDelayed(this, 2000L);
    }
}
