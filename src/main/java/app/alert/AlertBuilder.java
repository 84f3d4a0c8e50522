/*
 * Turns the values a caller places in params into a framework AlertDialog: the caller fills the
 * AlertParams fields after construction, then calls create, which reads them all in a single
 * builder chain.
 */
package app.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import app.handler.AlertParams;

/** Builds a plain AlertDialog from the values the caller puts into params. */
public final class AlertBuilder {

    /**
     * Fields are mutable, so title, message and buttons are set here before create.
     */
    public final AlertParams params;

    public AlertBuilder(Context context) {
        this.params = new AlertParams(context);
    }

    public final Dialog create() {
        AlertParams p = this.params;
        return new AlertDialog.Builder(p.context)
                .setTitle(p.title)
                .setMessage(p.message)
                .setPositiveButton(p.positiveButtonText, p.positiveButtonListener)
                .setNegativeButton(p.negativeButtonText, p.negativeButtonListener)
                .create();
    }
}
