package handler;

import android.app.Activity;

// Base of the scanner screen (app.camera.activity.CameraFlashActivity).
public class BaseActivity extends Activity {
}
