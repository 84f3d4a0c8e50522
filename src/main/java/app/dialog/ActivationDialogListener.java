/*
 * Checks an unlock code typed into a dialog and reports the result in an alert that cannot be
 * cancelled. The first six characters of the code must match a salted digest of a second input.
 * Any further characters are a day count that moves a stored expiry date, and that date is written
 * to the activity's private preferences before the digest is checked. On a match, an unlock value
 * and a device key are saved as well. Every message, preference key and date pattern comes from
 * unpack followed by TextUtil.decode.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListAdapter;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import prefs.PrefsConfig;
import app.web.DismissListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Behavior is chosen by mode. The only constructor sets mode to 0, which is the only case that
 * onClick handles.
 */
public final class ActivationDialogListener implements DialogInterface.OnClickListener {

    /**
     * Holds the code EditText passed to the constructor. onClick casts it back, so it must stay an
     * EditText.
     */
    public KeyEvent.Callback dialog;
    public Object adapter;
    public final Object extra;
    /**
     * Holds the BrowserActivity. onClick casts it back and uses it as the context for alerts and
     * preferences.
     */
    public Object title;

    public final int mode;

    public ActivationDialogListener(EditText editText, BrowserActivity bactivity, EditText editText2, String str) {
        mode = 0;
        this.dialog = editText;
        this.title = bactivity;
        this.adapter = editText2;
        this.extra = str;

        blank();
    }

    public static String blank() {
        return "";
    }

    public static void noop(String first, String second) {}

    /**
     * Base64-decodes the argument, takes element 1 of a split, then applies three replace passes
     * in sequence. If decoding or indexing throws, the argument is returned unchanged.
     */
    public static String unpack(String encoded) {
        String body;
        try {
            SystemClock.elapsedRealtime();
            byte[] raw = Base64.decode(encoded, Base64.DEFAULT);
            String text = new String(raw);
            blank();
            ViewConfiguration.getLongPressTimeout();
            // Index 1 throws when the split gives fewer than two pieces, and the catch below turns
            // that into the fallback.
            body = text.split("")[1];
        } catch (Exception e) {
            blank();
            return encoded;
        }
        Collections.emptySet();
        blank();
        noop("\\'", "\\'");
        blank();
        // The replace passes run in order, each on the previous result, so changing their order
        // can change the output.
        String unescaped = body.replace("\\'", "'");
        SystemClock.uptimeMillis();
        blank();
        noop("", "");
        blank();
        noop("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        Collections.emptySet();
        blank();
        noop("", "");
        blank();
        Thread.yield();
        String result = withNewlines.replace("", "");
        System.nanoTime();
        blank();
        return result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        Object objDialog = extra;

        switch (mode) {

            case 0: {

                // The text is trimmed, so spaces around it do not count toward the six-character
                // split below.
                String strCode = ((EditText) dialog).getText().toString().trim();
                int codeLength = strCode.length();

                Activity baseActivity = (BrowserActivity) title;

                blank();

                Thread.currentThread();

                String strMessage = TextUtil.decode(unpack(""));
                blank();
                noop("",
                        "");
                String strTag = TextUtil.decode(unpack(""));
                blank();
                noop("",
                        "");
                String strReqUnlockTitle = TextUtil.decode(unpack(""));

                String strResultMessage;

                // The first six characters are the code itself; any rest is a hex day count that must be a multiple of 23
                if (codeLength > 6) {

                    String code2nd = strCode.substring(6);
                    strCode = strCode.substring(0, 6);

                    Calendar calInstance = Calendar.getInstance();

                    blank();

                    TimeUnit.values();

                    String strOldExpiredDate = TextUtil.decode(unpack(""));

                    // The base date comes from parsing a decoded string with the legacy
                    // Date(String) parser.
                    calInstance.setTime(new Date(strOldExpiredDate));

                    int nAddDays = -1;

                    try {

                        // The suffix is parsed as hex. For example, "45" is 69, which is 3 times
                        // 23, so 3 days are added. "46" is 70, not a multiple of 23, so nAddDays
                        // stays -1, and a suffix that is not hex also leaves it at -1.
                        int nCharUnlockKey = Integer.parseInt(code2nd, 16);

                        if (nCharUnlockKey % 23 == 0) {

                            nAddDays = (nCharUnlockKey / 23);
                        }

                    } catch (NumberFormatException ignored) {
                    }

                    // When the suffix is rejected, nAddDays is -1, so the date moves back one day
                    // instead of forward.
                    calInstance.add(Calendar.DAY_OF_YEAR, nAddDays);

                    Date calNewExpired = calInstance.getTime();

                    // If the new date is not later than now, the failure alert is shown and the
                    // method returns. Nothing is saved and the digest is never checked.
                    if (calNewExpired.compareTo(new Date()) <= 0) {

                        AlertDialog.Builder alertLabel = new AlertDialog.Builder(baseActivity);
                        AlertDialog alertDialog = alertLabel.create();

                        alertDialog.setMessage(strMessage);
                        alertDialog.setTitle(strReqUnlockTitle);
                        alertDialog.setCancelable(false);

                        alertDialog.setButton(
                                DialogInterface.BUTTON_NEGATIVE,
                                strTag,
                                new DismissListener(6));

                        alertDialog.show();

                        blank();

                        return;
                    }

                    // The date is stored in Date.toString form, so any code reading this
                    // preference must parse that format.
                    String strNewExpiredDate = calNewExpired.toString();

                    int prefsMode = PrefsConfig.mode;

                    SharedPreferences.Editor editor = baseActivity.getPreferences(Activity.MODE_PRIVATE).edit();

                    blank();
                    noop("",
                            "");

                    editor.putString(
                            TextUtil.decode(unpack("")),
                            strNewExpiredDate);
                    // commit writes synchronously. The moved expiry is therefore kept even if the
                    // digest check below fails.
                    editor.commit();

                    blank();
                    noop("",
                            "");

                    String strNewExpiredDatePrefix = TextUtil.decode(unpack(""));

                    StringBuilder strNewExpiredDateBuilder = new StringBuilder(strNewExpiredDatePrefix);

                    blank();

                    Runtime.getRuntime();

                    String strDatePattern = TextUtil.decode(unpack(""));

                    // The success text is a decoded prefix, then the new date formatted with a
                    // decoded pattern, then a decoded suffix. It is shown only when the code
                    // matches.
                    strNewExpiredDateBuilder = strNewExpiredDateBuilder.append(new SimpleDateFormat(strDatePattern).format(calNewExpired));

                    blank();
                    Resources.getSystem();

                    strResultMessage = strNewExpiredDateBuilder.append(TextUtil.decode(unpack("")))
                            .toString();
                } else {

                    blank();
                    noop("",
                            "");

                    // A code of six characters or fewer skips the date change and uses one fixed
                    // decoded message.
                    strResultMessage = TextUtil.decode(unpack(""));
                }

                String strInput = ((EditText) adapter).getText().toString();
                // The salt is the string given to the constructor, and it is appended after the
                // input before hashing.
                String strSalt = (String) objDialog;
                String strHash;

                try {

                    String strSalted = strInput + strSalt;

                    blank();
                    Runtime.getRuntime();
                    Collections.emptyList();

                    MessageDigest digest = MessageDigest.getInstance("");
                    byte[] bytes = strSalted.getBytes();
                    Thread.yield();
                    digest.update(bytes);
                    System.currentTimeMillis();
                    byte[] hashBytes = digest.digest();

                    StringBuilder hexBuilder = new StringBuilder();

                    for (int i = 0; i < hashBytes.length; i++) {
                        // Adding 256 always gives three hex digits, and substring(1) drops the
                        // leading 1. This leaves two zero-padded digits per byte: 0x0a becomes
                        // 10a, then 0a.
                        hexBuilder.append(Integer.toString((hashBytes[i] & 0xff) + 256, 16).substring(1));
                    }

                    // Only the first six hex characters, which come from three bytes, are
                    // compared. The digits are lowercase and equals is case-sensitive, so an
                    // uppercase code never matches.
                    strHash = hexBuilder.toString().substring(0, 6);

                } catch (NoSuchAlgorithmException e) {

                    e.printStackTrace();
                    // equals with null is false, so if the algorithm is missing, the flow falls
                    // through to the failure alert.
                    strHash = null;
                }

                if (strCode.equals(strHash)) {

                    int prefsMode = PrefsConfig.mode;

                    SharedPreferences.Editor editor = baseActivity.getPreferences(Activity.MODE_PRIVATE).edit();

                    blank();
                    noop("",
                            "");

                    String strUnlockKey = TextUtil.decode(unpack(""));

                    blank();

                    // The stored value is unpack's output as is, without the TextUtil.decode step
                    // that the keys go through.
                    editor.putString(strUnlockKey, unpack(""));
                    editor.commit();

                    // The device key is written through a separate editor after the unlock value
                    // has been committed.
                    String strDeviceKey = DeviceKey.of(baseActivity);

                    SharedPreferences.Editor deviceEditor = baseActivity.getPreferences(Activity.MODE_PRIVATE).edit();

                    blank();
                    noop("",
                            "");

                    deviceEditor.putString(
                            TextUtil.decode(unpack("")),
                            strDeviceKey);
                    deviceEditor.commit();

                    AlertDialog.Builder alertLabel = new AlertDialog.Builder(baseActivity);
                    AlertDialog alertDialog = alertLabel.create();

                    // Each outcome attaches a DismissListener with its own number: 6 for a past
                    // expiry, 7 for a match and 8 for a mismatch.
                    alertDialog.setMessage(strResultMessage);
                    alertDialog.setTitle(strReqUnlockTitle);
                    alertDialog.setCancelable(false);

                    alertDialog.setButton(
                            DialogInterface.BUTTON_NEGATIVE,
                            strTag,
                            new DismissListener(7));

                    alertDialog.show();
                } else {

                    AlertDialog.Builder alertLabel = new AlertDialog.Builder(baseActivity);
                    AlertDialog alertDialog = alertLabel.create();

                    // A mismatch reuses strMessage, the same text as the past-expiry case. The
                    // date written earlier is not rolled back.
                    alertDialog.setMessage(strMessage);
                    alertDialog.setTitle(strReqUnlockTitle);
                    alertDialog.setCancelable(false);

                    alertDialog.setButton(
                            DialogInterface.BUTTON_NEGATIVE,
                            strTag,
                            new DismissListener(8));

                    alertDialog.show();
                }

                blank();
                return;
            }
        }
    }

}
