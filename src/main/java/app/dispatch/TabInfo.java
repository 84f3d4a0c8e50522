package app.dispatch;

// The page state a SessionKey is bound to.
public final class TabInfo {
    public final String key;

    public TabInfo(String key) {
        this.key = key;
    }
}
