/*
 * Builds a dialog in code from its public fields. The caller fills the fields, and the first
 * show() runs onCreate, which lays out an optional title, an optional message and a row of two
 * buttons. Each button forwards its click to its listener along with the dialog and the matching
 * button constant. showError is a separate toast helper and does not touch any dialog.
 */
package app.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Dialog with a title, a message and two buttons, built from its fields when first shown.
 * A button with no listener just closes the dialog.
 */
public final class PromptDialog extends Dialog {

    public Activity activity;
    public int width;
    public int height;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void showError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate runs once, on the first show, so fields changed after that point never reach
        // the views.
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, while setTextSize below is in scale-independent pixels.
        root.setPadding(30, 30, 30, 30);
        if (this.title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(this.title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }
        if (this.message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(this.message);
            messageView.setPadding(0, 20, 0, 20);
            root.addView(messageView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // A width of 0 with weight 1 splits the row evenly, with negative on the left and positive
        // on the right.
        buttons.addView(button(context, this.negativeText, this.negativeListener, DialogInterface.BUTTON_NEGATIVE),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(context, this.positiveText, this.positiveListener, DialogInterface.BUTTON_POSITIVE),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(Context context, String text, final DialogInterface.OnClickListener listener, final int which) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a listener is set, the dialog stays open unless that listener dismisses it.
                // The which value lets one listener tell the buttons apart.
                if (listener != null) {
                    listener.onClick(PromptDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }
}
