package app.web;

import android.content.DialogInterface;

/**
 * Negative button of the download confirmation (mode 2): closes the dialog without starting
 * the transfer.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DialogButtonListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
