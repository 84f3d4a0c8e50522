package app.color;

// Per-thread scratch array for colour conversions (AppUtil.applyStatusBarColor).
public final class ColorCache {
    public static final ThreadLocal<double[]> cache = new ThreadLocal<>();
}
