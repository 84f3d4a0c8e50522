/*
 * Carries out an image long-press menu item in two hops. A background run saves the image to a
 * file, then posts a new instance, with the file path as url and mode 1, to the UI thread, where
 * the chosen item is applied. Failures in either hop end in a toast.
 */
package dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.dialog.AppUtil;
import app.files.FileUtils;
import app.handler.AppConfig;
import app.util.FileCopier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An item of the image long-press menu. Mode 0 (on its own thread) fetches the image at url, a web
 * or data address, into the app's picture folder and posts mode 1 with the file's path, which on
 * the UI thread does what the item means: 0 save (says where), 1 open, 2 share.
 */
public final class ImageDownloadRunnable implements Runnable {
    public final String url;
    public final Activity activity;
    public final int item;
    public final int mode;

    public ImageDownloadRunnable(String url, Activity activity, int item, int mode) {
        this.url = url;
        this.activity = activity;
        this.item = item;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                try {
                    File directory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    directory.mkdirs();
                    File file;
                    if (url.startsWith("data:")) {
                        // For "data:image/png;base64,..." the type is "image/png", the text
                        // between "data:" and the first semicolon, giving "<millis>.png". Without
                        // a semicolon, substring throws and the error toast appears.
                        String type = url.substring(5, url.indexOf(';'));
                        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                        file = new File(directory, System.currentTimeMillis() + "."
                                + (extension != null ? extension : type.substring(type.indexOf('/') + 1)));
                        // Only the payload after the first comma goes to AppConfig.saveDataUrl.
                        AppConfig.saveDataUrl(url.substring(url.indexOf(',') + 1), file.getPath());
                    } else {
                        // The file is named from the URL, so saving the same name again overwrites
                        // the earlier file.
                        file = new File(directory, FileUtils.nameOf(url));
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            // Copies in 8 KB chunks until read returns -1. The streams close and
                            // the connection drops even if the copy fails.
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            connection.disconnect();
                        }
                    }
                    // The url field of the new instance now holds the local path.
                    activity.runOnUiThread(new ImageDownloadRunnable(file.getPath(), activity, item, 1));
                } catch (Exception e) {
                    // Any fetch or write failure shows as a long toast, and no mode 1 step
                    // follows.
                    AppUtil.showLongToast(activity, e.toString());
                }
                break;
            }
            default: {
                File file = new File(url);
                switch (item) {
                    case 0:
                        AppUtil.showToast(activity, String.format(activity.getString(2131492918), file));
                        break;
                    case 1:
                        // FileCopier posts TaskRunner mode 6, which asks whether to open the file.
                        FileCopier.openFile(activity, file);
                        break;
                    default:
                        try {
                            // The authority comes from the manifest entry for this app's
                            // FileProvider. The content URI goes out through a chooser with read
                            // permission granted, and any lookup failure ends in a toast.
                            String authority = activity.getPackageManager()
                                    .getProviderInfo(new ComponentName(activity, FileProvider.class), 0).authority;
                            Uri uri = FileProvider.getUriForFile(activity, authority, file);
                            Intent send = new Intent(Intent.ACTION_SEND)
                                    .setType(FileCopier.getMimeType(file))
                                    .putExtra(Intent.EXTRA_STREAM, uri)
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(Intent.createChooser(send, activity.getString(2131492934)));
                        } catch (Exception e) {
                            AppUtil.showToast(activity, e.toString());
                        }
                        break;
                }
                break;
            }
        }
    }
}
