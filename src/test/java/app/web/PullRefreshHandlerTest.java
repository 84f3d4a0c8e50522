package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.R;
import app.boot.BrowserActivity;
import app.handler.AppConfig;
import app.handler.AppFlags;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** A pull on each frame reloads that frame's own web view and completes one second later. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshHandlerTest {

    @Before
    public void setUp() {
        // Set before each test so that every activity built by start sees the same start URL.
        AppConfig.startUrl = "http://127.0.0.1:1/start";
    }

    private static BrowserActivity start(boolean x5) {
        // The flag is static and read while the activity is built, so it has to be set before
        // setup.
        AppFlags.x5Enabled = x5;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Runs the tasks setup posted to the main looper, so the views are ready before any pull.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void pull(PtrFrameLayout frame, WebView reloaded) {
        // Counting from the current total ignores any reloads made during setup.
        int before = Shadows.shadowOf(reloaded).getReloadInvocations();
        frame.autoRefresh(true);
        assertTrue(frame.isRefreshing());
        // The reload must already have happened inside autoRefresh, before any looper time passes.
        assertEquals(before + 1, Shadows.shadowOf(reloaded).getReloadInvocations());
        // At 900 ms the one-second completion has not fired yet, so the frame is still refreshing.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(900, TimeUnit.MILLISECONDS);
        assertTrue(frame.isRefreshing());
        // refreshComplete() at 1 s; the frame then keeps its 500 ms minimum (wall clock) at most
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
        // 900 + 700 = 1600 ms covers completion at 1000 ms plus the 500 ms minimum.
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void systemFrameReloadsTheSystemView() {
        BrowserActivity activity = start(false);
        pull((PtrFrameLayout) activity.findViewById(R.id.local_webview_refresh), activity.systemWebView);
    }

    @Test
    public void x5FrameReloadsTheX5View() {
        BrowserActivity activity = start(true);
        // The X5 view is checked through the Android WebView that its getView returns.
        pull((PtrFrameLayout) activity.findViewById(R.id.x5_webview_refresh), (WebView) activity.x5WebView.getView());
    }
}
