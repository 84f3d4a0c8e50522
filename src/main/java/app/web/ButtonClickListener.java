/*
 * Turns button clicks into browser actions: each listener holds one fixed action code and a
 * BrowserActivity, and onClick switches on that code to hide or show views, cancel downloads
 * through DownloadManager, set screen orientation, navigate or reload whichever web view is
 * active, check camera access, or store a setting and restart loading. decodeString turns a Base64
 * argument into text by taking the second piece of a split and applying string replacements, and
 * returns its input unchanged when decoding or splitting throws. Its results pass through
 * TextUtil.decodeBase64 before being used as permission names, preference names, keys or URLs.
 */
package app.web;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.camera.activity.CameraFlashActivity;
import app.browser.view.ScrollTouchWebView;
import app.dialog.AppUtil;
import dialog.DialogCache;
import app.dialog.UrlRules;
import download.DownloadManager;
import app.permission.PermissionRequester;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// Click handler that dispatches on an action code
public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Fixed at construction and selects the onClick branch; any code outside 0 to 13 takes the
     * default branch.
     */
    public final int action;
    public final BrowserActivity activity;

    public ButtonClickListener(BrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
        blankString();
    }

    public static void traceStrings(String expected, String observed) {
    }

    /**
     * Any exception while decoding or splitting, including decoded text that yields fewer than two
     * pieces, makes this return the input unchanged; otherwise the second piece goes through the
     * replacements below.
     */
    public static String decodeString(String encoded) {
        String part;
        try {
            Collections.emptyList();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Locale.getDefault();
            String decoded = new String(bytes);
            blankString();
            traceStrings("", "");
            String[] parts = decoded.split("");
            Runtime.getRuntime();
            // Index 1 is the text after the first separator; a missing piece throws here and lands
            // in the catch.
            part = parts[1];
        } catch (Exception error) {
            blankString();
            return encoded;
        }
        System.currentTimeMillis();
        blankString();
        traceStrings("\\'", "\\'");
        blankString();
        Runtime.getRuntime();
        // Turns escaped \' sequences back into plain apostrophes.
        String escaped = part.replace("\\'", "'");
        System.nanoTime();
        blankString();
        traceStrings("", "");
        blankString();
        traceStrings("\n", "\n");
        String newlines = escaped.replace("", "\n");
        TimeUnit.values();
        blankString();
        ViewConfiguration.getLongPressTimeout();
        blankString();
        traceStrings("", "");
        String result = newlines.replace("", "");
        SystemClock.uptimeMillis();
        blankString();
        return result;
    }

    /**
     * Every branch acts on the activity's views or state; the clicked view itself is never read.
     */
    @Override public final void onClick(View target) {
        switch (action) {
            case 0:
                activity.webContainer.setVisibility(View.GONE);
                break;
            case 1:
                // Cases 1 and 2 share these steps (re-enable primary, disable secondary, cancel
                // downloads); case 1 also hides the toolbar.
                activity.primaryButton.setEnabled(true);
                activity.secondaryButton.setEnabled(false);
                DownloadManager.cancel();
                activity.toolbarView.setVisibility(View.GONE);
                break;
            case 2:
                activity.primaryButton.setEnabled(true);
                activity.secondaryButton.setEnabled(false);
                DownloadManager.cancel();
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 4:
                // The active view's type picks the engine: a ScrollTouchWebView routes to
                // x5WebView, anything else to systemWebView; a null active view fails instanceof
                // and then fails the null check, so nothing navigates.
                if (activity.activeView instanceof ScrollTouchWebView) {
                    if (activity.activeView != null && activity.x5WebView.canGoBack()) {
                        activity.x5WebView.goBack();
                    }
                } else if (activity.activeView != null && activity.systemWebView.canGoBack()) {
                    activity.systemWebView.goBack();
                }
                break;
            case 5:
                if (activity.activeView instanceof ScrollTouchWebView) {
                    if (activity.activeView != null && activity.x5WebView.canGoForward()) {
                        activity.x5WebView.goForward();
                    }
                } else if (activity.activeView != null && activity.systemWebView.canGoForward()) {
                    activity.systemWebView.goForward();
                }
                break;
            case 6:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 7:
                // Unlike back and forward, a null active view falls to the else branch and reloads
                // systemWebView.
                if (activity.activeView instanceof ScrollTouchWebView) {
                    activity.x5WebView.reload();
                } else {
                    activity.systemWebView.reload();
                }
                break;
            case 8:
                // Reloading by the stored URL happens only while a view is active.
                if (activity.activeView != null) {
                    activity.loadUrl(activity.currentUrl);
                }
                break;
            case 9:
                activity.confirmExit();
                break;
            case 10: {
                blankString();
                VelocityTracker.obtain();
                String[] permissions = {TextUtil.decodeBase64(decodeString(""))};
                boolean permissionAsked = false;
                // The permission is requested only on Android 6.0 or later and only when not yet
                // granted; permissionAsked remembers this so the camera check below can stay
                // silent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.hasPermissions(activity, permissions)
                        && activity != null && !AppUtil.hasPermissions(activity, permissions)) {
                    PermissionRequester.request(activity, permissions);
                    permissionAsked = true;
                }

                // Probe the camera: opening it fails when it is unavailable, or not yet allowed while the
                // permission just asked for is pending (then no "no camera" message)
                boolean cameraAvailable = true;
                Camera camera = null;
                try {
                    camera = Camera.open();
                } catch (Exception error) {
                    cameraAvailable = false;
                }
                // The probe camera is released at once so the started activity can open the camera
                // itself; a held camera would make its open fail.
                if (cameraAvailable && camera != null) {
                    camera.release();
                }
                if (cameraAvailable) {
                    activity.startActivity(new Intent(activity, CameraFlashActivity.class));
                } else if (!permissionAsked) {
                    Toast.makeText(activity, activity.getString(2131492908), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 11:
                UrlRules.show(activity, activity.getString(2131492904));
                break;
            case 12:
                activity.progressContainer.setVisibility(View.GONE);
                // The same key and value go both into the in-memory DialogCache map and into
                // private SharedPreferences, so the setting is available now and on later
                // launches; commit writes synchronously before the start URL loads and startup
                // permissions are requested.
                Hashtable map = DialogCache.cache;
                blankString();
                System.nanoTime();
                String key = TextUtil.decodeBase64(decodeString(""));
                blankString();
                System.currentTimeMillis();
                String value = decodeString("");
                map.put(key, value);
                blankString();
                Executors.defaultThreadFactory();
                SharedPreferences sp = activity.getSharedPreferences(TextUtil.decodeBase64(decodeString("")), Context.MODE_PRIVATE);
                sp.edit().putString(key, value).commit();
                activity.loadStartUrl();
                activity.requestStartupPermissions();
                break;
            case 13:
                activity.webContainer.setVisibility(View.VISIBLE);
                blankString();
                traceStrings("", "");
                activity.webView.loadUrl(TextUtil.decodeBase64(decodeString("")));
                break;
            // Same as case 13: the web container is shown before the decoded URL loads into
            // webView.
            default:
                activity.webContainer.setVisibility(View.VISIBLE);
                blankString();
                activity.webView.loadUrl(TextUtil.decodeBase64(decodeString("")));
                break;
        }
        blankString();
    }

    /**
     * Always returns the empty string; callers discard the result.
     */
    public static String blankString() {
        return "";
    }
}
