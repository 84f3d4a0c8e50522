package app.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.boot.BrowserActivity;
import app.dialog.AppUtil;
import app.browser.main.R;
import app.dispatch.Analytics;
import app.handler.AppConfig;
import app.handler.AppFlags;
import app.worker.TaskRunnable;
import camera.CameraManager;
import finder.view.ScanFinderView;

@RunWith(RobolectricTestRunner.class)
public class CameraFlashActivityTest {
    private BrowserActivity browser;
    private ActivityController<CameraFlashActivity> controller;

    @Before
    public void setUp() {
        AppConfig.startUrl = "http://127.0.0.1:1/start";
        AppFlags.x5Enabled = false;
        CameraManager.instance = null;
        Analytics.getInstance().subscribers.clear(); // activities of earlier tests stay registered
        CameraManager.camera = null;
        browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause();
        }
    }

    // The browser's scan button opens the scanner. onResume stops at the hidden audio service name
    // (getSystemService gives null: NullPointerException) after it has added the surface callback.
    private CameraFlashActivity openScanner() {
        browser.findViewById(R.id.scan_button).performClick();
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(CameraFlashActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CameraFlashActivity.class, intent).create().start();
        assertThrows(NullPointerException.class, controller::resume);
        return controller.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    // An NV21 frame of the preview size: white, with the QR code of the text (if any) in the middle.
    private static byte[] frame(String text) throws Exception {
        Point size = CameraManager.instance.configManager.cameraResolution;
        byte[] data = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(data, 0, size.x * size.y, (byte) 255);
        if (text != null) {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
            int left = (size.x - qr.getWidth()) / 2;
            int top = (size.y - qr.getHeight()) / 2;
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    if (qr.get(x, y)) {
                        data[(top + y) * size.x + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    @Test
    public void qrCodeInCameraFrameOpensInBrowser() throws Exception {
        CameraFlashActivity scanner = openScanner();
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = CameraManager.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        // a frame without a code: decode_failed asks for the next frame
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertNull(CameraManager.instance.previewCallback.handler);
        waitFor(() -> CameraManager.instance.previewCallback.handler != null);
        assertFalse(scanner.isFinishing());

        // the next frame holds a code: decode_succeeded, event 33221, the browser loads the text
        shadowOf(camera).invokePreviewCallback(frame("http://127.0.0.1:1/scanned"));
        waitFor(scanner::isFinishing);
        assertEquals("http://127.0.0.1:1/scanned", shadowOf(browser.systemWebView).getLastLoadedUrl());
    }

    // Gallery (hint_view, ActionClickListener 2) → onActivityResult → TaskRunnable 14 → PageMessageHandler 1.
    // The MediaStore column and selection are hidden (empty): no path is found, so any picked image ends in 102.
    @Test
    public void pickedImageEndsIn102() throws Exception {
        CameraFlashActivity scanner = openScanner();
        scanner.findViewById(R.id.hint_view).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        shadowOf(scanner).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertNull(scanner.selectedImagePath);
        assertTrue(scanner.progressDialog.isShowing());
        waitFor(scanner::isFinishing);
        assertFalse(scanner.progressDialog.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("http://127.0.0.1:1/start", shadowOf(browser.systemWebView).getLastLoadedUrl());
    }

    // A picked image that can no longer be read (no bitmap, as on a device) still ends in 102.
    @Test
    public void unreadableImageEndsIn102() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        CameraFlashActivity scanner = openScanner();
        scanner.selectedImagePath = new File("gone.png").getAbsolutePath();
        AppUtil.getHelper().submit(new TaskRunnable(14, scanner));
        waitFor(scanner::isFinishing);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    // The scan button's permission check holds only when every permission is granted; the finder's
    // dimmed laser keeps the colour with alpha 0x20, also for the default colour with alpha 0.
    @Test
    public void permissionCheckAndDimmedColour() {
        shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(AppUtil.hasPermissions(browser, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}));
        shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(AppUtil.hasPermissions(browser, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}));
        assertEquals(0x2000FF00, ScanFinderView.dimColor(0xFF00));
    }

    // flash_button toggles the flash (ActionClickListener 1); gallery_button closes the screen (0).
    @Test
    public void flashTogglesAndCloseFinishes() {
        CameraFlashActivity scanner = openScanner();
        scanner.findViewById(R.id.flash_button).performClick();
        assertTrue(scanner.flashOn);
        assertNotNull(CameraManager.camera);
        // the torch mode is a hidden string: the flash mode set is empty
        assertEquals("", CameraManager.camera.getParameters().getFlashMode());
        assertEquals(0xFFFFC800, ((BitmapDrawable) scanner.flashButton.getBackground()).getBitmap().getPixel(1, 1));

        scanner.findViewById(R.id.flash_button).performClick();
        assertFalse(scanner.flashOn);
        assertEquals("off", CameraManager.camera.getParameters().getFlashMode());
        assertEquals(0xFF5A5A5A, ((BitmapDrawable) scanner.flashButton.getBackground()).getBitmap().getPixel(1, 1));

        scanner.findViewById(R.id.gallery_button).performClick();
        assertTrue(scanner.isFinishing());
    }
}
