package app.download;

import app.message.TaskMessage;

/** Byte counts and speed of one transfer; also makes its error message. */
public final class DownloadStats {
    public static final class Speed {
        public long kbPerSecond;
    }

    public final int id;
    public final Speed speed = new Speed();
    // Bytes already on disk when the transfer started (it always starts from 0).
    public long offset;
    // Content length from the server, -1 when it sent none.
    public long total;
    public long soFar;
    public long startNanos;

    public DownloadStats(int id) {
        this.id = id;
    }

    public final void update() {
        long elapsedMillis = (System.nanoTime() - startNanos) / 1000000L;
        if (elapsedMillis > 0) {
            speed.kbPerSecond = (soFar - offset) * 1000L / 1024L / elapsedMillis;
        }
    }

    public final TaskMessage fromError(Throwable error) {
        return new TaskMessage(id, -1, (int) soFar, total, error);
    }
}
