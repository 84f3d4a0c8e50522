package dialog;

import java.util.Hashtable;

// Values the dialogs store for the running app (e.g. the agreement taken on the start screen).
public final class DialogCache {
    public static final Hashtable<String, String> cache = new Hashtable<>();
}
