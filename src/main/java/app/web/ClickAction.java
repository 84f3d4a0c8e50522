package app.web;

import android.view.View;

// Long-press listener on the web view (mode 0 X5, 1 system view): leaves the long press to the page.
public final class ClickAction implements View.OnLongClickListener {
    public final int mode;

    public ClickAction(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onLongClick(View v) {
        return false;
    }
}
