/*
 * Serves a small PNG from a local HTTP server and drives the app's long-press image menu through
 * each of its three items, checking that every choice leaves the same bytes in the Pictures
 * folder. setUp resets the shared toast field, sets the start page and the long-press flag on
 * AppConfig before any activity is built, and starts the server that tearDown stops. Each pass
 * builds a fresh activity, fakes an image hit-test result on the inner WebView, fires the app's
 * long-click listener and picks a menu item. The open, waitFor and PNG helpers come from
 * DownloadTaskTest.
 */
package app.dialog;

import static app.download.DownloadTaskTest.PNG;
import static app.download.DownloadTaskTest.open;
import static app.download.DownloadTaskTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import app.boot.BrowserActivity;
import app.browser.main.R;
import app.handler.AppConfig;

/** Long press on an image → menu → save / open / share the image. */
@RunWith(RobolectricTestRunner.class)
public class ImageLongClickTest {
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppUtil.toast = null;
        AppConfig.startUrl = "about:blank";
        AppConfig.longPressMenuEnabled = true;
        // Port 0 lets the system choose a free port, so the test URL is built later from
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same 200 response with the PNG bytes and no header naming a file, so
        // the photo.png checked below matches the last segment of the requested URL.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void menuItemsSaveOpenAndShareTheImage() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/photo.png";
        // item % 3 maps passes 0, 1, 2, 3 to menu positions 0, 1, 2, 0.
        for (int item = 0; item < 4; item++) {
            // items 0-2 in the system view, then save once more in the X5 view
            BrowserActivity activity = open(item == 3);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            WebView inner = item == 3 ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
            shadowOf(inner).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
            File file = new File(activity.getExternalFilesDir("Pictures"), "photo.png");
            // Deleted first so the final byte comparison proves that this pass wrote the file.
            file.delete();
            // Reset so the saved-to toast awaited below can only come from this pass.
            ShadowToast.reset();
            // WebView.performLongClick goes to the (absent) provider: call the listener the app set
            assertTrue(shadowOf(inner).getOnLongClickListener().onLongClick(inner));
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(menu).clickOnItem(item % 3);
            if (item % 3 == 0) {
                waitFor(() -> activity.getString(R.string.saved_to, file.getPath()).equals(ShadowToast.getTextOfLatestToast()));
            } else if (item == 1) {
                // The open dialog replaces the menu as the latest dialog; waiting for a different
                // instance keeps the menu's message from being read.
                waitFor(() -> ShadowDialog.getLatestDialog() != menu);
                assertEquals(activity.getString(R.string.open_file, file),
                        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
            } else {
                // the menu's permission request starts an activity too: skip to the chooser
                Intent[] started = new Intent[1];
                // Started intents are drained one per poll until the chooser turns up; the
                // one-element array lets the lambda hand the match out.
                waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                        && Intent.ACTION_CHOOSER.equals(started[0].getAction()));
                Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
            }
            // Each branch, open and share included, must have written the full PNG to the file.
            assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
        }
    }
}
