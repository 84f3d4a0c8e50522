package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;

import java.util.HashMap;

import app.browser.main.R;

/**
 * Name rules for download URLs, the screen width the web views measure edge swipes by,
 * and the terms dialog.
 */
public final class UrlRules {
    // Display names for exact URLs; empty unless something registers one.
    public static final HashMap<String, String> knownNames = new HashMap<>();

    // Tried first, in order (PageLoadTask reads the first 5).
    public static final String[] mainSuffixes = {".apk", ".zip", ".rar", ".pdf", ".mp4"};

    // Tried next, in order (PageLoadTask reads the first 18); longer suffixes come before
    // their prefixes so that ".docx" is not cut at ".doc".
    public static final String[] extraSuffixes = {".7z", ".tar", ".gz", ".exe", ".docx", ".doc", ".xlsx",
            ".xls", ".pptx", ".ppt", ".txt", ".mp3", ".avi", ".mkv", ".flv", ".jpg", ".png", ".gif"};

    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    // Shows the terms text under the given title; OK closes it.
    public static void show(Activity activity, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(R.string.terms_text)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
