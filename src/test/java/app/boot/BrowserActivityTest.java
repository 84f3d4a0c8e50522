/*
 * Each test runs against a fresh local HTTP server that answers 404 to every path, points the
 * start and update URLs at it and resets the static flags. It then builds BrowserActivity in X5 or
 * system mode and drives its views with clicks, key events and direct listener calls. Results are
 * read through Robolectric shadows: the last URL loaded into the view that really loads, go-back
 * and reload counts, dialogs and requested permissions. The config and flags are static and each
 * test changes some of them, so setUp must run before every build.
 */
package app.boot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.browser.main.R;
import app.handler.AppConfig;
import app.handler.AppFlags;

// The start page, the URL bar and the buttons the main screen wires, all through BrowserActivity.
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so parallel or repeated runs do not clash; the
        // real port is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the status with no response body, so every page the activity
            // requests fails quickly instead of hanging.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppConfig.startUrl = base + "/start";
        AppConfig.updateUrl = base + "/update";
        // Immediate start, X5 on and the start URL enabled are the defaults that tests about the
        // deferred start or the system view then change.
        AppConfig.startDeferred = false;
        AppFlags.x5Enabled = true;
        AppFlags.startUrlDisabled = false;
    }

    @After
    public void tearDown() {
        // Zero means the server stops without waiting for open exchanges.
        server.stop(0);
    }

    private static BrowserActivity start(boolean x5) {
        // The flag has to be set before building, because the activity picks its web view while it
        // is created: in system mode x5WebView stays null.
        AppFlags.x5Enabled = x5;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // The view that loads: under Robolectric the X5 view hands its loads to a system view.
    private static ShadowWebView page(BrowserActivity activity) {
        // When the system view is active, x5WebView may be null; the comparison is then false and
        // the system view is used.
        return shadowOf(activity.activeView == activity.x5WebView
                ? (WebView) activity.x5WebView.getView() : activity.systemWebView);
    }

    private static void click(BrowserActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void startPageLoadsInTheX5OrTheSystemView() {
        BrowserActivity x5 = start(true);
        assertSame(x5.x5WebView, x5.activeView);
        assertEquals(View.VISIBLE, x5.x5WebView.getVisibility());
        assertEquals(AppConfig.startUrl, page(x5).getLastLoadedUrl());

        BrowserActivity system = start(false);
        assertSame(system.systemWebView, system.activeView);
        assertNull(system.x5WebView);
        assertEquals(View.VISIBLE, system.systemWebView.getVisibility());
        assertEquals(AppConfig.startUrl, page(system).getLastLoadedUrl());
    }

    @Test
    public void deferredStartCountsDownInTheLabelThenLoads() {
        AppConfig.startDeferred = true;
        // With the start URL disabled nothing loads at creation, so the only load the test can see
        // is the one the countdown makes.
        AppFlags.startUrlDisabled = true;
        BrowserActivity activity = start(true);
        assertEquals(View.VISIBLE, activity.progressContainer.getVisibility());
        assertNull(page(activity).getLastLoadedUrl());
        // The regex takes any one digit from 1 to 3, so the test does not pin which countdown tick
        // is showing after 1.1 s.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(activity.urlLabel.getText().toString().matches("[1-3]"));
        // Three seconds and a hundred milliseconds have now passed in total, so the countdown has
        // reached its end and loaded the start URL.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(AppConfig.startUrl, page(activity).getLastLoadedUrl());
        // CountdownAction 0 only loads: the start screen stays until the label or "agree" hides it.
        assertEquals(View.VISIBLE, activity.progressContainer.getVisibility());
    }

    @Test
    public void labelSkipsTheDeferredStart() {
        AppConfig.startDeferred = true;
        AppFlags.startUrlDisabled = true;
        BrowserActivity activity = start(false);
        // The click acts at once, with no looper idling: the start screen hides and the start URL
        // loads in the same call.
        activity.urlLabel.performClick();
        assertEquals(View.GONE, activity.progressContainer.getVisibility());
        assertEquals(AppConfig.startUrl, page(activity).getLastLoadedUrl());
    }

    @Test
    public void enterLoadsWhatWasTyped_anEmptyBarLoadsNothing() {
        BrowserActivity activity = start(true);
        // Only a key-down Enter is dispatched; that one event triggers the load.
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        activity.urlInput.setText(base + "/typed");
        activity.urlInput.dispatchKeyEvent(enter);
        assertEquals(base + "/typed", page(activity).getLastLoadedUrl());

        activity.urlInput.setText("");
        activity.urlInput.dispatchKeyEvent(enter);
        // The empty text is still passed to the view, so the last loaded URL becomes "" instead of
        // staying on /typed.
        assertEquals("", page(activity).getLastLoadedUrl());
    }

    @Test
    public void focusClearsTheBar_blurWritesTheTitleCutTo14() {
        BrowserActivity activity = start(false);
        // The focus listener is called directly rather than through real focus changes, which
        // Robolectric does not simulate here.
        View.OnFocusChangeListener focus = activity.urlInput.getOnFocusChangeListener();
        activity.urlInput.setText("typed");
        focus.onFocusChange(activity.urlInput, true);
        assertEquals("", activity.urlInput.getText().toString());

        // The title is the page URL here; the input-method service name is hidden (README), so the
        // blur ends in a NullPointerException after the title is written.
        assertThrows(NullPointerException.class, () -> focus.onFocusChange(activity.urlInput, false));
        assertEquals((AppConfig.startUrl).substring(0, 14) + "...", activity.urlInput.getText().toString());

        activity.loadUrl("about:blank");
        assertThrows(NullPointerException.class, () -> focus.onFocusChange(activity.urlInput, false));
        // "about:blank" has 11 characters, no more than 14, so it is written whole without dots.
        assertEquals("about:blank", activity.urlInput.getText().toString());
    }

    @Test
    public void focusKeepsTheTextWhileNoPageIsLoaded() {
        AppFlags.startUrlDisabled = true;
        BrowserActivity activity = start(true);
        activity.urlInput.setText("typed");
        activity.urlInput.getOnFocusChangeListener().onFocusChange(activity.urlInput, true);
        // With no page loaded, gaining focus leaves the typed text in place.
        assertEquals("typed", activity.urlInput.getText().toString());
    }

    @Test
    public void backForwardReloadHomeInBothViews() {
        // Each mode gets a fresh activity, so counts and history from the X5 run do not carry into
        // the system run.
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = start(x5);
            ShadowWebView web = page(activity);
            click(activity, R.id.back_button);
            click(activity, R.id.forward_button);
            // A fresh view cannot go back or forward, so both clicks are ignored and neither
            // counter moves.
            assertEquals(0, web.getGoBackInvocations());
            assertEquals(0, web.getGoForwardInvocations());
            web.setCanGoBack(true);
            click(activity, R.id.back_button);
            assertEquals(1, web.getGoBackInvocations());
            click(activity, R.id.reload_button);
            assertEquals(1, web.getReloadInvocations());
            // Loading another page first proves that home loads the start URL again, not just the
            // URL that is already loaded.
            activity.loadUrl(base + "/other");
            click(activity, R.id.home_button);
            assertEquals(AppConfig.startUrl, web.getLastLoadedUrl());
        }
    }

    @Test
    public void menuTurnsTheScreen() {
        BrowserActivity activity = start(true);
        click(activity, R.id.menu_anchor);
        assertTrue(activity.menuPopup.isShowing());
        ViewGroup menu = (ViewGroup) activity.menuPopup.getContentView();
        // The menu's first child turns the screen to landscape and its second back to portrait;
        // reordering the menu changes which child does which.
        menu.getChildAt(0).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        menu.getChildAt(1).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void exitAsksFirst() {
        BrowserActivity activity = start(true);
        click(activity, R.id.exit_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets any work posted by the button run before isFinishing is checked; Cancel
        // keeps the activity alive.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        click(activity, R.id.exit_button);
        // A second click opens a new dialog, and its OK button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startScreenButtons() {
        AppConfig.startDeferred = true;
        AppFlags.startUrlDisabled = true;
        BrowserActivity activity = start(true);

        click(activity, R.id.terms_button);
        assertEquals(activity.getString(R.string.terms_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The page's address is hidden (README): the container opens on an empty load.
        click(activity, R.id.policy_button);
        assertEquals(View.VISIBLE, activity.webContainer.getVisibility());
        assertEquals("", shadowOf(activity.webView).getLastLoadedUrl());
        click(activity, R.id.web_container_close);
        assertEquals(View.GONE, activity.webContainer.getVisibility());

        // Agree hides the start screen, loads the start URL and asks for the startup permissions
        // in one click.
        click(activity, R.id.agree_button);
        assertEquals(View.GONE, activity.progressContainer.getVisibility());
        assertEquals(AppConfig.startUrl, page(activity).getLastLoadedUrl());
        // The startup permission names are hidden too: four empty names are asked for.
        assertArrayEquals(new String[]{"", "", "", ""},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
