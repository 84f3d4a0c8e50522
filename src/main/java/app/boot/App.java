package app.boot;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    public static App INSTANCE;
    public static Context appContext;
    // Set by the page bridges and the fullscreen video; read as the video orientation.
    public static boolean portraitVideo;
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        appContext = getApplicationContext();
    }
}
