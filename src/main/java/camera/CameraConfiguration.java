/*
 * Records the screen size at construction, then picks the camera's preview size and orientation in
 * configure. configure must run before cameraResolution is read, because PreviewCallback uses it
 * to describe each frame.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

// Screen size, and the preview size and format chosen for the camera.
public final class CameraConfiguration {
    public final Point screenResolution;
    public Point cameraResolution;
    public int previewFormat;
    public String previewFormatString;

    public CameraConfiguration(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    // Takes the supported preview size nearest the screen (preview frames are landscape) and shows the
    // preview turned to portrait.
    public void configure(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        this.previewFormat = parameters.getPreviewFormat();
        this.previewFormatString = parameters.get("preview-format");
        // Preview frames are landscape, so the screen's long side is compared with the frame width
        // and its short side with the frame height.
        int longSide = Math.max(this.screenResolution.x, this.screenResolution.y);
        int shortSide = Math.min(this.screenResolution.x, this.screenResolution.y);
        Camera.Size best = parameters.getPreviewSize();
        int bestDiff = Integer.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // The score is the sum of both side differences. On a 1080x1920 screen, 1920x1080
                // scores 0 and 1280x720 scores 640 + 360 = 1000. Only a strictly lower score wins,
                // so among equal scores the first size is kept, and a null list keeps the current
                // preview size.
                int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        this.cameraResolution = new Point(best.width, best.height);
        parameters.setPreviewSize(best.width, best.height);
        // A 90-degree turn shows the landscape frames upright on a portrait screen, while the
        // frame data itself stays landscape.
        camera.setDisplayOrientation(90);
        camera.setParameters(parameters);
    }
}
