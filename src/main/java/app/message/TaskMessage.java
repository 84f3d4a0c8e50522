package app.message;

/**
 * One status report of a transfer, queued by app.download.DownloadTask.dispatch and read by its
 * processQueue: 1 pending, 2 connected, 3 progress, 4 a wrapped message, -1 error, -2 cancelled,
 * -3 completed.
 */
public class TaskMessage {
    public final int id;
    public final byte status;
    public final int soFar;
    public final long total;
    public final Throwable error;
    // The server's ETag, on a connected message.
    public String tag;
    public int flags;
    public int retryCount;

    public TaskMessage(int id, int status, int soFar, long total, Throwable error) {
        this.id = id;
        this.status = (byte) status;
        this.soFar = soFar;
        this.total = total;
        this.error = error;
    }

    public final byte getStatus() {
        return status;
    }

    public final int getSoFar() {
        return soFar;
    }

    public final long getTotal() {
        return total;
    }

    public final Throwable getError() {
        return error;
    }

    public final String getTag() {
        return tag;
    }

    public final int getFlags() {
        return flags;
    }

    public final int getRetryCount() {
        return retryCount;
    }
}
