/*
 * Drives the app's download flow in both web views against a local HTTP server that answers by
 * path: 404 for /missing, a slow 512 KB stream for /slow, and small text or PNG bodies otherwise.
 * Each test builds an activity with open, feeds a URL to the download listener the app installed,
 * confirms the PromptDialog and polls with waitFor until the transfer bar, saved file, toasts and
 * dialogs reach the expected state. open, waitFor and PNG are public so other test classes reuse
 * them.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.boot.BrowserActivity;
import app.browser.main.R;
import app.dialog.AppUtil;
import app.handler.AppConfig;
import app.handler.AppFlags;
import app.web.PromptDialog;
import download.DownloadManager;

/** A file link in either view → confirm dialog → transfer in the download bar → "open it?". */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    static final byte[] TEXT = "first file, plain text\n".getBytes(StandardCharsets.UTF_8);
    /**
     * Sixteen bytes served for any path not ending in .txt; tests compare saved files against them
     * byte for byte.
     */
    public static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};

    HttpServer server;
    String base;

    @Before
    public void setUp() throws IOException {
        AppUtil.toast = null;
        AppConfig.startUrl = "about:blank";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try (OutputStream out = exchange.getResponseBody()) {
                if (path.startsWith("/missing")) {
                    // A length of -1 sends the 404 with no body at all.
                    exchange.sendResponseHeaders(404, -1);
                } else if (path.startsWith("/slow")) {
                    // 64 chunks of 8 KB, one every 50 ms: time to cancel in between
                    exchange.sendResponseHeaders(200, 64 * 8192);
                    for (int i = 0; i < 64; i++) {
                        out.write(new byte[8192]);
                        out.flush();
                        Thread.sleep(50);
                    }
                } else {
                    byte[] body = path.endsWith(".txt") ? TEXT : PNG;
                    exchange.sendResponseHeaders(200, body.length);
                    out.write(body);
                }
            } catch (IOException | InterruptedException e) {
                // the client went away (cancelled transfer)
            }
        });
        // Without an executor the server handles requests on one thread, so a slow handler would
        // hold up every other request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    public static BrowserActivity open(boolean x5) {
        // The flag is static and stays set for later tests, so every call sets it before the
        // activity is built.
        AppFlags.x5Enabled = x5;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fails after 10 s; each 20 ms poll idles the main looper so work posted by background threads
     * runs. A condition already true on the first call returns without idling.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The listener the app gave the active view (X5 falls back to a system view under Robolectric).
    static DownloadListener downloadListener(BrowserActivity activity) {
        // Uses the X5 view when the activity built one, otherwise the system view.
        WebView view = activity.x5WebView != null ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
        return shadowOf(view).getDownloadListener();
    }

    static DownloadRequest confirmDownload(BrowserActivity activity, String url) throws Exception {
        // Only the URL carries data; user agent, disposition and MIME type are empty and the
        // length 0.
        downloadListener(activity).onDownloadStart(url, "", "", "", 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
        PromptDialog dialog = (PromptDialog) ShadowDialog.getLatestDialog();
        // Calls the stored positive listener directly instead of clicking a button.
        dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // While a transfer runs, the bar is shown and the primary button disabled.
        assertEquals(View.VISIBLE, activity.toolbarView.getVisibility());
        assertFalse(activity.primaryButton.isEnabled());
        // The request started by the confirmation, read from the manager's static field.
        return DownloadManager.current;
    }

    @Test
    public void downloadsTwoFilesFromEitherView() throws Exception {
        String[] names = {"notes.txt", "picture.png"};
        byte[][] bodies = {TEXT, PNG};
        for (int i = 0; i < 2; i++) {
            BrowserActivity activity = open(i == 1);
            // The ?v=1 query does not reach the saved name, which is checked as names[i] alone.
            confirmDownload(activity, base + "/files/" + names[i] + "?v=1");
            File file = new File(activity.getExternalFilesDir("Download"), names[i]);
            // The bar is gone once the transfer completes.
            waitFor(() -> activity.toolbarView.getVisibility() == View.GONE);
            assertArrayEquals(bodies[i], Files.readAllBytes(file.toPath()));
            assertEquals(activity.getString(R.string.saved_to, file.getPath()), ShadowToast.getTextOfLatestToast());
            // The open-file dialog may be posted after the toast, so it is awaited separately.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(activity.getString(R.string.open_file, file),
                    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        }
    }

    @Test
    public void cancelStopsTheTransferAndDropsThePart() throws Exception {
        BrowserActivity activity = open(false);
        DownloadRequest request = confirmDownload(activity, base + "/slow.bin");
        // Cancel only after some bytes arrived, so the transfer is stopped midway.
        waitFor(() -> request.stats.soFar > 0);
        activity.secondaryButton.performClick();
        // task.request turning null marks the end of the transfer.
        waitFor(() -> request.task.request == null);
        // Fewer than all 524288 bytes were counted, so the cancel took effect before the stream
        // ended.
        assertTrue(request.stats.soFar < 64 * 8192);
        assertFalse(new File(activity.getExternalFilesDir("Download"), "slow.bin").exists());
        // After a cancel the primary button is enabled again, the bar stays visible and no
        // open-file dialog appears.
        assertTrue(activity.primaryButton.isEnabled());
        assertEquals(View.VISIBLE, activity.toolbarView.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void serverErrorEndsTheTransferWithoutAFile() throws Exception {
        BrowserActivity activity = open(false);
        DownloadRequest request = confirmDownload(activity, base + "/missing.txt");
        // A 404 also ends the task, with no file written and no open-file dialog.
        waitFor(() -> request.task.request == null);
        assertFalse(new File(activity.getExternalFilesDir("Download"), "missing.txt").exists());
        assertEquals(View.VISIBLE, activity.toolbarView.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void refusedUrlShowsTheMessageInEitherView() throws Exception {
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity activity = open(x5);
            // Reset per pass so the wait below sees this pass's toast.
            AppUtil.toast = null;
            // An ftp URL must be refused before any confirmation dialog.
            downloadListener(activity).onDownloadStart("ftp://127.0.0.1/file.txt", "", "", "", 0);
            waitFor(() -> activity.getString(R.string.url_refused).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        }
    }
}
