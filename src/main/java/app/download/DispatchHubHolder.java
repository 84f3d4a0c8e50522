/*
 * Holds the one DispatchHub, created when this class is first loaded.
 */
package app.download;

public final class DispatchHubHolder {
    public static final DispatchHub hub = new DispatchHub();
}
