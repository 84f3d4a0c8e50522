package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener of the update dialog (mode 0): the dialog is not cancelable, and the search key,
 * which would otherwise close it, is consumed too.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    public final int mode;

    public DialogKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
