package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener of the activation dialog (mode 1): the dialog is not cancelable, so the back key
 * closes it here.
 */
public final class KeyDismissListener implements DialogInterface.OnKeyListener {

    public final int mode;

    public KeyDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialogInterface.dismiss();
        }
        return true;
    }
}
