/*
 * Runs one of several UI actions chosen by an integer kind, and the types of target and payload
 * depend on that kind. The actions are loading a URL, falling back when a download listener's URL
 * cannot be opened, answering web page permission requests for the platform WebView and the
 * Tencent X5 engine, broadcasting a saved file and confirming it in a dialog, or showing a toast.
 * A target or payload of the wrong type for its kind raises ClassCastException in run. Follow-up
 * work goes to TaskRunnable, DownloadListenerImpl and DialogClickHandler, which receive this
 * runner or the permission request.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.alert.AlertBuilder;
import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.browser.BrowserChromeClient;
import app.browser.BrowserChromeClient2;
import app.dialog.AppUtil;
import app.handler.AlertParams;
import app.web.DialogClickHandler;
import app.web.DismissListener;
import app.web.DownloadStartListener;
import app.worker.TaskRunnable;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class TaskRunner implements Runnable {

    /**
     * Selects the branch in run, and values other than 1 to 7 do nothing.
     */
    public final int      kind;
    /**
     * Its expected type is fixed by kind: for example a BrowserActivity for kind 1, a File for
     * kind 6, and the toast text for kind 7.
     */
    public final Object   target;
    /**
     * Holds a URL for kinds 1 to 3, a permission request for kinds 4 and 5, and a Context for
     * kinds 6 and 7.
     */
    public final Object   payload;

    // -- Constructors -----------------------------------------------

    public TaskRunner(Object target, int kind, Object payload) {
        this.kind    = kind;
        this.target  = target;
        this.payload = payload;
        emptyTag();
    }

    // -- Run dispatcher ---------------------------------------------

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        switch (kind) {
            case 1: {
                ((BrowserActivity) target).loadUrl((String) payload);
                emptyTag();
                break;
            }
            case 2: {
                DownloadListenerImpl listener = (DownloadListenerImpl) target; String url = (String) payload;
                BrowserActivity activity = (BrowserActivity) listener.target;
                // Only when openUrlWithChecks returns false is a kind 10 TaskRunnable, carrying
                // this runner, queued on the activity's uiHandler.
                if (!activity.openUrlWithChecks(activity.self, url)) {
                    ((BrowserActivity) listener.target).uiHandler.post(new TaskRunnable(10, this));
                }
                emptyTag();
                break;
            }
            case 3: {
                DownloadStartListener listener = (DownloadStartListener) target; String url = (String) payload;
                BrowserActivity activity = listener.host;
                // Same fallback as kind 2, but the activity is reached through the
                // DownloadStartListener's host and the follow-up is posted as kind 11.
                if (!activity.openUrlWithChecks(activity.self, url)) {
                    listener.host.uiHandler.post(new TaskRunnable(11, this));
                }
                emptyTag();
                break;
            }
            // Maps the page's requested resources to one Android permission. When one is needed,
            // the request is handed to a kind 18 DownloadListenerImpl, so granting is left to that
            // callback.
            case 4: {
                PermissionRequest request = (PermissionRequest) payload;
                String[] resources = request.getResources();
                BrowserChromeClient client = (BrowserChromeClient) target;
                int len = resources.length;
                emptyTag();
                ViewConfiguration.getLongPressTimeout();
                String permission = "";
                // Each resource is compared against decoded names, and a later match overwrites
                // permission, so with several matching resources the last one wins.
                for (int i = 0; i < len; i++) {
                    String resource = resources[i];
                    emptyTag();
                    if (!resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                        emptyTag();
                        noop("", "");
                        if (resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                            emptyTag();
                            ViewConfiguration.getPressedStateDuration();
                            permission = TextUtil.decode(decodeBase64Field(""));
                        }
                    } else {
                        emptyTag();
                        ViewConfiguration.getPressedStateDuration();
                        permission = TextUtil.decode(decodeBase64Field(""));
                    }
                    emptyTag();
                    noop("", "");
                    if (!resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                        emptyTag();
                        TimeUnit.values();
                        if (!resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                            // A resource matching neither of these two names skips the final
                            // assignment.
                            continue;
                        }
                    }
                    emptyTag();
                    noop("", "");
                    permission = TextUtil.decode(decodeBase64Field(""));
                }
                // A non-empty permission means an Android runtime permission must be requested
                // first. An empty one means the page is granted every resource it asked for at
                // once.
                if (!"".equals(permission)) {
                    AppUtil.requestPermissionsWithCallback(client.host.activity, new DownloadListenerImpl(18, request), permission);
                } else {
                    request.grant(request.getResources());
                }
                emptyTag();
                break;
            }
            // Same mapping as kind 4 for the X5 engine's PermissionRequest type, using the setup's
            // activity and a kind 19 callback.
            case 5: {
                com.tencent.smtt.export.external.interfaces.PermissionRequest request = (com.tencent.smtt.export.external.interfaces.PermissionRequest) payload;
                String[] resources = request.getResources();
                BrowserChromeClient2 client = (BrowserChromeClient2) target;
                int len = resources.length;
                emptyTag();
                ViewConfiguration.getPressedStateDuration();
                String permission = "";
                for (int i = 0; i < len; i++) {
                    String resource = resources[i];
                    emptyTag();
                    Resources.getSystem();
                    if (!resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                        emptyTag();
                        noop("", "");
                        if (resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                            emptyTag();
                            noop("", "");
                            permission = TextUtil.decode(decodeBase64Field(""));
                        }
                    } else {
                        emptyTag();
                        noop("", "");
                        permission = TextUtil.decode(decodeBase64Field(""));
                    }
                    emptyTag();
                    noop("", "");
                    if (!resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                        emptyTag();
                        System.currentTimeMillis();
                        if (!resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                            continue;
                        }
                    }
                    emptyTag();
                    permission = TextUtil.decode(decodeBase64Field(""));
                }
                if (!"".equals(permission)) {
                    AppUtil.requestPermissionsWithCallback(client.setup.activity, new DownloadListenerImpl(19, request), permission);
                } else {
                    request.grant(request.getResources());
                }
                emptyTag();
                break;
            }
            // The target is the saved file, and the payload is the Context used for both the
            // broadcast and the dialog.
            case 6: {
                File file = (File) target;
                // Parsing a plain absolute path gives a URI with no scheme, so a path like
                // /sdcard/a.png stays path-only.
                Uri outUri = Uri.parse(file.getAbsolutePath());
                emptyTag();
                noop("", "");
                String action = TextUtil.decode(decodeBase64Field(""));
                // The intent carries the decoded action with the file's URI as data, and it is
                // broadcast before the dialog appears.
                Intent intent = new Intent(action, outUri);
                Context context = (Context) payload;
                context.sendBroadcast(intent);
                AlertBuilder builder = new AlertBuilder(context);
                AlertParams params = (AlertParams) builder.params;
                // The numbers are resource ids for the title, the message format and the button
                // labels. The format receives the File, whose string form is its path.
                params.title = params.context.getText(2131492933);
                params.message = String.format(context.getString(2131492916), file);
                DismissListener dismissListener = new DismissListener(5);
                params.negativeButtonText = params.context.getText(2131492909);
                params.negativeButtonListener = dismissListener;
                // The positive handler gets this runner, so it can reach the file in target and
                // the context in payload.
                DialogClickHandler clickHandler = new DialogClickHandler(1, this);
                params.positiveButtonText = params.context.getText(2131492911);
                params.positiveButtonListener = clickHandler;
                Dialog dialog = builder.create();
                // Because the dialog is not cancelable, the back key and outside taps do not
                // dismiss it.
                dialog.setCancelable(false);
                dialog.show();
                emptyTag();
                break;
            }
            case 7: {
                // Here the target holds the message text and the payload holds the Context.
                String message = (String) target;
                Toast.makeText((Context) payload, message, Toast.LENGTH_LONG).show();
                emptyTag();
                break;
            }
            default: {
                emptyTag();
                break;
            }
        }
    }

    // Decodes Base64 input, takes its second segment and unescapes it; returns the input on failure.
    public static String decodeBase64Field(String encoded) {
        String field;
        try {
            SystemClock.uptimeMillis();
            // Malformed Base64 throws IllegalArgumentException, which the catch turns into
            // returning the input unchanged.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Resources.getSystem();
            String content = new String(bytes);
            emptyTag();
            String[] parts = content.split("");
            VelocityTracker.obtain();
            // Fewer than two elements makes this index throw, which also ends in the catch.
            field = parts[1];
        } catch (Exception e) {
            emptyTag();
            return encoded;
        }
        System.nanoTime();
        emptyTag();
        noop("\\'", "\\'");
        emptyTag();
        Resources.getSystem();
        String unquoted = field.replace("\\'", "'");
        TimeUnit.values();
        emptyTag();
        noop("", "");
        emptyTag();
        noop("\n", "\n");
        String withBreaks = unquoted.replace("", "\n");
        Collections.emptyList();
        emptyTag();
        ViewConfiguration.getLongPressTimeout();
        emptyTag();
        Thread.currentThread();
        String result = withBreaks.replace("", "");
        Collections.emptyList();
        emptyTag();
        return result;
    }

    public static String emptyTag() {
        return "";
    }

    public static void noop(String s1, String s2) {
    }
}
