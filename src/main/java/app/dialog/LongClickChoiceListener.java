package app.dialog;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import dialog.ImageDownloadRunnable;

/**
 * Choice in the X5 image long-press menu: items 0-2 fetch the image on a thread (the item
 * index tells ImageDownloadRunnable what to do with it), the last item only closes the menu.
 */
public final class LongClickChoiceListener implements DialogInterface.OnClickListener {

    public final ImageLongClickListener listener;
    public final WebView.HitTestResult result;

    public LongClickChoiceListener(ImageLongClickListener listener, WebView.HitTestResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String extra = this.result.getExtra();
        if (which < 3) {
            new Thread(new ImageDownloadRunnable(extra, this.listener.activity, which, 0)).start();
        }
        dialogInterface.cancel();
    }
}
