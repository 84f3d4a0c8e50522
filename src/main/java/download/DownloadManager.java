package download;

import app.download.DownloadRequest;

/** The transfer the download bar shows; its cancel buttons stop it. */
public final class DownloadManager {
    public static DownloadRequest current;

    public static void start(DownloadRequest request) {
        current = request;
        request.start();
    }

    public static void cancel() {
        DownloadRequest request = current;
        if (request != null) {
            request.cancel();
        }
    }
}
