package app.handler;

// Switches read when the main page is set up.
public final class AppFlags {
    // X5 web view (true) or the system web view.
    public static boolean x5Enabled = true;
    // The web view inside the pull-to-refresh frame instead of the plain one.
    public static boolean pullToRefresh = false;
    public static boolean longPressDisabled = false;
    // The start URL is not loaded when the page is set up.
    public static boolean startUrlDisabled = false;
}
