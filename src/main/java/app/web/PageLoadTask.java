/*
 * Runnable that, when the host BrowserActivity reports ready, turns a URL into a short display
 * name and shows a PromptDialog naming it. A URL listed in UrlRules.knownNames takes its mapped
 * name. Otherwise the name is the last path part, cut after a decoded keyword or after the first
 * matching entry of UrlRules.mainSuffixes and then extraSuffixes. An MD5 hex of the whole URL
 * replaces any cut that still holds a query character. The positive button gets a
 * DialogClickHandler in mode 0 pointing back at this task, which later reads its activity and url
 * fields.
 */
package app.web;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.dialog.UrlRules;
import app.dispatch.TaskRunner;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Mode 0, from BrowserActivity, builds and shows a confirmation dialog for its URL.
 */
public final class PageLoadTask implements Runnable {
    public final int mode;
    /**
     * host, activity and url are held as Object but read as BrowserActivity, Activity and String.
     */
    public Object host;
    public Object activity;
    public Object url;

    public PageLoadTask(BrowserActivity host, Activity activity, String url) {
        // mode is final and this constructor fixes it at 0, so run always takes case 0.
        this.mode = 0;
        this.host = host;
        this.activity = activity;
        this.url = url;
        marker();
    }

    public static String marker() {
        return "ozabj4i7lt5im014arz8box399p5tovxiuz7wtawllsy5h9";
    }

    public static void debugPair(String str, String str2) {
    }

    // Decodes the Base64 input, takes the part after the delimiter and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeText(String str) {
        String part;
        try {
            Runtime.getRuntime();
            byte[] decoded = Base64.decode(str, 0);
            ViewConfiguration.getLongPressTimeout();
            String text = new String(decoded);
            marker();
            Executors.defaultThreadFactory();
            String[] parts = text.split("\u01d6c\u0115");
            Thread.currentThread();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        marker();
        debugPair("\\'", "\\'");
        marker();
        TimeUnit.values();
        String replace = part.replace("\\'", "'");
        Looper.getMainLooper();
        marker();
        Thread.yield();
        marker();
        String replace2 = replace.replace("\\n", "\n");
        Thread.yield();
        marker();
        debugPair("\\r", "\\r");
        marker();
        Thread.yield();
        String replace3 = replace2.replace("\\r", "");
        TimeUnit.values();
        marker();
        return replace3;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                BrowserActivity host = (BrowserActivity) this.host;
                // When the host is not ready, no name is built and no dialog appears.
                if (host.isReady()) {
                    String name = (String) this.url;
                    marker();
                    Resources.getSystem();
                    String keyword = TextUtil.decodeBase64(decodeText("YseYxIHHlmPElVpzTzZ4SlBIbG1URWd5NWhjR3ZIbG1URWc4Tzh4NXpFa3c9PceWY8SVZceUxIM="));
                    marker();
                    debugPair("/", "/");
                    // Derives a short display name from the URL; on any failure the name stays as it was.
                    nameBlock: {
                        String fileName;
                        String hash;
                        boolean hasKeyword;
                        try {
                            HashMap knownNames = UrlRules.knownNames;
                            // A null map skips the lookup and falls through to the URL-based
                            // rules. A listed URL takes the mapped name, which only the
                            // 40-character limit below can still change.
                            if (knownNames != null && knownNames.containsKey(name)) {
                                name = (String) UrlRules.knownNames.get(name);
                                break nameBlock;
                            }
                            // Without a slash, lastIndexOf gives -1 and substring(-1) throws, so
                            // the outer catch leaves the name as the full URL. When it succeeds,
                            // the kept part starts with the slash, which is removed at the end.
                            fileName = name.substring(name.lastIndexOf("/"));
                            byte[] bytes = name.getBytes();
                            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                                    'e', 'f'};
                            hash = null;
                            try {
                                marker();
                                SystemClock.elapsedRealtime();
                                SystemClock.elapsedRealtime();
                                // If getting or running the digest throws, hash stays null and
                                // naming goes on.
                                MessageDigest digest = MessageDigest.getInstance("MD5");
                                digest.update(bytes);
                                Locale.getDefault();
                                byte[] digestBytes = digest.digest();
                                int length = digestBytes.length;
                                char[] hex = new char[length * 2];
                                int pos = 0;
                                // Each byte writes two hex digits, high nibble first. For byte
                                // 0xA3 (-93), value >>> 4 works on the sign-extended int, and &
                                // 0xf leaves 0xA, so 'a' and then '3' are written. The 16 MD5
                                // bytes give 32 characters.
                                for (int index = 0; index < length; index++) {
                                    byte value = digestBytes[index];
                                    int next = pos + 1;
                                    hex[pos] = hexDigits[value >>> 4 & 0xf];
                                    pos += 2;
                                    hex[next] = hexDigits[value & 0xf];
                                }
                                hash = new String(hex);
                            } catch (Exception e) {
                            }
                            // The keyword test runs on the lowercased URL, so the case of the URL
                            // does not matter.
                            hasKeyword = name.toLowerCase().contains(keyword);
                        } catch (Exception e) {
                            break nameBlock;
                        }
                        marker();
                        Resources.getSystem();
                        marker();
                        Executors.defaultThreadFactory();
                        try {
                            int found;
                            if (hasKeyword) {
                                String lower = name.toLowerCase();
                                // Cuts the lowercased URL just after the first keyword, then keeps
                                // it from the URL's last slash on. If that slash lies beyond the
                                // cut, substring throws and the inner catch leaves the name as the
                                // full URL.
                                fileName = (lower.substring(0, lower.indexOf(keyword)) + keyword).substring(name.lastIndexOf("/"));
                                // A query character left in the cut shows the match sat past a
                                // query. For example, "/dl?f=a" + keyword becomes the 32-digit
                                // hash + keyword.
                                if (fileName.contains("=") || fileName.contains("&")) {
                                    fileName = hash + keyword;
                                }
                                found = 1;
                            } else {
                                found = 0;
                            }
                            if (found == 0) {
                                int index = 0;
                                while (true) {
                                    String[] suffixes = UrlRules.mainSuffixes;
                                    // The bound of 5 is fixed, so mainSuffixes needs at least five
                                    // entries. A shorter array throws, and the name stays the full
                                    // URL.
                                    if (index >= 5) {
                                        break;
                                    }
                                    String lower = name.toLowerCase();
                                    String suffix = suffixes[index];
                                    if (lower.contains(suffix)) {
                                        fileName = (lower.substring(0, lower.indexOf(suffix)) + suffixes[index])
                                                .substring(name.lastIndexOf("/"));
                                        if (fileName.contains("=") || fileName.contains("&")) {
                                            fileName = hash + suffix;
                                        }
                                        found = 1;
                                        break;
                                    }
                                    index++;
                                }
                            }
                            if (found == 0) {
                                int index = 0;
                                while (true) {
                                    String[] suffixes = UrlRules.extraSuffixes;
                                    // Likewise, extraSuffixes needs at least 18 entries for this
                                    // fixed bound. This pass runs only when neither the keyword
                                    // nor a main suffix matched.
                                    if (index >= 18) {
                                        break;
                                    }
                                    String lower = name.toLowerCase();
                                    String suffix = suffixes[index];
                                    if (lower.contains(suffix)) {
                                        String candidate = (lower.substring(0, lower.indexOf(suffix)) + suffixes[index])
                                                .substring(name.lastIndexOf("/"));
                                        fileName = candidate.contains("=") || candidate.contains("&") ? hash + suffix : candidate;
                                        break;
                                    }
                                    index++;
                                }
                            }
                            // Keeps only the last 30 characters, so a 45-character cut keeps
                            // characters 15 to 44.
                            String shortened = fileName.length() > 30 ? fileName.substring(fileName.length() - 30) : fileName;
                            marker();
                            debugPair("", "");
                            // Removes every slash, including the leading one left by lastIndexOf.
                            name = shortened.replace("/", "");
                        } catch (Exception e) {
                        }
                    }
                    // This limit applies on every path, including known names and an unchanged
                    // full URL. A 50-character name becomes ".." plus its last 40 characters, 42
                    // in all.
                    if (name.length() > 40) {
                        marker();
                        debugPair("..", "..");
                        name = ".." + name.substring(name.length() - 40);
                    }
                    Activity activity = (Activity) this.activity;
                    PromptDialog dialog = new PromptDialog(activity, 2131558753);
                    dialog.width = 0;
                    dialog.height = 300;
                    dialog.title = null;
                    dialog.message = null;
                    dialog.positiveText = null;
                    dialog.negativeText = null;
                    dialog.positiveListener = null;
                    dialog.negativeListener = null;
                    try {
                        dialog.activity = activity;
                        activity.getResources();
                        Window window = dialog.getWindow();
                        // getDimensionPixelSize reads a dimension resource in pixels, and both
                        // dialog.width and the window width take that value. The height wraps its
                        // content.
                        int width = dialog.width = activity.getResources().getDimensionPixelSize(2131099761);
                        dialog.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.width = width;
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(attributes);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                    } catch (Exception e) {
                        // A failure while sizing is only reported, and the dialog is still filled
                        // in and shown.
                        PromptDialog.showError(activity, e.getLocalizedMessage());
                    }
                    dialog.title = host.getString(2131492942);
                    // This overrides the setCancelable(true) from the try block, so back presses
                    // and outside touches do not close the dialog.
                    dialog.setCancelable(false);
                    // The message is a resource format string with the display name as its one
                    // argument.
                    dialog.message = String.format(activity.getString(2131492913), name);
                    String positiveText = activity.getString(2131492911);
                    // The positive handler reads this task's URL and activity.
                    DialogClickHandler positiveListener = new DialogClickHandler(0, this);
                    dialog.positiveText = positiveText;
                    dialog.positiveListener = positiveListener;
                    String negativeText = activity.getString(2131492909);
                    DialogButtonListener negativeListener = new DialogButtonListener(2);
                    dialog.negativeText = negativeText;
                    dialog.negativeListener = negativeListener;
                    dialog.show();
                }
                marker();
                return;
            }
        }
    }
}
