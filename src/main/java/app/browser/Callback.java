/*
 * Reads the progress field that AnimationUpdateListener keeps on the same target, so both must be
 * built with the same mode and object.
 */
package app.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

// End of a progress animation: once the bar reached 100 it is hidden and reset.
// Mode 0 for a WebViewController, 1 for a BrowserSetup.
public final class Callback extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;

    public Callback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ProgressBar bar;
        if (mode == 0) {
            WebViewController controller = (WebViewController) target;
            // An animation that ended below 100, for example at 60 mid-load, leaves the bar shown
            // at that value.
            if (controller.currentProgress < 100) {
                return;
            }
            controller.currentProgress = 0;
            bar = controller.progressBar;
        } else {
            BrowserSetup setup = (BrowserSetup) target;
            if (setup.progress < 100) {
                return;
            }
            setup.progress = 0;
            bar = setup.progressBar;
        }
        // Hiding and zeroing the bar here leaves it ready for the next load to start from 0.
        bar.setVisibility(View.GONE);
        bar.setProgress(0);
    }
}
