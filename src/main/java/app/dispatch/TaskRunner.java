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
import app.boot.Host;
import app.boot.TextUtil;
import app.browser.BrowserChromeClient;
import app.browser.BrowserChromeClient2;
import app.callback.ResultCallback;
import app.compat.ActivityCallbacks;
import app.compat.PermissionResultListener;
import app.compat.ReflectionCache;
import app.dialog.AppUtil;
import app.dialog.Queue;
import app.download.DownloadRegistry;
import app.font.FontHolder;
import app.handler.AlertParams;
import app.message.MessageRouter;
import app.message.PendingMessages;
import app.message.TaskMessage;
import app.web.DialogClickHandler;
import app.web.DismissListener;
import app.web.VideoController;
import app.widget.TypefaceCallback;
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

    public final int      kind;
    public final Object   target;
    public final Object   payload;

    // -- Constructors -----------------------------------------------

    public TaskRunner(Callback action) {
        this.kind    = 0;
        this.target  = action;
        this.payload = new Queue(9, false);
        emptyTag();
    }

    public TaskRunner(Object target, int kind, Object payload) {
        this.kind    = kind;
        this.target  = target;
        this.payload = payload;
        emptyTag();
    }

    public TaskRunner(Object payload, Object target, int kind, boolean ignored) {
        this.kind    = kind;
        this.payload = payload;
        this.target  = target;
        emptyTag();
    }

    // -- Run dispatcher ---------------------------------------------

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        switch (kind) {
            case 0: {
                Result result = ((Queue) payload).take();
                if (result == null) {
                    emptyTag();
                    String message = TextUtil.decode(decodeBase64Field(""));
                    throw new IllegalStateException(message);
                }
                ((Callback) target).onResult(result);
                emptyTag();
                break;
            }
            case 1: {
                ((Host) target).loadUrl((String) payload);
                emptyTag();
                break;
            }
            case 2: {
                Action uiHolder = (Action) target; String url = (String) payload;
                Host h = (Host) uiHolder.activity;
                if (!h.openUrlWithChecks(h.self, url)) {
                    ((Host) uiHolder.activity).uiHandler.post(new TaskRunnable(10, this));
                }
                emptyTag();
                break;
            }
            case 3: {
                VideoController q = (VideoController) target; String url = (String) payload;
                Host h = q.owner;
                if (!h.openUrlWithChecks(h.self, url)) {
                    q.owner.uiHandler.post(new TaskRunnable(11, this));
                }
                emptyTag();
                break;
            }
            case 4: {
                PermissionRequest request = (PermissionRequest) payload;
                String[] resources = request.getResources();
                BrowserChromeClient video = (BrowserChromeClient) target;
                int len = resources.length;
                emptyTag();
                ViewConfiguration.getLongPressTimeout();
                String str = "";
                for (int i = 0; i < len; i++) {
                    String resource = resources[i];
                    emptyTag();
                    if (!resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                        emptyTag();
                        noop("", "");
                        if (resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                            emptyTag();
                            ViewConfiguration.getPressedStateDuration();
                            str = TextUtil.decode(decodeBase64Field(""));
                        }
                    } else {
                        emptyTag();
                        ViewConfiguration.getPressedStateDuration();
                        str = TextUtil.decode(decodeBase64Field(""));
                    }
                    emptyTag();
                    noop("", "");
                    if (!resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                        emptyTag();
                        TimeUnit.values();
                        if (!resource.contains(TextUtil.decode(decodeBase64Field("")))) {
                            continue;
                        }
                    }
                    emptyTag();
                    noop("", "");
                    str = TextUtil.decode(decodeBase64Field(""));
                }
                if (!"".equals(str)) {
                    AppUtil.requestPermissionsWithCallback(video.host.webView, new Action(18, video), str);
                }
                request.grant(request.getResources());
                emptyTag();
                break;
            }
            case 5: {
                com.tencent.smtt.export.external.interfaces.PermissionRequest request = (com.tencent.smtt.export.external.interfaces.PermissionRequest) payload;
                String[] resources = request.getResources();
                BrowserChromeClient2 video = (BrowserChromeClient2) target;
                int len = resources.length;
                emptyTag();
                ViewConfiguration.getPressedStateDuration();
                String str = "";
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
                            str = TextUtil.decode(decodeBase64Field(""));
                        }
                    } else {
                        emptyTag();
                        noop("", "");
                        str = TextUtil.decode(decodeBase64Field(""));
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
                    str = TextUtil.decode(decodeBase64Field(""));
                }
                if (!"".equals(str)) {
                    AppUtil.requestPermissionsWithCallback(video.holder.webView, new Action(19, video), str);
                }
                request.grant(request.getResources());
                emptyTag();
                break;
            }
            case 6: {
                File file = (File) target;
                Uri outUri = Uri.parse(file.getAbsolutePath());
                emptyTag();
                noop("", "");
                String action = TextUtil.decode(decodeBase64Field(""));
                Intent intent = new Intent(action, outUri);
                Context context = (Context) payload;
                context.sendBroadcast(intent);
                AlertBuilder builder = new AlertBuilder(context);
                AlertParams params = (AlertParams) builder.params;
                params.title = params.context.getText(2131492933);
                params.message = String.format(context.getString(2131492916), file);
                DismissListener dismissListener = new DismissListener(5);
                params.negativeButtonText = params.context.getText(2131492909);
                params.negativeButtonListener = dismissListener;
                DialogClickHandler clickHandler = new DialogClickHandler(1, this);
                params.positiveButtonText = params.context.getText(2131492911);
                params.positiveButtonListener = clickHandler;
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
                emptyTag();
                break;
            }
            case 7: {
                String message = (String) target;
                Toast.makeText((Context) payload, message, 1 /* LENGTH_LONG */).show();
                emptyTag();
                break;
            }
            case 8: {
                String[] args = (String[]) payload;
                int[] results = new int[args.length];
                Activity target2 = (Activity) target;
                PackageManager pm = target2.getPackageManager();
                String pn = target2.getPackageName();
                for (int i = 0, n = args.length; i < n; i++) {
                    results[i] = pm.checkPermission(args[i], pn);
                }
                PermissionResultListener client = (PermissionResultListener) target2;
                client.onRequestPermissionsResult(1, args, results);
                emptyTag();
                break;
            }
            case 9: {
                ActivityCallbacks cb = (ActivityCallbacks) payload;
                cb.activity = target;
                emptyTag();
                break;
            }
            case 10: {
                Application app = (Application) payload;
                app.unregisterActivityLifecycleCallbacks((ActivityCallbacks) target);
                emptyTag();
                break;
            }
            case 11: {
                // Invokes the cached method on the payload, preferring the three-argument form
                try {
                    Method threeArgMethod = ReflectionCache.threeArgStopMethod;
                    if (threeArgMethod != null) {
                        Object[] args = new Object[3];
                        args[0] = target;
                        args[1] = Boolean.FALSE;
                        emptyTag();
                        ViewConfiguration.getLongPressTimeout();
                        args[2] = TextUtil.decode(decodeBase64Field(""));
                        Looper.getMainLooper();
                        threeArgMethod.invoke(payload, args);
                    } else {
                        Method twoArgMethod = ReflectionCache.twoArgStopMethod;
                        Object[] args = {target, Boolean.FALSE};
                        Runtime.getRuntime();
                        twoArgMethod.invoke(payload, args);
                    }
                } catch (RuntimeException e) {
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null) {
                        String message = e.getMessage();
                        emptyTag();
                        Executors.defaultThreadFactory();
                        if (message.startsWith(TextUtil.decode(decodeBase64Field("")))) {
                            throw e;
                        }
                    }
                } catch (Throwable t) {
                    emptyTag();
                    noop("", "");
                    String tag = TextUtil.decode(decodeBase64Field(""));
                    emptyTag();
                    Locale.getDefault();
                    Log.e(tag, TextUtil.decode(decodeBase64Field("")), t);
                }
                emptyTag();
                break;
            }
            case 12: {
                DownloadRegistry q = (DownloadRegistry) target;
                kotlinx.coroutines.scheduling.h_2 task = (kotlinx.coroutines.scheduling.h_2) payload;
                emptyTag();
                ViewConfiguration.getPressedStateDuration();
                String key = TextUtil.decode(decodeBase64Field(""));
                LinkedList list = (LinkedList) ((HashMap) q.map).get(key);
                if (list == null) {
                    synchronized (key.intern()) {
                        list = (LinkedList) ((HashMap) q.map).get(key);
                        if (list == null) {
                            break;
                        }
                    }
                }
                DownloadRegistry.deliver(list, task);
                emptyTag();
                break;
            }
            case 13: {
                PendingMessages q = (PendingMessages) target;
                MessageRouter router = (MessageRouter) q.holder.router;
                TaskMessage tm = (TaskMessage) payload;
                router.dispatch(tm);
                q.entries.remove(Integer.valueOf(tm.id));
                emptyTag();
                break;
            }
            case 14: {
                TypefaceCallback callback = (TypefaceCallback) ((FontHolder) payload).callback;
                if (callback != null) {
                    callback.onTypefaceLoaded((Typeface) target);
                }
                emptyTag();
                break;
            }
            default: {
                ((ResultCallback) payload).onResult(target);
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
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Resources.getSystem();
            String content = new String(bytes);
            emptyTag();
            String[] parts = content.split("");
            VelocityTracker.obtain();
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
