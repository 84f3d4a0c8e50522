package app.browser;

import android.content.DialogInterface;

/**
 * Answers a page's JsResult (android.webkit or X5) from a dialog button: modes 1 and 3 (OK of the
 * alert and of the confirm) confirm it, modes 0 and 2 (Cancel) cancel it.
 */
public final class DialogResultListener implements DialogInterface.OnClickListener {

    public final Object result;
    public final int mode;

    public DialogResultListener(Object result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        boolean confirm = this.mode == 1 || this.mode == 3;
        if (this.result instanceof android.webkit.JsResult) {
            android.webkit.JsResult jsResult = (android.webkit.JsResult) this.result;
            if (confirm) {
                jsResult.confirm();
            } else {
                jsResult.cancel();
            }
        } else {
            com.tencent.smtt.export.external.interfaces.JsResult jsResult =
                    (com.tencent.smtt.export.external.interfaces.JsResult) this.result;
            if (confirm) {
                jsResult.confirm();
            } else {
                jsResult.cancel();
            }
        }
    }
}
