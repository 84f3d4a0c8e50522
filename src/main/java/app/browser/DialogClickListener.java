/*
 * Handles a click on a dialog button, with the action chosen by an integer mode fixed at
 * construction. Two Object fields carry the values that each mode casts back to the type it needs.
 * Mode 0 grants a geolocation request for an origin, and mode 1 opens a URL through the browser
 * activity held by an update checker. Mode 2 starts an intent carrying a parsed URI. Any other
 * mode downloads a long-pressed image on a new thread. The static decodeString turns encoded
 * constants back into text before they are used.
 */
package app.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import dialog.ImageDownloadRunnable;
import app.dialog.ImageLongClickListener2;
import app.dialog.UpdateChecker;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the onClick branch: 0, 1 and 2 have fixed meanings, and every other value takes the
     * image-download branch.
     */
    public final int mode;
    /**
     * Holds what each mode casts back. first is the origin or URL string for modes 0 to 2 and the
     * long-click listener for the default branch. second is the geolocation callback, update
     * checker, browser activity or hit-test result.
     */
    public final Object first;
    public final Object second;
    public DialogClickListener(Object first, int mode, Object second) {

        this.mode = mode;
        this.first = first;
        this.second = second;
        tag();
    }

    /**
     * Stores url in first and target in second, the slots the URL-taking modes read, so the
     * argument order differs from the other constructor.
     */
    public DialogClickListener(Object target, String url, int mode) {
        this.mode = mode;
        this.second = target;
        this.first = url;
        tag();
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch(this.mode) {
            case 0: {
                String origin = (String) this.first;
                ((GeolocationPermissionsCallback) this.second).invoke(origin, true, true);
                tag();

                break;
            }
            case 1: {
                BrowserActivity mActivity = ((UpdateChecker) this.second).context;
                // Loads the URL through openUrlWithChecks on the activity taken from the update
                // checker, not directly in a view.
                mActivity.openUrlWithChecks(mActivity, (String) this.first);
                tag();

                break;
            }
            case 2: {
                String urlString = (String) this.first;

                Uri uri = Uri.parse(urlString);
                tag();
                mark("w7xlxIfHmGTEh3g1ckhtc1NGeDVaa3hJTmhibVJ5YjJsa0xtbHVkR1Z1ZEM1aFkzUnBiMjR1VmtsRlY4ZVdaTVNEeDV4a3hJVT3HmGTEh2PDusSJ",
                        "w7xlxIfHmGTEh3g1ckhtc1NGeDVaa3hJTmhibVJ5YjJsa0xtbHVkR1Z1ZEM1aFkzUnBiMjR1VmtsRlY4ZVdaTVNEeDV4a3hJVT3HmGTEh2PDusSJ");
                // The action comes from a constant passed through decodeString and then
                // TextUtil.decodeBase64, and the parsed URI is the intent data. If no activity
                // handles the intent, startActivity throws and the dismiss below is never reached.
                Intent intent = new Intent(TextUtil.decodeBase64(decodeString("w7xlxIfHmGTEh3g1ckhtc1NGeDVaa3hJTmhibVJ5YjJsa0xtbHVkR1Z1ZEM1aFkzUnBiMjR1VmtsRlY4ZVdaTVNEeDV4a3hJVT3HmGTEh2PDusSJ")), uri);

                ((BrowserActivity) this.second).startActivity(intent);
                dialogInterface.dismiss();

                tag();

                break;
            }
            default: {
                // For an image hit the extra holds the image URL. It is read before the index
                // check and passed to the runnable together with which.
                String extra = ((WebView.HitTestResult) this.second).getExtra();
                // Only the first three items start a download, and the item index goes into
                // ImageDownloadRunnable so it can act on the choice. The work runs on its own
                // thread so the click handler does not wait for it.
                if (which < 3) {
                    Activity activity = ((ImageLongClickListener2) this.first).activity;
                    Runnable imageRunnable = new ImageDownloadRunnable(extra, activity, which, 0);
                    new Thread(imageRunnable).start();
                }
                // cancel is used rather than dismiss, so any OnCancelListener on the dialog also
                // fires. It runs for every item, including indices 3 and up.
                dialogInterface.cancel();
                tag();

                break;

            }

        }
    }

    // Decodes Base64, keeps the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeString(String str) {
        String decode;
        try {
            // Bytes become text in the platform default charset. Malformed Base64 throws
            // IllegalArgumentException. Text without the separator splits into one element, so
            // reading index 1 throws and the catch returns the input. Anything after a second
            // separator is dropped.
            String decoded = new String(Base64.decode(str, Base64.DEFAULT));
            tag();
            mark("\u01d8d\u0107", "\u01d8d\u0107");
            String[] splitDecode = decoded.split("\u01d8d\u0107");
            Locale.getDefault();
            decode = splitDecode[1];
        } catch (Exception ex) {
            tag();
            return str;
        }
        tag();
        SystemClock.elapsedRealtime();
        tag();
        mark("'", "'");
        // Unescaping runs in this order: \' becomes ', the two characters \n become a line break,
        // and \r is deleted. For example a\'b\nc\r becomes a'b, a line break, then c.
        decode = decode.replace("\\'", "'");
        Executors.defaultThreadFactory();
        tag();
        Runtime.getRuntime();
        tag();
        mark("\n", "\n");
        decode = decode.replace("\\n", "\n");
        Runtime.getRuntime();
        tag();
        mark("\\r", "\\r");
        tag();
        mark("", "");
        decode = decode.replace("\\r", "");
        TimeUnit.values();
        tag();
        return decode;
    }

    // Returns a fixed marker string; callers ignore the result.
    public static String tag() {
        return "tpcea725e0ltf9q7zyw03khdu7g";
    }

    // Intentionally does nothing.
    public static void mark(String label, String value) {}
}
