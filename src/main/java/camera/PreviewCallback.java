/*
 * Delivers one preview frame per request. The caller sets handler and what, and the next frame
 * goes out as a message carrying the width, the height and the data. handler is then cleared, so
 * later frames are dropped until the next request.
 */
package camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

// Hands one preview frame (data, width, height) to the handler that asked for it.
public final class PreviewCallback implements Camera.PreviewCallback {
    public final CameraConfiguration configManager;
    public Handler handler;
    public int what;

    public PreviewCallback(CameraConfiguration configManager) {
        this.configManager = configManager;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // cameraResolution is filled by CameraConfiguration.configure, so configure must have run
        // before a frame is requested.
        Point resolution = this.configManager.cameraResolution;
        if (this.handler != null) {
            this.handler.obtainMessage(this.what, resolution.x, resolution.y, data).sendToTarget();
            this.handler = null;
        }
    }
}
