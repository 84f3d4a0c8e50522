package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/** Runs the transfers on its pool and hands each queued status to processQueue. */
public final class DispatchHub implements Handler.Callback {
    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    // processQueue sets views, so it runs on the main thread's handler, never on worker threads.
    public static final int threadCount = 0;

    public final Object lock = new Object();
    public final LinkedBlockingQueue pending = new LinkedBlockingQueue();
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    public static boolean isEnqueued(DownloadTask task) {
        return DispatchHubHolder.hub.pending.contains(task);
    }

    public final void execute(final DownloadTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.processQueue();
            }
        });
    }

    @Override
    public final boolean handleMessage(Message message) {
        ((DownloadTask) message.obj).processQueue();
        return true;
    }
}
