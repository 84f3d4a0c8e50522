/*
 * Reads system properties that may override the start URL, the update URL, the web view kind and
 * the activity class, then builds that activity under Robolectric and drains the main looper so
 * work posted during setup has run. It then prints one header line and walks the window's view
 * tree depth first. Only views with an app resource id get a line and add an indent level, but the
 * children of every other visible view are still walked at the same indent.
 */
package app;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.handler.AppConfig;
import app.handler.AppFlags;

// The start command (scripts/start.sh): starts an activity under Robolectric, its host here, and prints the
// state its screen ends in. Not a test: surefire runs it only when named with -Dtest=AppLauncher.
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        AppConfig.startUrl = System.getProperty("launch.url", AppConfig.startUrl);
        AppConfig.updateUrl = System.getProperty("launch.update", AppConfig.updateUrl);
        // Any value other than exactly "system" keeps X5 on, so the default "x5" or an unknown
        // value like "sys" both mean X5.
        AppFlags.x5Enabled = !"system".equals(System.getProperty("launch.view", "x5"));
        String name = System.getProperty("launch.activity", "app.boot.BrowserActivity");
        // An unknown class name throws ClassNotFoundException, and a class that is not an Activity
        // throws ClassCastException; both leave launch as exceptions instead of printing a SCREEN
        // line.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity activity;
        // Only RuntimeExceptions from create/start/resume are caught; the failure is printed as
        // one line and no view tree follows.
        try {
            activity = Robolectric.buildActivity(type).setup().get();
        } catch (RuntimeException e) {
            System.out.println("SCREEN " + name + " stopped while starting: " + e);
            return;
        }
        // Runs the tasks the activity posted during setup, such as page loads, so the printed
        // state is what the screen settles into.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCREEN " + name + (type.getSimpleName().equals("BrowserActivity")
                ? " (" + (AppFlags.x5Enabled ? "X5" : "system") + " web view)" : ""));
        print(activity.getWindow().getDecorView(), "");
    }

    // Each shown view with an id, with its text or the URL its web view loaded.
    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with all its children, even if a
        // child is itself visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Resource ids with the 0x7f package prefix belong to the app's own resources, so
        // framework views and views with generated ids are walked without a line of their own.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String line = indent + view.getResources().getResourceEntryName(view.getId())
                    + " [" + view.getClass().getSimpleName() + "]";
            if (view instanceof WebView) {
                line += " loaded: " + Shadows.shadowOf((WebView) view).getLastLoadedUrl();
            } else if (view instanceof TextView) {
                line += " text: \"" + ((TextView) view).getText() + "\"";
            }
            System.out.println(line);
            indent += "  ";
        }
        // The X5 view's own children are not walked; only its inner system view's last loaded URL
        // is printed, at the current indent.
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            View inner = ((com.tencent.smtt.sdk.WebView) view).getView();
            if (inner instanceof WebView) {
                System.out.println(indent + "X5 view loaded: " + Shadows.shadowOf((WebView) inner).getLastLoadedUrl());
            }
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
