/*
 * Runs main-thread work for three kinds of owner, chosen by the constructor: dialog button clicks
 * and dismissals, result messages for a camera activity, and the one-time web view setup for the
 * browser activity. For the browser, message 1 picks either the X5 or the system web view, wires
 * its listeners, settings, storage paths and web client, loads the start URL, then attaches a
 * pull-to-refresh frame to whichever view ended up active. A static helper decodes Base64 text for
 * labels and directory names used during that setup.
 */
package app.handler;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import app.R;
import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.browser.BrowserSetup;
import app.browser.WebViewController;
import app.browser.view.ScrollTouchWebView;
import app.browser.view.SystemTouchWebView;
import app.camera.activity.CameraFlashActivity;
import app.dialog.HostCallback;
import app.dialog.ImageLongClickListener;
import app.dialog.ImageLongClickListener2;
import app.dispatch.DownloadListenerImpl;
import app.web.BrowserWebClient;
import app.web.ClickAction;
import app.web.DownloadStartListener;
import app.web.PageWebClient;
import app.web.PeriodicTicker;
import app.web.PullRefreshHandler;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class PageMessageHandler extends Handler {
    /**
     * Selects the branch in handleMessage: 0 for dialog messages, 1 for the camera activity, 2 for
     * the browser activity.
     */
    public final int mode;
    /**
     * Holds a WeakReference in mode 1 and the BrowserActivity itself in mode 2, and handleMessage
     * casts it to match.
     */
    public Object owner;

    public PageMessageHandler() {
        this.mode = 0;
        marker();
    }

    public PageMessageHandler(BrowserActivity browserActivity) {
        this.mode = 2;
        this.owner = browserActivity;
        marker();
    }

    public PageMessageHandler(CameraFlashActivity cameraFlashActivity) {
        this.mode = 1;
        // A weak reference lets the camera activity be collected after it finishes even if
        // messages are still queued.
        this.owner = new WeakReference<>(cameraFlashActivity);
        marker();
    }

    /**
     * Base64-decodes the input, takes the second part of the split text and unescapes it;
     * returns the input unchanged if decoding or splitting fails.
     */
    public static String decodeText(String str) {
        String part;
        try {
            SystemClock.elapsedRealtime();
            // Flag 0 is Base64.DEFAULT; bad input throws and the catch returns the input
            // unchanged.
            byte[] decode = Base64.decode(str, 0);
            Thread.currentThread();
            String text = new String(decode);
            marker();
            noOpReplace("", "");
            String[] split = text.split("");
            Thread.yield();
            part = split[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        System.nanoTime();
        marker();
        System.nanoTime();
        marker();
        noOpReplace("'", "'");
        String replace = part.replace("\\'", "'");
        TimeUnit.values();
        marker();
        noOpReplace("", "");
        marker();
        noOpReplace("\n", "\n");
        String replace2 = replace.replace("", "\n");
        Looper.getMainLooper();
        marker();
        Collections.emptySet();
        marker();
        noOpReplace("", "");
        String replace3 = replace2.replace("", "");
        marker();
        return replace3;
    }

    public static void noOpReplace(String str, String str2) {
    }

    public static String marker() {
        return "";
    }

    @Override
    public final void handleMessage(Message message) {
        if (mode == 0) {
            int what = message.what;
            // The values -3, -2 and -1 are DialogInterface.BUTTON_NEUTRAL, BUTTON_NEGATIVE and
            // BUTTON_POSITIVE; the listener in obj receives the dialog and the button id as
            // onClick would.
            if (what == -3 || what == -2 || what == -1) {
                ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.owner).get(), message.what);
            } else if (what == 1) {
                ((DialogInterface) message.obj).dismiss();
            }
            marker();
        } else if (mode == 1) {
            // The referent may already be cleared, in which case the message is ignored.
            HostCallback hostCallback = (HostCallback) ((WeakReference) this.owner).get();
            if (!(hostCallback == null || message == null)) {
                // Assumes the referenced callback is a CameraFlashActivity; any other HostCallback
                // would fail this cast.
                CameraFlashActivity cameraFlashActivity = (CameraFlashActivity) hostCallback;
                int what = message.what;
                marker();
                System.currentTimeMillis();
                String toastText = TextUtil.decodeBase64(decodeText(""));
                // For 101 the toast appears only when obj carries no text; 102 always shows it.
                // Both then finish the activity and dismiss its progress dialog if one exists.
                if (what == 101) {
                    if (TextUtils.isEmpty((String) message.obj)) {
                        Toast.makeText(cameraFlashActivity, toastText, Toast.LENGTH_SHORT).show();
                    }
                    cameraFlashActivity.finish();
                    Dialog dialog = cameraFlashActivity.progressDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else if (what == 102) {
                    Toast.makeText(cameraFlashActivity, toastText, Toast.LENGTH_SHORT).show();
                    cameraFlashActivity.finish();
                    Dialog dialog = cameraFlashActivity.progressDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
            marker();
        } else {
            int what = message.what;
            // Message 0 returns without any work, not even the superclass call.
            if (what != 0) {
                if (what == 1) {
                    // The flag decides which web engine is set up; everything later keys off
                    // browserActivity.activeView, which this branch assigns.
                    boolean x5Enabled = AppFlags.x5Enabled;
                    marker();
                    VelocityTracker.obtain();
                    String geolocationDirName = TextUtil.decodeBase64(decodeText(""));
                    marker();
                    ViewConfiguration.getPressedStateDuration();
                    String databaseDirName = TextUtil.decodeBase64(decodeText(""));
                    BrowserActivity browserActivity = (BrowserActivity) this.owner;
                    if (x5Enabled) {
                        String[] labels = BrowserActivity.labelPair;
                        int webViewId = R.id.browser_webview_x5;
                        // With pull-to-refresh on, the view nested inside the refresh frame is
                        // used in place of the plain one.
                        if (AppFlags.pullToRefresh) {
                            webViewId = R.id.browser_webview_x5_g;
                        }
                        browserActivity.activeView = (ViewGroup) browserActivity.findViewById(webViewId);
                        browserActivity.x5WebView = (ScrollTouchWebView) browserActivity.activeView;
                        browserActivity.x5WebView.setDrawingCacheEnabled(true);
                        // -1 is MATCH_PARENT, so the web view fills its RelativeLayout parent in
                        // both directions.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                        browserActivity.activeView.setLayoutParams(layoutParams);
                        if (!AppFlags.longPressDisabled) {
                            browserActivity.activeView.setOnLongClickListener(new ClickAction(0));
                            Handler handler = new Handler();
                            // The ticker receives this new handler and starts 2000 ms later;
                            // engine code 0 marks the X5 view here and 1 the system view in the
                            // other branch.
                            handler.postDelayed(new PeriodicTicker(browserActivity, handler, 0), 2000L);
                        }
                        browserActivity.initProgressBar();
                        browserActivity.x5WebView.setWebViewPage(browserActivity);
                        browserActivity.x5WebView.setDownloadListener(new DownloadListenerImpl(17, browserActivity));
                        // Constructed only for the side effects of its constructor; the instance
                        // is not kept.
                        new BrowserSetup(browserActivity, browserActivity.x5WebView, browserActivity.progressBar, browserActivity.self);
                        // activeView and x5WebView are the same object, so this listener replaces
                        // the ClickAction set above.
                        browserActivity.x5WebView.setOnLongClickListener(new ImageLongClickListener(browserActivity, browserActivity.x5WebView));
                        WebSettings settings = browserActivity.x5WebView.getSettings();
                        settings.setAllowFileAccess(true);
                        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                        settings.setSupportZoom(false);
                        settings.setBuiltInZoomControls(false);
                        settings.setDisplayZoomControls(false);
                        settings.setUseWideViewPort(true);
                        settings.setSupportMultipleWindows(false);
                        settings.setLoadWithOverviewMode(true);
                        settings.setAppCacheEnabled(true);
                        settings.setDatabaseEnabled(true);
                        settings.setDomStorageEnabled(true);
                        settings.setJavaScriptEnabled(true);
                        settings.setGeolocationEnabled(true);
                        // Compatibility mode lets HTTPS pages load some HTTP subresources instead
                        // of blocking all of them.
                        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                        settings.setDisplayZoomControls(false);
                        settings.setUseWideViewPort(true);
                        settings.setLoadWithOverviewMode(true);
                        settings.setAppCacheMaxSize(Long.MAX_VALUE);
                        marker();
                        noOpReplace("", "");
                        // getDir with mode 0 (MODE_PRIVATE) creates the app-private directory if
                        // needed and returns it, so each storage path exists before the engine
                        // uses it.
                        settings.setAppCachePath(browserActivity.getDir(TextUtil.decodeBase64(decodeText("")), 0).getPath());
                        settings.setDatabasePath(browserActivity.getDir(databaseDirName, 0).getPath());
                        settings.setGeolocationDatabasePath(browserActivity.getDir(geolocationDirName, 0).getPath());
                        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                        // The client is installed before loadStartUrl so the first page load
                        // already passes through it.
                        browserActivity.x5WebView.setWebViewClient(new BrowserWebClient(0, browserActivity));
                        if (!AppFlags.startUrlDisabled) {
                            browserActivity.loadStartUrl();
                        }
                        long startTime = System.currentTimeMillis();
                        marker();
                        noOpReplace("", "");
                        // The log text is a decoded label followed by the milliseconds elapsed
                        // since startTime.
                        String timingMessage = TextUtil.decodeBase64(decodeText("")) + (System.currentTimeMillis() - startTime);
                        marker();
                        noOpReplace("", "");
                        TbsLog.d(TextUtil.decodeBase64(decodeText("")), timingMessage);
                        // createInstance must run before getInstance, which the sync call on the
                        // following lines relies on.
                        CookieSyncManager.createInstance(browserActivity);
                        browserActivity.disableScrollBarFading();
                        CookieSyncManager.getInstance().sync();
                    } else {
                        String[] labels = BrowserActivity.labelPair;
                        int webViewId = R.id.browser_webview_local;
                        if (AppFlags.pullToRefresh) {
                            webViewId = R.id.brwoser_webview_local_g;
                        }
                        browserActivity.activeView = (ViewGroup) browserActivity.findViewById(webViewId);
                        browserActivity.systemWebView = (SystemTouchWebView) browserActivity.activeView;
                        browserActivity.systemWebView.setDrawingCacheEnabled(true);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                        browserActivity.systemWebView.setLayoutParams(layoutParams);
                        if (!AppFlags.longPressDisabled) {
                            browserActivity.systemWebView.setOnLongClickListener(new ClickAction(1));
                            Handler handler = new Handler();
                            handler.postDelayed(new PeriodicTicker(browserActivity, handler, 1), 2000L);
                        }
                        browserActivity.initProgressBar();
                        browserActivity.systemWebView.setWebViewPage(browserActivity);
                        // The system engine uses its own download listener, controller and
                        // long-press listener types, mirroring the X5 branch.
                        browserActivity.systemWebView.setDownloadListener(new DownloadStartListener(browserActivity));
                        new WebViewController(browserActivity, browserActivity.systemWebView, browserActivity.progressBar, browserActivity.self);
                        browserActivity.systemWebView.setOnLongClickListener(new ImageLongClickListener2(browserActivity, browserActivity.systemWebView));
                        // Unlike the X5 branch, the client is set before the settings and no app
                        // cache is configured; saved passwords are turned off.
                        browserActivity.systemWebView.setWebViewClient(new PageWebClient(0, browserActivity));
                        android.webkit.WebSettings settings = browserActivity.systemWebView.getSettings();
                        settings.setAllowFileAccess(true);
                        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                        settings.setSupportZoom(false);
                        settings.setBuiltInZoomControls(false);
                        settings.setDisplayZoomControls(false);
                        settings.setUseWideViewPort(true);
                        settings.setSupportMultipleWindows(false);
                        settings.setDomStorageEnabled(true);
                        settings.setJavaScriptEnabled(true);
                        settings.setGeolocationEnabled(true);
                        settings.setSavePassword(false);
                        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                        settings.setDisplayZoomControls(false);
                        settings.setUseWideViewPort(true);
                        settings.setLoadWithOverviewMode(true);
                        settings.setDatabasePath(browserActivity.getDir(databaseDirName, 0).getPath());
                        settings.setGeolocationDatabasePath(browserActivity.getDir(geolocationDirName, 0).getPath());
                        settings.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
                        if (!AppFlags.startUrlDisabled) {
                            browserActivity.loadStartUrl();
                        }
                        System.currentTimeMillis();
                        CookieSyncManager.createInstance(browserActivity);
                        browserActivity.disableScrollBarFading();
                        CookieSyncManager.getInstance().sync();
                    }
                    // Detects the engine from the view actually assigned above rather than
                    // re-reading the flag.
                    boolean x5Active = browserActivity.activeView instanceof ScrollTouchWebView;
                    PullRefreshHandler pullRefreshHandler;
                    if (x5Active) {
                        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) browserActivity.findViewById(R.id.x5_webview_refresh);
                        // Exactly one of the plain web view and the refresh frame is visible: the
                        // frame when pull-to-refresh is on, the plain view otherwise.
                        browserActivity.findViewById(R.id.browser_webview_x5).setVisibility(AppFlags.pullToRefresh ? View.GONE : View.VISIBLE);
                        ptrClassicFrameLayout.setVisibility(AppFlags.pullToRefresh ? View.VISIBLE : View.GONE);
                        // Ties the frame's last-refresh time to this handler object.
                        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
                        // The last argument is 1 for the X5 frame and 0 for the local frame.
                        pullRefreshHandler = new PullRefreshHandler(this, ptrClassicFrameLayout, 1);
                        ptrClassicFrameLayout.setPtrHandler(pullRefreshHandler);
                    } else {
                        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) browserActivity.findViewById(R.id.local_webview_refresh);
                        browserActivity.findViewById(R.id.browser_webview_local).setVisibility(AppFlags.pullToRefresh ? View.GONE : View.VISIBLE);
                        ptrClassicFrameLayout.setVisibility(AppFlags.pullToRefresh ? View.VISIBLE : View.GONE);
                        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
                        pullRefreshHandler = new PullRefreshHandler(this, ptrClassicFrameLayout, 0);
                        ptrClassicFrameLayout.setPtrHandler(pullRefreshHandler);
                    }
                }
                // Runs for message 1 after setup and for every message other than 0 and 1.
                super.handleMessage(message);
            }
            marker();
        }
    }
}
