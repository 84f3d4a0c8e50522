package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

// Holds the open camera and the callbacks that hand preview frames and focus results to the scanner's handlers.
public final class CameraManager {
    public static CameraManager instance;
    public static Camera camera;

    public final CameraConfiguration configManager;
    public final PreviewCallback previewCallback;
    public final AutoFocusCallback autoFocusCallback;
    // Frames are asked for one at a time: each decode_failed asks for the next.
    public final boolean oneShot = true;
    public boolean previewing;
    // The framing rect in preview-frame coordinates; DecodeHandler works it out from the first frame.
    public Rect framingRect;

    public CameraManager(Context context) {
        this.configManager = new CameraConfiguration(context);
        this.previewCallback = new PreviewCallback(this.configManager);
        this.autoFocusCallback = new AutoFocusCallback();
    }

    public void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
        }
        camera.setPreviewDisplay(holder);
        this.configManager.configure(camera);
    }

    // The square in the middle of the screen, 3/4 of its shorter side, where codes are read.
    public Rect getFramingRect() {
        Point screen = this.configManager.screenResolution;
        int size = Math.min(screen.x, screen.y) * 3 / 4;
        int left = (screen.x - size) / 2;
        int top = (screen.y - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }
}
