/*
 * Connects the X5 web view's chrome events to the hosting activity through one shared
 * BrowserSetup. Load progress switches the progress bar and web view between shown and hidden, and
 * page titles go to the activity. JavaScript alerts and confirms, as well as geolocation prompts,
 * are shown as ConfirmDialogs whose listeners settle the pending result. File chooser requests
 * park their callback on the activity. Fullscreen video swaps the web view for a custom view
 * placed on the window's decor view. onShowCustomView and onHideCustomView share
 * BrowserSetup.customView and customViewCallback, so the show path must store both before the hide
 * path can restore the page.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.web.ConfirmDialog;
import app.web.CountdownAction;
import app.web.DismissListener;
import app.dispatch.Analytics;
import app.dispatch.TaskRunner;
import app.handler.AppConfig;
import app.dialog.AnalyticsEvent;

import app.boot.BrowserActivity;
import app.boot.App;
import app.boot.TextUtil;

import java.net.URL;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class BrowserChromeClient2
extends WebChromeClient {
    /**
     * Shared state holder that every callback reads and changes: the stored progress, the views,
     * the activity and the fullscreen video state.
     */
    public final BrowserSetup setup;

    public BrowserChromeClient2(BrowserSetup browserSetup) {
        this.setup = browserSetup;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void ignore(String string, String string2) {}

    /**
     * Decodes a Base64 payload and keeps the part after the separator.
     * Returns the input unchanged when decoding fails.
     */
    public static String decode(String string) {
        String string2;
        try {
            TimeUnit.values();
            // Flag 0 is Base64.DEFAULT. Invalid Base64 throws IllegalArgumentException, which
            // lands in the catch below.
            byte[] bytes = Base64.decode(string, 0);
            Collections.emptySet();
            String string3 = new String(bytes);
            emptyString();
            System.nanoTime();
            String[] stringArray = string3.split("");
            Parcel.obtain();
            string2 = stringArray[1];
        }
        catch (Exception exception) {
            emptyString();
            // Any failure, such as bad Base64 or an index 1 that is out of range, returns the
            // caller's input untouched, so callers always get a non-null string back.
            return string;
        }
        Thread.yield();
        emptyString();
        ignore("\\'", "\\'");
        emptyString();
        Runtime.getRuntime();
        // Turns escaped single quotes back into plain quotes before the remaining replacements
        // run.
        String string4 = string2.replace("\\'", "'");
        TimeUnit.values();
        emptyString();
        Collections.emptyList();
        emptyString();
        ignore("\n", "\n");
        String string5 = string4.replace("", "\n");
        Collections.emptySet();
        emptyString();
        Resources.getSystem();
        emptyString();
        System.currentTimeMillis();
        String string6 = string5.replace("", "");
        emptyString();
        return string6;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        BrowserSetup browserSetup = this.setup;
        // Finishes the bar from the stored value to 100 only when the stored progress is already
        // 95 or more and the new report is at least 40. For example, a stored value of 97 and a
        // report of 50 animate from 97 to 100.
        if (browserSetup.progress >= 95 && progress >= 40) {
            browserSetup.animateProgress(browserSetup.progress, 100, 100);
        }
        // 0 is View.VISIBLE and 8 is View.GONE. The bar hides at 40 but the web view only shows at
        // 60, so a report of 50 hides the bar and leaves a hidden web view hidden until a later
        // report reaches 60.
        if (progress >= 40 && browserSetup.progressBar.getVisibility() == 0) {
            browserSetup.progressBar.setVisibility(8);
        }
        if (progress >= 60 && browserSetup.webView.getVisibility() != 0) {
            browserSetup.webView.setVisibility(0);
        }
        super.onProgressChanged(webView, progress);
        emptyString();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        // The default handling runs first. The title is then forwarded only when an activity is
        // attached, because browserActivity may be null.
        super.onReceivedTitle(webView, title);
        BrowserSetup browserSetup = this.setup;
        BrowserActivity browserActivity = browserSetup.browserActivity;
        if (browserActivity != null) {
            browserActivity.setPageTitle(title);
        }
        emptyString();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        BrowserSetup browserSetup = this.setup;
        // Inflated lazily with no parent and cached in containerView, so every later call returns
        // the same view instance.
        if (browserSetup.containerView == null) {
            browserSetup.containerView = LayoutInflater.from(browserSetup.activity).inflate(2131427371, null);
        }
        View view = browserSetup.containerView;
        emptyString();
        return view;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback geolocationPermissionsCallback) {
        BrowserSetup browserSetup = this.setup;
        emptyString();
        System.currentTimeMillis();
        // The dialog message is built from a prefix, then the host of the web view's current URL,
        // then a suffix.
        String messagePrefix = TextUtil.convert(decode(""));
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(browserSetup.activity);
            confirmDialog.title = browserSetup.activity.getString(2131492921);
            // new URL throws when the current URL is null or malformed. The catch below then
            // denies the request instead of showing the dialog.
            StringBuilder builder = new StringBuilder(messagePrefix).append(new URL(browserSetup.webView.getUrl()).getHost());
            emptyString();
            ignore("", "");
            confirmDialog.message = builder.append(TextUtil.convert(decode(""))).toString();
            emptyString();
            SystemClock.uptimeMillis();
            String positiveText = TextUtil.convert(decode(""));
            // The positive button's listener is given the callback and origin so it can answer the
            // request that is still waiting.
            DialogClickListener dialogClickListener = new DialogClickListener(geolocationPermissionsCallback, origin, 0);
            confirmDialog.positiveText = positiveText;
            confirmDialog.positiveListener = dialogClickListener;
            emptyString();
            ignore("", "");
            String negativeText = TextUtil.convert(decode(""));
            DismissListener dismissListener = new DismissListener(4);
            confirmDialog.negativeText = negativeText;
            confirmDialog.negativeListener = dismissListener;
            confirmDialog.show();
        }
        catch (Exception exception) {
            // Any failure while building or showing the dialog denies the origin with allow=false
            // and retain=false, so the page is never left waiting for an answer.
            geolocationPermissionsCallback.invoke(origin, false, false);
        }
        emptyString();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Casts the activity to BrowserActivity, which throws if it is another type. The callback
        // is stored so the activity can deliver the chosen files later. Returning true tells the
        // web view that the app handles the chooser.
        BrowserActivity browserActivity = (BrowserActivity)this.setup.activity;
        browserActivity.x5FileCallback = valueCallback;
        browserActivity.showOptionsDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback valueCallback, String string, String string2) {
        BrowserActivity browserActivity = (BrowserActivity)this.setup.activity;
        // The older chooser entry point uses its own fileCallback field, kept apart from
        // x5FileCallback.
        browserActivity.fileCallback = valueCallback;
        browserActivity.showOptionsDialog();
        emptyString();
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        // The permission request is handled later on the UI thread by a TaskRunner built with code
        // 5.
        this.setup.activity.runOnUiThread(new TaskRunner(this, 5, permissionRequest));
        emptyString();
    }

    @Override
    public final void onHideCustomView() {
        // When video is disabled, onShowCustomView never stores a custom view, so there is nothing
        // to undo here.
        if (AppConfig.videoDisabled) {
            emptyString();
            return;
        }
        BrowserSetup browserSetup = this.setup;
        // A null value means no fullscreen view is active, which makes repeated hide calls
        // harmless.
        if (browserSetup.customView == null) {
            emptyString();
            return;
        }
        String orientation = AppConfig.orientationSetting;
        emptyString();
        VelocityTracker.obtain();
        // 1 is SCREEN_ORIENTATION_PORTRAIT and 0 is SCREEN_ORIENTATION_LANDSCAPE. Portrait is
        // chosen unless the orientation setting equals the decoded value.
        boolean portrait = !orientation.equals(decode(""));
        Activity activity = browserSetup.activity;
        activity.setRequestedOrientation(portrait ? 1 : 0);
        browserSetup.customView.setVisibility(8);
        ((ViewGroup)activity.getWindow().getDecorView()).removeView(browserSetup.customView);
        // Cleared before the callback runs so that a later onShowCustomView accepts a new view.
        // customViewCallback is always set together with customView, so it is non-null here.
        browserSetup.customView = null;
        browserSetup.customViewCallback.onCustomViewHidden();
        browserSetup.webView.setVisibility(0);
        // Returns the activity to its configured fullscreen setting after onShowCustomView forced
        // fullscreen on.
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity)activity).setFullscreen(AppConfig.fullscreen);
        }
        emptyString();
    }

    @Override
    public final boolean onJsAlert(final WebView webView, String url, String message, final JsResult jsResult) {
        BrowserSetup browserSetup = this.setup;
        // Both buttons settle jsResult through DialogResultListener, with code 1 for OK and 0 for
        // cancel. If the dialog cannot be built, the result is cancelled so the page's script does
        // not hang.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(browserSetup.activity);
            Context context = browserSetup.activity;
            confirmDialog.title = context.getString(2131492921);
            confirmDialog.message = message;
            DialogResultListener okListener = new DialogResultListener(jsResult, 1);
            confirmDialog.positiveText = context.getString(2131492911);
            confirmDialog.positiveListener = okListener;
            DialogResultListener cancelListener = new DialogResultListener(jsResult, 0);
            confirmDialog.negativeText = context.getString(2131492909);
            confirmDialog.negativeListener = cancelListener;
            confirmDialog.show();
        }
        catch (Exception exception) {
            jsResult.cancel();
        }
        // Returning true claims the alert, so the web view shows no default dialog of its own.
        return true;
    }

    @Override
    public final boolean onJsConfirm(final WebView webView, String url, String message, final JsResult jsResult) {
        BrowserSetup browserSetup = this.setup;
        ConfirmDialog confirmDialog = new ConfirmDialog(browserSetup.activity);
        Context context = browserSetup.activity;
        // Uses a different title resource from the alert. The listeners use codes 3 and 2 in place
        // of 1 and 0.
        confirmDialog.title = context.getString(2131492922);
        confirmDialog.message = message;
        DialogResultListener okListener = new DialogResultListener(jsResult, 3);
        confirmDialog.positiveText = context.getString(2131492911);
        confirmDialog.positiveListener = okListener;
        DialogResultListener cancelListener = new DialogResultListener(jsResult, 2);
        confirmDialog.negativeText = context.getString(2131492909);
        confirmDialog.negativeListener = cancelListener;
        confirmDialog.show();
        return true;
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // Posts an analytics event with code 332341 each time fullscreen video is requested.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(332341);
        Analytics.getInstance().post(analyticsEvent);
        String orientation = AppConfig.orientationSetting;
        emptyString();
        Thread.currentThread();
        // App.portraitVideo is true only when the orientation setting equals the decoded value.
        App.portraitVideo = decode("").equals(orientation);
        App.initialized = true;
        BrowserSetup browserSetup = this.setup;
        Activity activity = browserSetup.activity;
        // Fullscreen is switched on before the videoDisabled check, so it happens even when the
        // video view is refused.
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity)activity).setFullscreen(true);
        }
        if (AppConfig.videoDisabled) {
            // Tells the player at once that the view is hidden, so fullscreen never starts and the
            // web view stays visible.
            customViewCallback.onCustomViewHidden();
        } else {
            browserSetup.webView.setVisibility(8);
            // A second view arriving while one is already shown is refused. The web view was
            // already set to GONE just above.
            if (browserSetup.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                emptyString();
                return;
            }
            // A View can have only one parent. Adding it to the decor view while it is still
            // attached elsewhere would throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            // -1 is MATCH_PARENT for both width and height, so the video fills the decor view.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            browserSetup.customView = view;
            ((ViewGroup)activity.getWindow().getDecorView()).addView(browserSetup.customView, layoutParams);
            browserSetup.customViewCallback = customViewCallback;
        }
        // Shows the menu popup anchored below a view found by resource id, then starts a
        // CountdownAction on it. The activity must be a BrowserActivity here.
        if (AppConfig.popupOnFullscreen) {
            BrowserActivity browserActivity = (BrowserActivity)activity;
            PopupWindow popupWindow = browserActivity.menuPopup;
            popupWindow.showAsDropDown(browserActivity.findViewById(2131230880));
            new CountdownAction(popupWindow).start();
        }
        super.onShowCustomView(view, customViewCallback);
        emptyString();
    }
}
