package app.files;

import android.net.Uri;

import java.io.File;

public final class FileUtils {

    public static String joinPath(String directory, String fileName) {
        return new File(directory, fileName).getPath();
    }

    // The last segment of the URL's path, or the URL's hash when the path ends in "/".
    public static String nameOf(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name != null && !name.isEmpty() ? name : Integer.toHexString(url.hashCode());
    }
}
