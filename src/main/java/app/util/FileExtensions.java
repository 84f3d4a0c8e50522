/*
 * Guesses a file's extension from the content type its leading bytes suggest, not from its name.
 */
package app.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/** Finds a file's extension from its first bytes. */
public final class FileExtensions {
    public final Context context;

    public FileExtensions(Context context) {
        this.context = context;
    }

    // "bin" when the content is not recognised.
    public static String getExtension(File file) throws IOException {
        String type;
        // guessContentTypeFromStream needs mark and reset to peek at the header, and
        // BufferedInputStream supplies them. Try-with-resources closes the file even if reading
        // fails.
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            type = URLConnection.guessContentTypeFromStream(in);
        }
        if (type == null) {
            return "bin";
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        // Android's map gives the usual extension for the type, e.g. "image/png" gives "png". When
        // the map has none, the subtype after the slash is used instead.
        return extension != null ? extension : type.substring(type.indexOf('/') + 1);
    }
}
