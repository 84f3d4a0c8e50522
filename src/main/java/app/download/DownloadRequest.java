/*
 * Each request takes an id from a shared counter, builds its own DownloadStats and DownloadTask,
 * and runs once start puts it on the shared pool. run copies the response body to a file and
 * dispatches statuses: 1 started, 2 connected with length and ETag, 3 progress, then -3 completed
 * or -2 cancelled. A failure at any point sends -1 from DownloadStats.fromError instead. cancel
 * only sets a flag that the copy loop checks after each read.
 */
package app.download;

import app.dispatch.DownloadListenerImpl;
import app.files.FileUtils;
import app.message.TaskMessage;
import app.message.TaskMessageWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One transfer over HttpURLConnection on DispatchHub.executor. Its statuses go through
 * DownloadTask.dispatch to processQueue on the main thread.
 */
public final class DownloadRequest implements Runnable {
    /**
     * incrementAndGet on a counter starting at 0, so the first id is 1 and ids are unique across
     * threads.
     */
    public static final AtomicInteger lastId = new AtomicInteger();
    // Progress is reported at most this often.
    public static final long PROGRESS_NANOS = 200000000L;

    public final int id;
    public final String url;
    public final String path;
    // path is a directory and fileName the name in it.
    public final boolean isDirectory;
    public final String fileName;
    public final DownloadListenerImpl listener;
    public final DownloadStats stats;
    public final DownloadStats messageFactory;
    public final DownloadTask task;
    /**
     * Written by the thread that calls cancel and read by the pool thread in the copy loop;
     * volatile makes that write visible there.
     */
    public volatile boolean cancelled;

    public DownloadRequest(String url, String path, String fileName, DownloadListenerImpl listener) {
        this.id = lastId.incrementAndGet();
        this.url = url;
        this.path = path;
        // With a fileName the target is path/fileName; without one, path itself is the file.
        this.isDirectory = fileName != null;
        this.fileName = fileName;
        this.listener = listener;
        this.stats = new DownloadStats(id);
        this.messageFactory = stats;
        this.task = new DownloadTask();
        task.request = this;
        task.stats = stats;
        task.queue = new LinkedBlockingQueue();
    }

    public final int getId() {
        return id;
    }

    public final void start() {
        DispatchHub.executor.execute(this);
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void run() {
        stats.startNanos = System.nanoTime();
        // Sent before connecting, so the listener hears of the start even when the connection then
        // fails.
        task.dispatch(new TaskMessage(id, 1, 0, 0, null));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            // Any code but 200 becomes an IOException caught below, for example 404 gives a -1
            // status whose error reads "404 Not Found".
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(code + " " + connection.getResponseMessage());
            }
            // -1 when the server sends no length.
            stats.total = connection.getContentLengthLong();
            TaskMessage connected = new TaskMessage(id, 2, 0, stats.total, null);
            connected.tag = connection.getHeaderField("ETag");
            task.dispatch(connected);
            File file = new File(isDirectory ? FileUtils.joinPath(path, fileName) : path);
            // Creates missing parent folders; a false return when they already exist is ignored.
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long reported = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked after a read, so the chunk just read is dropped and not written.
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    stats.soFar += n;
                    long now = System.nanoTime();
                    // The first chunk is always reported, since reported starts at 0; later ones
                    // only once 0.2 s have passed, so reads at 0.05 s and 0.1 s after a report are
                    // skipped.
                    if (reported == 0 || now - reported >= PROGRESS_NANOS) {
                        reported = now;
                        stats.update();
                        task.dispatch(new TaskMessage(id, 3, (int) stats.soFar, stats.total, null));
                    }
                }
            } finally {
                // Both streams close even when a write throws; the exception still reaches the
                // catch below.
                out.close();
                in.close();
            }
            // The partial file is deleted before -2 is sent.
            if (cancelled) {
                file.delete();
                task.dispatch(new TaskMessage(id, -2, (int) stats.soFar, stats.total, null));
                return;
            }
            // A last update and progress status, so bytes skipped by the 0.2 s limit are shown
            // before -3.
            stats.update();
            task.dispatch(new TaskMessage(id, 3, (int) stats.soFar, stats.total, null));
            task.dispatch(new TaskMessageWrapper(new TaskMessage(id, -3, (int) stats.soFar, stats.total, null)));
        } catch (Throwable error) {
            task.dispatch(messageFactory.fromError(error));
        } finally {
            // Runs on every path, including cancel and error.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
