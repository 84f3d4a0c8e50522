/*
 * Each test builds BrowserActivity, takes the WebChromeClient registered on the view that really
 * loads, and calls its alert, confirm, permission and geolocation callbacks directly, as the
 * engine would. Answers are read from Robolectric's latest AlertDialog and from stub objects that
 * record what the page receives: JsResult state, granted resources or the geolocation call. Static
 * config is reset before each test because other test classes change the same fields.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.boot.BrowserActivity;
import app.dialog.AppUtil;
import app.dispatch.DownloadListenerImpl;
import app.handler.AppConfig;
import app.handler.AppFlags;

// Page alert / confirm, page permission requests and the X5 location prompt through the chrome client
// that the activity installs; in X5 mode it is reached through the X5 view's system fallback.
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    @Before
    public void setUp() {
        // No server is started here; the callbacks are called directly, so these URLs only give
        // the page and dialogs an origin.
        AppConfig.startUrl = "http://127.0.0.1:1/start";
        AppConfig.updateUrl = "http://127.0.0.1:1/none";
        AppConfig.startDeferred = false;
    }

    private BrowserActivity start(boolean x5) {
        AppFlags.x5Enabled = x5;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView page(BrowserActivity activity) {
        return activity.activeView == activity.x5WebView ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
    }

    // Shows the page's alert or confirm, presses one button and returns the answer the page got.
    private String answer(BrowserActivity activity, boolean alert, int button, String title) {
        WebView view = page(activity);
        WebChromeClient client = shadowOf(view).getWebChromeClient();
        // The JsResult's receiver does nothing; the outcome is read back from the result and its
        // shadow.
        JsResult result = new JsResult(r -> { });
        if (alert) {
            // Alerts are titled "Message" and confirms "Confirm"; the caller passes the title it
            // expects.
            client.onJsAlert(view, "http://127.0.0.1:1/start", "hello", result);
        } else {
            client.onJsConfirm(view, "http://127.0.0.1:1/start", "sure?", result);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(alert ? "hello" : "sure?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling lets the button's work finish before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        return answered(result);
    }

    // Robolectric's JsResult records a cancel instead of passing it on.
    private static String answered(JsResult result) {
        // Cancel is checked first: a cancelled result reports false from getResult, and only a
        // confirmed one reports true.
        return shadowOf(result).wasCancelled() ? "cancel" : result.getResult() ? "confirm" : "none";
    }

    @Test
    public void okConfirmsAndCancelCancelsInBothViews() {
        BrowserActivity system = start(false);
        assertEquals("confirm", answer(system, true, DialogInterface.BUTTON_POSITIVE, "Message"));
        assertEquals("cancel", answer(system, false, DialogInterface.BUTTON_NEGATIVE, "Confirm"));
        BrowserActivity x5 = start(true);
        assertEquals("confirm", answer(x5, false, DialogInterface.BUTTON_POSITIVE, "Confirm"));
        assertEquals("cancel", answer(x5, true, DialogInterface.BUTTON_NEGATIVE, "Message"));
    }

    @Test
    public void backKeyAnswersCancel() {
        BrowserActivity activity = start(true);
        JsResult result = new JsResult(r -> { });
        WebView view = page(activity);
        shadowOf(view).getWebChromeClient().onJsConfirm(view, "http://127.0.0.1:1/start", "sure?", result);
        // Cancelling the dialog directly stands for the back key and must reach the page as a
        // cancel, not as no answer.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", answered(result));
    }

    // The resource names the request is matched against are hidden (empty): no runtime permission is
    // asked for, and the page's request is granted as it came, in both views.
    @Test
    public void pageRequestIsGrantedWithoutAskingForPermissions() {
        // Both modes run in one test, each with a fresh activity and a fresh list of grants.
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity activity = start(x5);
            String[] wanted = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
            List<String[]> granted = new ArrayList<>();
            shadowOf(page(activity)).getWebChromeClient().onPermissionRequest(request(wanted, granted));
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one grant with the same array shows the request was passed on whole, not
            // filtered or answered twice.
            assertEquals(1, granted.size());
            assertArrayEquals(wanted, granted.get(0));
            assertNull(shadowOf(activity).getLastRequestedPermission());
        }
    }

    // A request that needs a runtime permission is answered by its outcome: denied while the app lacks it.
    @Test
    public void runtimePermissionDecidesTheAnswer() {
        BrowserActivity activity = start(false);
        String[] wanted = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        List<String[]> answers = new ArrayList<>();
        // The first call, made without the camera permission, asks for it and records a denial
        // (null) for the page.
        AppUtil.requestPermissionsWithCallback(activity, new DownloadListenerImpl(18, request(wanted, answers)), Manifest.permission.CAMERA);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the grant the same kind of call grants the page's resources as asked, making two
        // answers in total.
        AppUtil.requestPermissionsWithCallback(activity, new DownloadListenerImpl(18, request(wanted, answers)), Manifest.permission.CAMERA);
        assertEquals(2, answers.size());
        assertNull(answers.get(0));
        assertArrayEquals(wanted, answers.get(1));
    }

    // A page's request that records its answer: the granted resources, or null when denied.
    private static PermissionRequest request(String[] wanted, List<String[]> answers) {
        // The origin is a fixed loopback address; each grant or deny adds one entry, so the list
        // size counts answers.
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("http://127.0.0.1:1"); }
            public String[] getResources() { return wanted; }
            public void grant(String[] resources) { answers.add(resources); }
            public void deny() { answers.add(null); }
        };
    }

    // OK allows the page's origin; Cancel (or back) allows nothing.
    @Test
    public void x5LocationPromptNamesTheHostAndOnlyOkAllows() {
        BrowserActivity activity = start(true);
        WebView view = page(activity);
        WebChromeClient client = shadowOf(view).getWebChromeClient();
        List<String> calls = new ArrayList<>();
        // The callback records the origin together with the allow flag, so the test sees both what
        // was allowed and for which origin.
        client.onGeolocationPermissionsShowPrompt("http://127.0.0.1:1", (origin, allow, retain) -> calls.add(origin + " " + allow));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message", shadowOf(dialog).getTitle().toString());
        // The prompt shows the host alone, without scheme or port.
        assertEquals("127.0.0.1", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel never calls the geolocation callback at all, rather than calling it with allow
        // false.
        assertEquals(List.of(), calls);

        client.onGeolocationPermissionsShowPrompt("http://127.0.0.1:1", (origin, allow, retain) -> calls.add(origin + " " + allow));
        // A second prompt is needed because the first dialog was used up by Cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK calls back once with the full origin, port included, and allow true.
        assertEquals(List.of("http://127.0.0.1:1 true"), calls);
    }
}
