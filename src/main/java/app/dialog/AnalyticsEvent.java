package app.dialog;

// An event sent through Analytics: 332341 fullscreen video shown, 33221 scanned text in payload.
public final class AnalyticsEvent {
    public final int code;
    public String payload;

    public AnalyticsEvent(int code) {
        this.code = code;
    }
}
