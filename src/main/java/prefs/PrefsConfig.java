package prefs;

import android.content.Context;

/** Mode of the activity preferences that hold the activation values. */
public final class PrefsConfig {

    public static final int mode = Context.MODE_PRIVATE;
}
