/*
 * Hands finished files to TaskRunner mode 6 on the main thread, and maps a file name to a MIME
 * type for intents that open or share the file.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import app.dispatch.TaskRunner;

import java.io.File;
import java.util.Locale;

public final class FileCopier {
    // A finished file: TaskRunner 6 announces it and asks on the main thread whether to open it.
    public static void copy(Context context, File file) {
        // Posting to the main looper lets callers on worker threads use copy, because the
        // announcement and the "open it?" question then run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new TaskRunner(file, 6, context));
    }

    public static void openFile(Activity activity, File file) {
        copy(activity, file);
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }
}
