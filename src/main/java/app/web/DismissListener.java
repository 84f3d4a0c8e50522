package app.web;

import android.content.DialogInterface;

/**
 * Closes the dialog whose button was pressed. The mode tells the callers apart: 4 location
 * prompt, 5 "open it?" after a download, 6-8 activation results.
 */
public final class DismissListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
