/*
 * A camera screen that shows a preview with a finder overlay, toggles the flash, and handles an
 * image picked from the gallery. The shared CameraManager is created once per process. The preview
 * starts either in onResume, when the surface already exists, or in surfaceCreated. Opening the
 * camera creates a CaptureHandler, and onPause undoes this in order: turn off the flash, stop the
 * preview, detach the callbacks, quit and join the decode thread, drop pending results, then
 * release the camera. A picked image (request 100) is resolved to a file path, and a background
 * task is submitted while a non-cancelable progress dialog is shown.
 */
package app.camera.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import handler.BaseActivity;
import app.handler.PageMessageHandler;

import app.browser.main.R;
import app.boot.TextUtil;
import finder.view.ScanFinderView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.dialog.AppUtil;
import app.dialog.HostCallback;

import camera.AutoFocusCallback;
import camera.CameraManager;
import camera.FlashlightControl;
import camera.PreviewCallback;

import scan.decode.CaptureHandler;
import scan.decode.DecodeThread;

import app.worker.TaskRunnable;

import activity.share.ActionClickListener;

public class CameraFlashActivity extends BaseActivity
        implements SurfaceHolder.Callback, HostCallback {


    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether onResume starts the
     * preview directly or waits for the surface callback.
     */
    public boolean surfaceReady;
    public boolean resumed;
    /**
     * Read by updateFlash, so callers set it before calling that method.
     */
    public boolean flashOn = false;
    /**
     * Non-null only after a successful camera open; onPause shuts it down and sets it back to
     * null.
     */
    public CaptureHandler cameraHandler;
    public ScanFinderView finderView;

    public ProgressDialog progressDialog;
    public String selectedImagePath;
    public RelativeLayout backButton;
    public RelativeLayout flashButton;
    public TextView pickImageView;
    public final PageMessageHandler messageHandler = new PageMessageHandler(this);

    public CameraFlashActivity() {
        getEmptyKey();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_layout);

        Application application=getApplication();
        // A process-wide singleton, so later activity instances reuse the same manager.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }

        finderView = findViewById(R.id.viewfinder_view);
        backButton = findViewById(R.id.gallery_button);
        flashButton = findViewById(R.id.flash_button);
        pickImageView = findViewById(R.id.hint_view);

        // The three views share one listener type; the integer argument selects which action runs.
        backButton.setOnClickListener(new ActionClickListener(this, 0));
        flashButton.setOnClickListener(new ActionClickListener(this, 1));
        pickImageView.setOnClickListener(new ActionClickListener(this, 2));

        surfaceReady = false;
        getEmptyKey();

    }
    public static String getEmptyKey() {
        return "";
    }
    public static void emitTrace(String text, String str) {
    }
    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeCaption(String str) {
        String str1;
        try {
            Locale.getDefault();
            byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);

            final String base64EncodedString = new String(decodedBytes);
            getEmptyKey();
            emitTrace("", "");
            final String[] split = base64EncodedString.split("");
            TimeUnit.values();

            str1 = split[1];
        }catch (Exception e){
            getEmptyKey();
            return str;
        }

        getEmptyKey();
        emitTrace("\\'", "\\'");
        getEmptyKey();
        emitTrace("'", "'");
        String str2 = "\\'";
        String str3 = "'";
        String str4 = str1.replace(str2, str3);

        getEmptyKey();
        emitTrace("", "");
        getEmptyKey();
        emitTrace("\n", "\n");
        String str5 = "";
        String str6 = "\n";
        String str7 = str4.replace(str5, str6);
        Parcel.obtain();

        getEmptyKey();
        emitTrace("", "");
        getEmptyKey();
        Thread.yield();

        final String str8 = "";
        String str10 = str7.replace(str8, "");
        Thread.yield();
        getEmptyKey();

        return str10;
    }

    /**
     * If open fails with IOException or a RuntimeException, a toast is shown and the method
     * returns before the handler is created. cameraHandler then stays null, and onPause skips the
     * decode-thread shutdown.
     */
    public final void startPreview(SurfaceHolder holder) {
        try {
            CameraManager.instance.open(holder);
        } catch (IOException e) {
            getEmptyKey();
            AppUtil.showToast(this, getString(R.string.no_camera));
            return;
        } catch (RuntimeException e) {
            getEmptyKey();
            AppUtil.showToast(this, getString(R.string.no_camera));
            return;
        }
        // Created only when missing. onPause clears it, so each resume cycle gets a fresh handler.
        if (this.cameraHandler == null) {
            this.cameraHandler = new CaptureHandler(this);
        }
        getEmptyKey();

    }

    @Override
    public final void onResume() {
        super.onResume();

        SurfaceHolder holder = (((SurfaceView) findViewById(R.id.preview_view)).getHolder());

        // If the surface survived the pause, the preview restarts now; otherwise surfaceCreated
        // starts it once the callback fires.
        if (this.surfaceReady) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
            // This buffer type is needed for camera preview on old API levels and is ignored on
            // newer ones.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        getEmptyKey();
        Collections.emptyList();
        // The result is cast to AudioManager, so the decoded service name must give an
        // AudioManager or a ClassCastException is thrown.
        final Object systemService = getSystemService(TextUtil.decodeBase64(decodeCaption("")));
        ((AudioManager) systemService).getRingerMode();

        this.resumed = true;
        getEmptyKey();

    }

    @Override
    public final void onPause() {
        super.onPause();
        // If the flash is on, it is switched off through updateFlash before teardown, which also
        // resets the button drawable.
        boolean wasFlashOn = this.flashOn;
        if (wasFlashOn) {
            this.flashOn = !wasFlashOn;
            updateFlash();
        }
        CaptureHandler captureHandler = this.cameraHandler;
        if (captureHandler != null) {
            captureHandler.state = 3;
            CameraManager cameraManager = CameraManager.instance;
            Camera camera = CameraManager.camera;
            // The preview is stopped only if a camera exists and is previewing. Removing the
            // callback first means no frames arrive after stopPreview.
            if (camera != null && cameraManager.previewing) {
                if (!cameraManager.oneShot) {
                    CameraManager.camera.setPreviewCallback(null);
                }
                CameraManager.camera.stopPreview();
                PreviewCallback previewCallback = cameraManager.previewCallback;
                // Clearing the handler and message id in both callbacks stops late frames or focus
                // results from being posted to a handler that is shutting down.
                previewCallback.handler = null;
                previewCallback.what = 0;
                AutoFocusCallback autoFocusCallback = cameraManager.autoFocusCallback;
                autoFocusCallback.handler = null;
                autoFocusCallback.what = 0;
                cameraManager.previewing = false;
            }
            DecodeThread decodeThread = captureHandler.decodeThread;
            try {
                // Waits until the decode thread has built its handler, so the quit message below
                // has a target. An interrupt ends the wait early.
                decodeThread.handlerReady.await();
            } catch (InterruptedException ignored) {
            }
            // The quit message followed by join blocks the UI thread until the decode thread has
            // finished.
            Message.obtain(decodeThread.handler, R.id.quit).sendToTarget();
            try {
                decodeThread.join();
            } catch (InterruptedException ignored) {
            }
            // Removes results queued before the thread stopped, so they are not handled after the
            // pause.
            captureHandler.removeMessages(R.id.decode_succeeded);
            captureHandler.removeMessages(R.id.decode_failed);
            this.cameraHandler = null;
        }
        if (CameraManager.camera != null) {
            Object target = FlashlightControl.target;
            if (target != null) {
                Object[] args = {Boolean.FALSE};
                Method method = FlashlightControl.method;
                Collections.emptyList();
                // Switches the flashlight off through the reflective target, when one was set,
                // before the camera is released.
                FlashlightControl.invoke(method, target, args);
            }
            CameraManager.camera.release();
            // Setting the field to null lets the next open or updateFlash acquire a fresh camera.
            CameraManager.camera = null;
        }
        getEmptyKey();

    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        getEmptyKey();


    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation starts the preview; surfaceDestroyed clears the flag so a
        // recreated surface starts it again.
        if (!this.surfaceReady) {
            this.surfaceReady = true;
            startPreview(holder);
        }
        getEmptyKey();

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
        getEmptyKey();


    }

    /**
     * Opens the default camera if none is held, then applies flashOn to both the button drawable
     * and the camera's flash mode.
     */
    public final void updateFlash() {
        if (CameraManager.camera == null) {
            CameraManager.camera = Camera.open();
        }
        Camera camera = CameraManager.camera;

        if (this.flashOn) {
            this.flashButton.setBackground(getResources().getDrawable(R.drawable.flash_on));
            Camera.Parameters parameters = camera.getParameters();

            getEmptyKey();
            emitTrace("", "");
            parameters.setFlashMode(TextUtil.decodeBase64(decodeCaption("")));
            camera.setParameters(parameters);
        } else {
            this.flashButton.setBackground(getResources().getDrawable(R.drawable.flash_off));
            Camera.Parameters parameters = camera.getParameters();

            getEmptyKey();
            Collections.emptyList();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);

        }
        getEmptyKey();

    }


    @Override
    public final void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // Only successful results for request 100 are handled; the path assumes data is non-null
        // there.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                Uri fileUri = data.getData();
                selectedImagePath = getImagePath(fileUri);
                // The dialog is created once and reused for later picks. It is not cancelable, so
                // the user waits for the submitted task.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                }
                getEmptyKey();
                VelocityTracker.obtain();
                progressDialog.setMessage(TextUtil.decodeBase64(decodeCaption("")));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The path stored in selectedImagePath is set before the task is submitted with
                // this activity.
                AppUtil.getHelper().submit(new TaskRunnable(14, this));
            }
        }
        // Runs for every result, including those not handled above.
        super.onActivityResult(requestCode, resultCode, data);
        getEmptyKey();

    }


    // Resolves the file path of the picked gallery image, or null if it cannot be found.
    private String getImagePath(Uri selectedImageUri) {
        try {
            // getDocumentId throws IllegalArgumentException for a URI that is not a document; the
            // outer catch turns that into null.
            String docId = DocumentsContract.getDocumentId(selectedImageUri);
            getEmptyKey();
            emitTrace(":", ":");
            // Example: the document id image:42 gives the id 42. An id without a colon is used
            // whole.
            String[] parts = docId.split(":");
            if (parts != null) {
                String id;
                if (parts.length > 1) {
                    id = parts[1];
                } else {
                    id = parts[0];
                }
                getEmptyKey();
                Collections.emptySet();
                String column = TextUtil.decodeBase64(decodeCaption(""));
                getEmptyKey();
                emitTrace("", "");
                String sel = TextUtil.decodeBase64(decodeCaption(""));

                String[] selArgs = { id };
                ContentResolver content = getContentResolver();

                // Queries external images for one column, filtered by the selection with the id as
                // its argument. If the cursor is null, the exception is caught and null is
                // returned.
                Cursor cursor = content.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { column }, sel, selArgs, null);
                int ind = cursor.getColumnIndex(column);
                String path = null;
                // Reads only the first row; an empty result leaves path as null.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(ind);
                }
                cursor.close();
                return path;
            }
        }catch (Exception e){
        }
        return null;
    }

}
