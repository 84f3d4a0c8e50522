package app.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Two-button dialog for page alerts, confirms and the location prompt. The caller sets the
 * fields, then calls show().
 */
public final class ConfirmDialog {

    public final Context context;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    // Cancelling the dialog (back key) counts as the negative button, so the caller always gets an answer.
    public final void show() {
        AlertDialog dialog = new AlertDialog.Builder(this.context)
                .setTitle(this.title)
                .setMessage(this.message)
                .setPositiveButton(this.positiveText, this.positiveListener)
                .setNegativeButton(this.negativeText, this.negativeListener)
                .setOnCancelListener(d -> this.negativeListener.onClick(d, DialogInterface.BUTTON_NEGATIVE))
                .create();
        dialog.show();
    }
}
