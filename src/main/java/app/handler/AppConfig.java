package app.handler;

import android.util.Base64;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

// The app's settings; runs and tests point the start and update URLs at their own servers.
public final class AppConfig {
    public static String startUrl = "about:blank";
    public static String updateUrl = "";
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    // Empty: the status bar takes the colour of the page's top edge (X5).
    public static String bgColor = "";
    public static boolean fullscreen = false;
    // The start screen (progressContainer) with its countdown is shown before the page.
    public static boolean startDeferred = false;
    // Comma-separated parts of URLs that stay in the app; empty keeps all web links in it.
    public static String inAppUrlPatterns = "";
    public static String injectedScript = "";
    public static boolean defaultScriptDisabled = false;
    public static boolean extraScriptEnabled = false;
    // Fullscreen video refused.
    public static boolean videoDisabled = false;
    public static String orientationSetting = "";
    public static boolean popupOnFullscreen = false;
    public static boolean longPressMenuEnabled = true;

    // Download statuses below 0 (completed, paused, error) end a transfer.
    public static boolean isFinished(int status) {
        return status < 0;
    }

    public static void warn(Object source, String message, Object... args) {
        Log.w(source.getClass().getSimpleName(), String.format(message, args));
    }

    // Writes the Base64 data of a data URL to path.
    public static void saveDataUrl(String data, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(data, Base64.DEFAULT));
        }
    }
}
