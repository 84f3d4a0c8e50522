/*
 * Runs the app's update check and activation dialog against a local HTTP server that returns
 * whatever the document field holds, counting requests in hits and releasing the fetched latch on
 * the first. Standard error is captured into err for each test, because the failures these tests
 * expect are printed rather than thrown; tearDown restores it and stops the server. Update tests
 * either build a BrowserActivity, whose start fetches from AppConfig.updateUrl on another thread,
 * or construct UpdateChecker and run it on the test thread. Activation tests open the dialog
 * through the menu and type codes into it.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.boot.BrowserActivity;
import app.browser.main.R;
import app.handler.AppConfig;
import app.handler.AppFlags;

// The update check and the activation dialog. Their tag names, expiry date and digest algorithm are hidden
// (empty), so each runs as far as the code takes it (README, Hidden strings); the tests assert where it ends.
@RunWith(RobolectricTestRunner.class)
public class UpdateActivationTest {
    private HttpServer server;
    private String document;
    /**
     * hits shows whether a check reached the server at all, so a skipped fetch reads 0; the latch
     * lets a test wait for a fetch made on another thread.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final CountDownLatch fetched = new CountDownLatch(1);
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream oldErr;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.xml", exchange -> {
            hits.incrementAndGet();
            // The document is read per request, so each test sets it before a check runs.
            byte[] body = document.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted down only after the body is written and the exchange closed, so a passing
            // await means the full response was sent.
            fetched.countDown();
        });
        server.start();
        AppConfig.startUrl = "http://127.0.0.1:1/start";
        // Set before any activity is built, since each test's checker reads this setting.
        AppConfig.updateUrl = url();
        AppConfig.startDeferred = false;
        AppFlags.x5Enabled = false;
        oldErr = System.err;
        // Autoflush makes printed text visible to err.toString() at once, which errAfter polls.
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void tearDown() {
        System.setErr(oldErr);
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml";
    }

    // A newer version, behind the byte-order mark that the checker strips as its first character.
    private static final String NEWER = "\uFEFF<?xml version=\"1.0\"?><update><version>999</version>"
            + "<url>http://127.0.0.1:1/app.apk</url><notes>new</notes></update>";

    /**
     * Polls every 20 ms until the captured text contains wanted or millis pass, then returns the
     * whole text either way; with 10000 that is up to about 500 polls, and the caller asserts on
     * the result.
     */
    private String errAfter(long millis, String wanted) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !err.toString().contains(wanted); ) {
            Thread.sleep(20);
        }
        return err.toString();
    }

    @Test
    public void startFetchesTheUpdateDocumentFromTheSetting() throws Exception {
        document = NEWER;
        // setup() runs the activity through resume, which starts the fetch; the latch waits up to
        // 10 s for it.
        Robolectric.buildActivity(BrowserActivity.class).setup();
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
        // The version tag's name is hidden: its lookup fails (NullPointerException, printed) before any dialog.
        assertTrue(errAfter(10000, "NullPointerException").contains("NullPointerException"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // Both end in the parser before any dialog: no server leaves the text empty, a document without the
    // leading mark loses its "<".
    @Test
    public void malformedDocumentOrNoServerShowsNoDialog() throws Exception {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).get();
        document = "<update><version>999</version></update>";
        // run() is called directly, so the request and the parse finish before it returns.
        new UpdateChecker(true, activity, url()).run();
        assertEquals(1, hits.get());
        assertTrue(err.toString().contains("Content is not allowed in prolog"));

        // With the server stopped the request fails; hits staying at 1 shows the second checker
        // reached no server.
        server.stop(0);
        new UpdateChecker(true, activity, url()).run();
        assertTrue(err.toString().contains("Premature end of file"));
        assertEquals(1, hits.get());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutForceChecksAtMostOnceADay() throws Exception {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).get();
        document = NEWER;
        // Stores today's date as formatted by the default date instance before either check runs.
        activity.getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("", DateFormat.getDateInstance().format(new Date())).commit();
        new UpdateChecker(false, activity, url()).run();
        // The unforced check makes no request on a day already stored; the forced one fetches
        // regardless.
        assertEquals(0, hits.get());
        new UpdateChecker(true, activity, url()).run();
        assertEquals(1, hits.get());
    }

    // Menu → "Activate" → UpdateDialogListener → AppUtil.showDeviceInfoDialog (device id, code field).
    private static AlertDialog openActivation(BrowserActivity activity) {
        // Opens the popup from the menu anchor, clicks its third entry, confirms the dialog that
        // follows, then idles so the posted activation dialog is shown.
        activity.findViewById(R.id.menu_anchor).performClick();
        ((ViewGroup) activity.menuPopup.getContentView()).getChildAt(2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void enter(AlertDialog dialog, String code) {
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(4)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void wrongEmptyOrLongCodeIsRefusedAndNothingIsStored() {
        AppConfig.updateUrl = "http://127.0.0.1:1/none";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Up to six characters: the digest algorithm is hidden, no hash is made, the refusal dialog follows.
        for (String code : new String[]{"", "123456"}) {
            // Each pass opens a new activation dialog; the refusal is a second dialog, closed with
            // its negative button before the next pass.
            AlertDialog dialog = openActivation(activity);
            assertFalse(shadowOf(dialog).isCancelable());
            enter(dialog, code);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(dialog, refusal);
            assertTrue(refusal.isShowing());
            refusal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(refusal.isShowing());
        }
        // Longer: the hidden expiry date cannot be read, before any check.
        enter(openActivation(activity), "123456170");
        // The failure comes from work posted by the positive click, so it surfaces when the main
        // looper runs, not inside enter.
        assertThrows(IllegalArgumentException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        // An empty preference map shows that no code or result was saved.
        assertTrue(activity.getPreferences(Activity.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void backClosesTheActivationDialog() {
        AppConfig.updateUrl = "http://127.0.0.1:1/none";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = openActivation(activity);
        assertTrue(dialog.isShowing());
        // A full down-up pair is sent, as a back press is handled on key up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        // Still the latest dialog, so the back key closed it without opening another.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
