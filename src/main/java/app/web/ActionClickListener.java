package app.web;

import android.app.Activity;
import android.content.DialogInterface;

/** Cancel button of the activation dialog (mode 4): closes it, the app goes on as before. */
public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final int mode;

    public ActionClickListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
