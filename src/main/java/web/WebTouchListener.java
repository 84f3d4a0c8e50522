package web;

import android.view.MotionEvent;
import android.view.View;

// Gives the touched web view the focus, so page inputs get the keyboard
// (mode 1 system view, 2 the X5 view's inner view). The touch goes on to the view.
public final class WebTouchListener implements View.OnTouchListener {
    public final int mode;

    public WebTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
