package camera;

import android.hardware.Camera;
import android.os.Handler;

// Tells the handler that asked for it, 1.5 s after a focus pass, so that it can focus again.
public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    public Handler handler;
    public int what;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (this.handler != null) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(this.what, success), 1500L);
            this.handler = null;
        }
    }
}
