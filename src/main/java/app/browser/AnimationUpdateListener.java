/*
 * Writes each animated integer into the target's progress field and its bar, where Callback later
 * reads it to decide whether to hide the bar. The target is cast by mode, so a mode that does not
 * match the object throws ClassCastException.
 */
package app.browser;

import android.animation.ValueAnimator;

// Moves the progress bar with the animated value: mode 0 for a WebViewController, 1 for a BrowserSetup.
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public AnimationUpdateListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            WebViewController controller = (WebViewController) target;
            controller.currentProgress = value;
            controller.progressBar.setProgress(value);
        } else {
            BrowserSetup setup = (BrowserSetup) target;
            setup.progress = value;
            setup.progressBar.setProgress(value);
        }
    }
}
