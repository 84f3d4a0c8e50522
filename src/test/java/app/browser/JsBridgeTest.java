package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.boot.App;
import app.boot.BrowserActivity;
import app.browser.main.R;
import app.dialog.AppUtil;
import app.handler.AppConfig;
import app.handler.AppFlags;

/** The page bridge saves down(data, name) in either view; getSource sets App.portraitVideo. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    @Before
    public void setUp() {
        AppUtil.toast = null;
        AppConfig.startUrl = "about:blank";
    }

    // The bridge the app added to the active view; its name is the hidden "" (README).
    static Object bridge(boolean x5) {
        AppFlags.x5Enabled = x5;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView view = x5 ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
        return shadowOf(view).getJavascriptInterface("");
    }

    static String dataUrl(String type, byte[] bytes) {
        return "data:" + type + ";base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Test
    public void downSavesTwoFilesAndRefusesANameWithoutExtension() throws Exception {
        byte[] text = "saved by the page\n".getBytes(StandardCharsets.UTF_8);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
        // The path prefix and placeholder suffix are hidden (""): the file lands in the working directory,
        // and the rename puts "." + the sniffed extension between every character of the name.
        File first = new File("note.txt".replace("", ".bin"));
        File second = new File("pic.png".replace("", ".png"));
        try {
            JsBridge system = (JsBridge) bridge(false);
            system.down(dataUrl("text/plain", text), "noextension");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", ShadowToast.getTextOfLatestToast());
            assertFalse(new File("noextension").exists());

            system.down(dataUrl("text/plain", text), "note.txt");
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(text, Files.readAllBytes(first.toPath()));
            assertEquals(system.controller.activity.getString(R.string.saved_to, first.getPath()),
                    ShadowToast.getTextOfLatestToast());

            ((JsBridge2) bridge(true)).down(dataUrl("image/png", png), "pic.png");
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(png, Files.readAllBytes(second.toPath()));
        } finally {
            first.delete();
            second.delete();
        }
    }

    // A toast asked for on a thread without a looper is shown on the main thread; the thread goes on.
    @Test
    public void toastFromAWorkerThreadReturns() throws Exception {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        Thread worker = new Thread(() -> AppUtil.showToast(activity, "from a worker"));
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from a worker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getSourceSetsAndClearsPortraitVideo() {
        JsBridge system = (JsBridge) bridge(false);
        // the page's two markers, as the bridge itself reads them
        String on = JsBridge.decodeString("x5fFsgONDsN3dEq8jvEdRpP5cNjsh9mPceDQ");
        String off = JsBridge.decodeString("x5RhxIliw7zEh2ZhbHNlYsO8xIfHlGPEiw==");
        App.portraitVideo = false;
        system.getSource(on);
        assertTrue(App.portraitVideo);
        system.getSource("something else");
        assertTrue(App.portraitVideo);
        system.getSource(off);
        assertFalse(App.portraitVideo);
    }
}
