package camera;

import android.hardware.Camera;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// The torch switch that the scanner calls through reflection (target, method, invoke) when it closes the camera.
public final class FlashlightControl {
    public static final Object target = new FlashlightControl();
    public static final Method method = torchMethod();

    private static Method torchMethod() {
        try {
            return FlashlightControl.class.getMethod("setTorch", Boolean.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    // Sets the open camera's flash mode to torch or off.
    public void setTorch(Boolean on) {
        Camera camera = CameraManager.camera;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }
}
