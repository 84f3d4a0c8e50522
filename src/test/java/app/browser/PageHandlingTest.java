/*
 * Drives the link-routing, progress, page-finished, fullscreen-video and file-input handling of
 * BrowserActivity in the system view and then the X5 view, with a fresh activity for each mode. It
 * takes the WebViewClient and WebChromeClient from the shadow of the view that really loads and
 * calls their callbacks directly. Timed work such as the progress animation, the fullscreen
 * countdown and the popup timeout is advanced with idle(millis) on Robolectric's paused main
 * looper. setUp resets the static config and analytics subscribers because a test and its loop
 * change them.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.boot.BrowserActivity;
import app.dispatch.Analytics;
import app.handler.AppConfig;
import app.handler.AppFlags;
import app.web.BrowserWebClient;
import app.web.PageWebClient;

// Link routing and progress, page finished, fullscreen video and file input, in both web views.
// The clients are driven as the engine drives them: through the clients registered on the (X5 view's) system view.
@RunWith(RobolectricTestRunner.class)
public class PageHandlingTest {
    /**
     * The system view is tested first and X5 second, so a failure message is tied to the mode in
     * this order.
     */
    private static final boolean[] MODES = {false, true};

    @Before
    public void setUp() {
        AppConfig.startUrl = "http://127.0.0.1:1/start";
        Analytics.getInstance().subscribers.clear(); // activities of earlier tests stay registered
        AppConfig.startDeferred = false;
        // Empty patterns, no orientation setting and video allowed are the defaults the link and
        // video tests then change.
        AppConfig.inAppUrlPatterns = "";
        AppConfig.orientationSetting = "";
        AppConfig.videoDisabled = false;
        AppConfig.popupOnFullscreen = false;
        AppConfig.fullscreen = false;
        AppFlags.startUrlDisabled = false;
    }

    private static BrowserActivity start(boolean x5) {
        AppFlags.x5Enabled = x5;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle(0);
        return activity;
    }

    private static void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idleFor moves the clock forward by millis and runs what falls due; the following idle
        // runs whatever those tasks posted for now. With 0 only pending work runs.
        looper.idleFor(millis, TimeUnit.MILLISECONDS);
        looper.idle();
    }

    // The engine's view: the system view, or the system view the X5 view falls back to.
    private static WebView engine(BrowserActivity a) {
        return a.activeView == a.x5WebView ? (WebView) a.x5WebView.getView() : a.systemWebView;
    }

    private static WebViewClient client(BrowserActivity a) {
        return shadowOf(engine(a)).getWebViewClient();
    }

    private static WebChromeClient chrome(BrowserActivity a) {
        return shadowOf(engine(a)).getWebChromeClient();
    }

    @Test
    public void webLinksStayOrLeaveByPatternOtherSchemesGoOut() {
        for (boolean x5 : MODES) {
            BrowserActivity a = start(x5);
            WebView view = engine(a);
            // With no patterns an http link stays in the view: the method returns false and no
            // activity is started.
            assertFalse(client(a).shouldOverrideUrlLoading(view, "http://elsewhere.invalid/a"));
            assertNull(shadowOf(a).getNextStartedActivity());

            AppConfig.inAppUrlPatterns = "nomatch,127.0.0.1";
            assertFalse(client(a).shouldOverrideUrlLoading(view, "HTTP://127.0.0.1:1/b"));
            assertNull(shadowOf(a).getNextStartedActivity());
            // A web link that matches no pattern is handed out as ACTION_VIEW with its exact URL,
            // and the method returns true.
            assertTrue(client(a).shouldOverrideUrlLoading(view, "https://elsewhere.invalid/c"));
            Intent out = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals("https://elsewhere.invalid/c", out.getDataString());

            // A non-web scheme is always handed out, whatever the patterns are.
            assertTrue(client(a).shouldOverrideUrlLoading(view, "tel:123"));
            assertEquals("tel:123", shadowOf(a).getNextStartedActivity().getDataString());
            // setUp runs once per test, not once per mode, so the patterns must be cleared before
            // the next mode starts.
            AppConfig.inAppUrlPatterns = "";
        }
    }

    // Mode 1 is the client that WebViewController / BrowserSetup build; PageMessageHandler then replaces it
    // by mode 0, so only the chrome client keeps the controller. The scheme prefixes are hidden (empty), so
    // every URL, tel: too, loads in the view and starts the progress bar.
    @Test
    public void modeOneLoadsInViewAndAnimatesProgress() {
        for (boolean x5 : MODES) {
            BrowserActivity a = start(x5);
            WebView view = engine(a);
            boolean inView;
            if (x5) {
                // In X5 mode the setup object comes from the X5 chrome client; in system mode the
                // controller comes from the system chrome client's host.
                BrowserSetup setup = ((BrowserChromeClient2) a.x5WebView.getWebChromeClient()).setup;
                inView = !new BrowserWebClient(1, setup).shouldOverrideUrlLoading(a.x5WebView, "tel:123");
            } else {
                WebViewController controller = ((BrowserChromeClient) chrome(a)).host;
                inView = !new PageWebClient(1, controller).shouldOverrideUrlLoading(view, "tel:123");
            }
            assertTrue(inView);
            assertNull(shadowOf(a).getNextStartedActivity());
            // The progress bar shows and starts at 0 as soon as the link is let through to the
            // view.
            assertEquals(View.VISIBLE, a.progressBar.getVisibility());
            assertEquals(0, a.progressBar.getProgress());
            idle(500);
            // After 500 ms with no progress from the page the animation stands at 95.
            assertEquals(95, a.progressBar.getProgress());

            chrome(a).onProgressChanged(view, 50);
            // A progress report of 50 already hides the bar.
            assertEquals(View.GONE, a.progressBar.getVisibility());
            idle(200);
            // run to 100, then reset for the next page
            assertEquals(0, a.progressBar.getProgress());
            assertEquals(View.GONE, a.progressBar.getVisibility());
        }
    }

    // Page finished as the engine runs a page load: started, progress, title, finished.
    @Test
    public void pageFinishedUpdatesButtonsScriptsStatusBarAndTitle() {
        for (boolean x5 : MODES) {
            BrowserActivity a = start(x5);
            WebView view = engine(a);
            // Two history entries with the view on the second: back is possible and forward is
            // not.
            shadowOf(view).pushEntryToHistory("http://127.0.0.1:1/start");
            shadowOf(view).pushEntryToHistory("http://127.0.0.1:1/second");
            // Setting each button to the opposite of its expected state shows that page-finished,
            // not the initial state, set them.
            a.backButton.setEnabled(false);
            a.forwardButton.setEnabled(true);
            // The colour is recorded before the load so the change can be compared per mode.
            int statusBar = a.getWindow().getStatusBarColor();
            assertNull(shadowOf(view).getLastEvaluatedJavascript());

            // Robolectric then runs the started, progress, title and finished callbacks for the
            // next load.
            shadowOf(view).performSuccessfulPageLoadClientCallbacks();
            a.loadUrl("http://127.0.0.1:1/second");
            idle(0);
            assertTrue(a.backButton.isEnabled());
            assertFalse(a.forwardButton.isEnabled());
            // the page script, built from hidden (empty) parts, is evaluated last
            assertEquals("", shadowOf(view).getLastEvaluatedJavascript());
            // X5: the status bar takes the colour of the page's top edge
            assertEquals(x5 ? a.x5WebView.getDrawingCache().getPixel(100, 3) : statusBar,
                    a.getWindow().getStatusBarColor());
            // The status bar colour changes only in X5 mode; in system mode it keeps its value.
            assertEquals(x5, statusBar != a.getWindow().getStatusBarColor());

            chrome(a).onReceivedTitle(view, "Page title");
            // The received title is written into the URL bar.
            assertEquals("Page title", a.urlInput.getText().toString());
        }
    }

    @Test
    public void fullscreenVideoShowsAndHides() {
        // The popup option and the landscape setting both act only when a video enters fullscreen.
        AppConfig.popupOnFullscreen = true;
        AppConfig.orientationSetting = "landscape";
        for (boolean x5 : MODES) {
            BrowserActivity a = start(x5);
            View video = new View(a);
            int[] hidden = {0};
            WebChromeClient.CustomViewCallback callback = () -> hidden[0]++;
            View decor = a.getWindow().getDecorView();

            // Showing the video adds it to the decor view, hides the active web view, sets the
            // fullscreen window flag and shows the menu popup, all in this one call.
            chrome(a).onShowCustomView(video, callback);
            assertSame(decor, video.getParent());
            assertEquals(View.GONE, (x5 ? a.x5WebView : a.systemWebView).getVisibility());
            assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertTrue(a.menuPopup.isShowing());
            // event 332341: the activity's countdown turns the screen by the orientation setting
            idle(0);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
            // After another 3.1 s the menu popup has closed by itself.
            idle(3100);
            assertFalse(a.menuPopup.isShowing());

            // Hiding the video undoes every change of showing it: the video is detached, the
            // callback is called once, the web view shows again, the screen is portrait and the
            // fullscreen flag is cleared.
            chrome(a).onHideCustomView();
            assertNull(video.getParent());
            assertEquals(1, hidden[0]);
            assertEquals(View.VISIBLE, (x5 ? a.x5WebView : a.systemWebView).getVisibility());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
            assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Test
    public void refusedVideoIsHiddenAtOnce() {
        // With video disabled the custom view is refused.
        AppConfig.videoDisabled = true;
        for (boolean x5 : MODES) {
            BrowserActivity a = start(x5);
            View video = new View(a);
            int[] hidden = {0};
            chrome(a).onShowCustomView(video, () -> hidden[0]++);
            // The callback is called at once and the video is never attached.
            assertEquals(1, hidden[0]);
            assertNull(video.getParent());
            chrome(a).onHideCustomView();
            // The later hide does not call the callback a second time; the count stays at 1.
            assertEquals(1, hidden[0]);
        }
    }

    @Test
    public void fileInputGetsThePickedFileOrNothing() {
        for (boolean x5 : MODES) {
            BrowserActivity a = start(x5);
            List<Object> answers = new ArrayList<>();
            Uri picked = Uri.parse("content://files/1");

            // The chooser first shows a list of options; item 0 starts a pick of images only.
            chrome(a).onShowFileChooser(engine(a), answers::add, null);
            AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(options).clickOnItem(0);
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            // The picked Uri reaches the page wrapped in a one-element array.
            assertArrayEquals(new Uri[]{picked}, (Uri[]) answers.get(0));

            chrome(a).onShowFileChooser(engine(a), answers::add, null);
            // Cancelling the options list still answers the page, with null, so the page can ask
            // again.
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            idle(0);
            assertEquals(2, answers.size());
            assertNull(answers.get(1));

            // Only the X5 chrome client is called through the older one-file method here.
            if (x5) {
                // the older one-file chooser of the X5 client
                a.x5WebView.getWebChromeClient().openFileChooser(answers::add, "", "");
                // Item 1 of the options picks any file type, and the result comes back as a single
                // Uri rather than an array.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
                pick = shadowOf(a).getNextStartedActivityForResult().intent;
                assertEquals("*/*", pick.getType());
                shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
                assertEquals(picked, answers.get(2));
            }
        }
    }
}
