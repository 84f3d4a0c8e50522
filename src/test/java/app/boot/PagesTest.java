/*
 * Builds WebPageActivity and FileChooserActivity under Robolectric and checks what each hands to
 * its page. The video test reads the JavaScript interfaces from a private field of ShadowWebView
 * by reflection and calls each bridge method. The chooser test calls the chrome client's file
 * chooser callback directly, then answers the started chooser intent through
 * ShadowActivity.receiveResult and checks what reaches the page's callback.
 */
package app.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import app.web.FileChooserClient;
import app.web.X5ExtensionBridge;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    // The video page loads its page and hands the bridge to it; without the X5 extension
    // (absent under Robolectric) each bridge call does nothing.
    @Test
    public void videoPageHandsBridgeToPage() {
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        // The X5 view's inner system view is the one that loads under Robolectric, so its shadow
        // holds the URL and the interfaces.
        ShadowWebView page = Shadows.shadowOf((WebView) activity.webView.getView());
        assertNotNull(page.getLastLoadedUrl());
        // This depends on the name of a private field inside Robolectric's shadow; the first
        // registered interface is taken, and the cast fails if it is not an X5ExtensionBridge.
        Map<String, Object> bridges = ReflectionHelpers.getField(page, "javascriptInterfaces");
        X5ExtensionBridge bridge = (X5ExtensionBridge) bridges.values().iterator().next();
        assertEquals(activity, bridge.host);

        bridge.onPageVideoClicked();
        bridge.onCustomButtonClicked();
        bridge.onX5ButtonClicked();
        bridge.onLiteWndButtonClicked();
        // Idling runs anything the bridge calls posted, so an absent toast really means nothing
        // was shown.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    // A page's file input opens the chooser; the picked Uri comes back to the page's callback.
    @Test
    public void fileChooserPageReturnsPickedUri() {
        FileChooserActivity activity = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        WebView view = (WebView) activity.webView.getView();
        // A one-cell array lets the lambda store the answer, since a lambda can only capture
        // effectively final locals.
        Uri[][] answer = new Uri[1][];
        // The file chooser parameters are passed as null.
        Shadows.shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> answer[0] = uris, null);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an inner intent, and that intent asks for any MIME type.
        assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        Uri picked = Uri.parse("content://files/picked.txt");
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answer[0][0]);
        // The pending callback is cleared after it is answered, so a later request is not mixed up
        // with this one.
        assertNull(activity.filePathCallback);

        // a cancelled pick answers null, and the page can ask again
        Shadows.shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> answer[0] = uris, null);
        // A cancelled result carries no data intent; the callback still gets called, with null.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
        assertNull(activity.filePathCallback);

        // the older single-file callback gets the picked Uri itself
        Uri[] single = new Uri[1];
        new FileChooserClient(activity).openFileChooser(uri -> single[0] = uri, "*/*", "");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, single[0]);
    }
}
