/*
 * Handles a dialog button click in one of three ways chosen by mode, and target must have the type
 * that mode expects. Mode 0 takes a PageLoadTask: it shows the host's toolbar, wires the host's
 * three buttons and clicks the primary one with the task's URL, then dismisses the dialog. Mode 1
 * takes a TaskRunner whose payload is the Context and whose target is a File, and opens that file
 * with an Intent. It uses a FileProvider content URI on Android N and later and a plain file URI
 * before that. Any other mode compares a String target with a decoded value and ends the process
 * on a match.
 */
package app.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.dispatch.TaskRunner;
import app.util.FileCopier;
import app.util.ToastRunnable;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Executors;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 and 1 have their own cases, and every other value falls to
     * default.
     */
    public final int mode;
    /**
     * The runtime type must match mode: PageLoadTask for 0, TaskRunner for 1 and String for any
     * other mode. A mismatch throws ClassCastException only when the button is clicked.
     */
    public final Object target;

    public DialogClickHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        marker();
    }

    public static void debugPair(String str, String str2) {
    }

    public static String marker() {
        return "w5xjkqurhdpb";
    }

    // Decodes the Base64 input, takes the part after the delimiter and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeText(String str) {
        String part;
        try {
            byte[] decoded = Base64.decode(str, 0);
            ViewConfiguration.getLongPressTimeout();
            // The bytes are turned into text with the platform default charset.
            String text = new String(decoded);
            marker();
            debugPair("\u01d8e\u010b", "\u01d8e\u010b");
            String[] parts = text.split("\u01d8e\u010b");
            Runtime.getRuntime();
            // Input without the delimiter splits into a one-element array, so parts[1] throws and
            // the catch returns the input unchanged. Bad Base64 lands in the same catch.
            part = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        marker();
        Collections.emptyList();
        marker();
        debugPair("'", "'");
        String replace = part.replace("\\'", "'");
        marker();
        Executors.defaultThreadFactory();
        marker();
        String replace2 = replace.replace("\\n", "\n");
        Collections.emptyList();
        marker();
        debugPair("\\r", "\\r");
        marker();
        debugPair("", "");
        // The order of the replacements matters: "a\\r\\nb" first becomes "a\\r", newline, "b",
        // and then loses the escaped \r. The result is "a", newline, "b", so an escaped \r is
        // dropped rather than turned into a carriage return.
        String replace3 = replace2.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        marker();
        return replace3;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        Object target = this.target;
        switch (this.mode) {
            case 0: {
                PageLoadTask task = (PageLoadTask) target;
                String url = (String) task.url;
                BrowserActivity host = (BrowserActivity) task.activity;
                host.toolbarView.setVisibility(View.VISIBLE);
                host.primaryButton.setOnClickListener(new ClickHandler(host, url, 0));
                // performClick fires the listener set just above, so the action with this task's
                // URL starts as soon as the dialog is confirmed.
                host.primaryButton.performClick();
                host.tertiaryButton.setOnClickListener(new ButtonClickListener(host, 1));
                host.secondaryButton.setOnClickListener(new ButtonClickListener(host, 2));
                // The dialog is dismissed only after all three buttons are wired.
                dialog.dismiss();
                marker();
                return;
            }
            case 1: {
                TaskRunner runner = (TaskRunner) target;
                dialog.dismiss();
                try {
                    marker();
                    ViewConfiguration.getLongPressTimeout();
                    // The intent action comes from two decode steps: decodeText first, then
                    // TextUtil.decodeBase64.
                    String action = TextUtil.decodeBase64(decodeText("YmXEj8eYZcSLWWNPNnhJZkhsbVRFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNVdTVVZYeDVaa3hJTmk3cCtJeElrPceYZcSLw7rFq8SP"));
                    Intent intent = new Intent(action);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Context context = (Context) runner.payload;
                        String packageName = ((Context) runner.payload).getPackageName();
                        marker();
                        debugPair("x5RhxJHHmGXEi1pNTzZ4SW5IbG1URWd5NW1hV3hsVUhKdmRtbGtaWExIbG1URWcrNmZpTWVjeElzPceYZcSLY8O6xJE=",
                                "x5RhxJHHmGXEi1pNTzZ4SW5IbG1URWd5NW1hV3hsVUhKdmRtbGtaWExIbG1URWcrNmZpTWVjeElzPceYZcSLY8O6xJE=");
                        // The authority is the package name followed by a decoded suffix. It has
                        // to match a declared provider authority, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri contentUri = FileProvider.getUriForFile(context,
                                packageName
                                + TextUtil.decodeBase64(decodeText("x5RhxJHHmGXEi1pNTzZ4SW5IbG1URWd5NW1hV3hsVUhKdmRtbGtaWExIbG1URWcrNmZpTWVjeElzPceYZcSLY8O6xJE=")),
                                (File) runner.target);
                        // setFlags replaces any existing flags, so it must come before addFlags,
                        // whose FLAG_GRANT_READ_URI_PERMISSION lets the receiver read the content
                        // URI.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, FileCopier.getMimeType((File) runner.target));
                    } else {
                        // Older versions accept a plain file URI, so no read grant is added on
                        // this path.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile((File) runner.target), FileCopier.getMimeType((File) runner.target));
                    }
                    ((Context) runner.payload).startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Only a missing handler activity is caught. Because payload is cast to
                    // Activity here, the error text can be toasted on the UI thread.
                    Activity activity = (Activity) runner.payload;
                    String message = e.toString();
                    activity.runOnUiThread(new ToastRunnable(activity, message, Toast.LENGTH_SHORT));
                }
                marker();
                return;
            }
            default: {
                String value = (String) target;
                marker();
                debugPair("w7nFq8SNx5hlxIt0cnVlx5hlxIvDvMeYxI0=", "w7nFq8SNx5hlxIt0cnVlx5hlxIvDvMeYxI0=");
                // On a match the whole process ends; otherwise the click does nothing more than
                // the dismiss above.
                if (value.equals(decodeText("w7nFq8SNx5hlxIt0cnVlx5hlxIvDvMeYxI0="))) {
                    Looper.getMainLooper();
                    System.exit(0);
                }
                marker();
                return;
            }
        }
    }
}
