/*
 * Reacts to queued download messages by status, either passing a wrapped message back through
 * dispatch or updating the listener's host activity (a toast after a file copy, or a progress line
 * in its title view). dispatch adds a message to the queue and schedules this task once, either on
 * the hub's executor when worker threads exist or as message 1 on the hub's Handler. processQueue
 * later takes one message per call from the same queue. finishTask clears the request once
 * AppConfig reports a status as finished, after which dispatch drops new messages and processQueue
 * throws.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.widget.TextView;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.worker.TaskRunnable;
import app.dispatch.DownloadListenerImpl;
import app.web.ClickHandler;
import app.handler.AppConfig;
import app.dialog.AppUtil;
import app.message.TaskMessage;
import app.message.TaskMessageWrapper;
import app.files.FileUtils;
import app.util.FileCopier;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class DownloadTask {
    public DownloadStats stats;
    /**
     * Raw queue of TaskMessage objects: dispatch adds to it, processQueue polls one per call, and
     * finishTask only peeks at its head.
     */
    public LinkedBlockingQueue queue;
    /**
     * Null once finishTask has run for a finished status; every method here checks it before using
     * the listener.
     */
    public DownloadRequest request;

    /**
     * The queue must hold a message when this runs, because poll returns null on an empty queue
     * and getStatus would then throw.
     */
    public final void processQueue() {
        TaskMessage message = (TaskMessage) this.queue.poll();
        byte status = message.getStatus();
        DownloadRequest request = this.request;
        if (request == null) {
            // Read after the poll, so this counts only the messages still waiting.
            int length = this.queue.size();
            tag();
            logPair("ZmbEjcWrx5zEiVk4TzV4SVBIbG1URWcyTmhibHduZENCb1lXNWtiM1psY2lCMGFHVWdiV1Z6YzJGblpTd2dibThnYldGemRHVnlJSFJ2SUhKbFkyVnBkbVVnZEdocGN5QnRaWE56WVdkbEtITjBZWFIxYzF2SGxtVEVnOGVjeGF2RWd3PT3Fq8ecxInHlGbEjw==",
                    "ZmbEjcWrx5zEiVk4TzV4SVBIbG1URWcyTmhibHduZENCb1lXNWtiM1psY2lCMGFHVWdiV1Z6YzJGblpTd2dibThnYldGemRHVnlJSFJ2SUhKbFkyVnBkbVVnZEdocGN5QnRaWE56WVdkbEtITjBZWFIxYzF2SGxtVEVnOGVjeGF2RWd3PT3Fq8ecxInHlGbEjw==");
            String prefix = TextUtil.decodeBase64(decodeText("ZmbEjcWrx5zEiVk4TzV4SVBIbG1URWcyTmhibHduZENCb1lXNWtiM1psY2lCMGFHVWdiV1Z6YzJGblpTd2dibThnYldGemRHVnlJSFJ2SUhKbFkyVnBkbVVnZEdocGN5QnRaWE56WVdkbEtITjBZWFIxYzF2SGxtVEVnOGVjeGF2RWd3PT3Fq8ecxInHlGbEjw=="));
            StringBuilder builder = new StringBuilder(prefix).append(status);
            tag();
            System.currentTimeMillis();
            builder.append(TextUtil.decodeBase64(decodeText("w7zHlMSPxavHnMSJeDV6SGxzU0Z4NVpreElOZEtTQnphWHBsVzhlV1pNU0R4NVREdWNTRsWrx5zEie6fiGXEkQ==")))
                    .append(length);
            tag();
            logPair("]", "]");
            String formatted = builder.append("]").toString();
            throw new IllegalArgumentException(formatted);
        } else {
            DownloadListenerImpl listener = request.listener;
            // Runs before the callbacks, so a finishing status has already cleared this.request;
            // the local request keeps the reference the code below needs.
            finishTask(status);
            if (listener != null) {
                // Status 4 carries another message, which goes back through dispatch; if
                // finishTask has just cleared the request, dispatch drops it.
                if (status == 4) {
                    try {
                        TaskMessage inner = ((TaskMessageWrapper) message).inner;
                        stats.update();
                        dispatch(inner);
                    } catch (Throwable error) {
                        // Any Throwable from the cast, the stats update or the dispatch is turned
                        // into a message by the request's factory and dispatched in place of the
                        // inner one.
                        TaskMessage result = request.messageFactory.fromError(error);
                        stats.update();
                        dispatch(result);
                    }
                } else {
                    // The listener's target must be a ClickHandler, otherwise this cast throws for
                    // every status except 4.
                    ClickHandler clickHandler = (ClickHandler) listener.target;
                    switch (status) {
                        case -3:
                            // Posts TaskRunnable code 7 for the listener to the UI thread, then
                            // copies the finished file and shows a toast naming it.
                            clickHandler.host.runOnUiThread(new TaskRunnable(7, listener));
                            BrowserActivity context = clickHandler.host;
                            BrowserActivity owner = context.self;
                            String path = request.path;
                            boolean isDirectory = request.isDirectory;
                            String fileName = request.fileName;
                            String shownPath = null;
                            // A directory path needs the file name appended; without one there is no path
                            if (path != null) {
                                // For example path "/dl", isDirectory true and fileName "a.zip"
                                // give joinPath("/dl", "a.zip"); a path that is not a directory is
                                // used unchanged.
                                if (isDirectory) {
                                    if (fileName != null) {
                                        path = FileUtils.joinPath(path, fileName);
                                    } else {
                                        path = null;
                                    }
                                }
                            } else {
                                path = null;
                            }
                            if (path != null) {
                                FileCopier.copy(owner, new File(path));
                            }
                            // String resource used as a one-argument format template; when no path
                            // resolves, String.format writes "null" into it.
                            String template = context.getString(2131492918);
                            String path2 = request.path;
                            boolean isDirectory2 = request.isDirectory;
                            String fileName2 = request.fileName;
                            // Repeats the rule above with the same request fields, so shownPath
                            // ends up equal to the path the copy used.
                            if (path2 != null) {
                                if (isDirectory2) {
                                    if (fileName2 != null) {
                                        shownPath = FileUtils.joinPath(path2, fileName2);
                                    }
                                } else {
                                    shownPath = path2;
                                }
                            }
                            AppUtil.showToast(context, String.format(template, shownPath));
                            break;
                        case -2:
                            message.getSoFar();
                            message.getTotal();
                            break;
                        case -1:
                            message.getError();
                            break;
                        case 0:
                        case 4:
                        default:
                            break;
                        case 1:
                            message.getSoFar();
                            message.getTotal();
                            break;
                        case 2:
                            message.getFlags();
                            message.getTag();
                            message.getTotal();
                            break;
                        case 3:
                            int completedSize = message.getSoFar();
                            DownloadStats stats = request.stats;
                            // Clamps the long total to Integer.MAX_VALUE so it can go through the
                            // int formatting and division; a total of 3,000,000,000 becomes
                            // 2147483647.
                            int totalSize = stats.total <= 2147483647L ? (int) stats.total : 2147483647;
                            String soFarText = AppUtil.formatFileSize(completedSize);
                            tag();
                            logPair("/", "/");
                            String progress = soFarText + "/" + AppUtil.formatFileSize(totalSize);
                            String percentText;
                            // A zero or negative total would divide by zero, so a fixed decoded
                            // text is shown in place of a percentage.
                            if (totalSize > 0) {
                                tag();
                                Runtime.getRuntime();
                                String pattern = TextUtil.decodeBase64(decodeText("ZceWxInFq8ecxIl4NWp1bjRqRWs4ZVdaTVNESXk0d01NZVdaTVNEeDV4bHhKTT3Fq8ecxIlmZsSL"));
                                // Multiplies in long so the product cannot overflow int; 1,500,000
                                // of 3,000,000 gives 150,000,000 / 3,000,000 = 50, and integer
                                // division truncates, so 999 of 1000 gives 99.
                                String percent = new DecimalFormat(pattern).format(completedSize * 100L / totalSize);
                                tag();
                                percentText = percent + "%";
                            } else {
                                tag();
                                SystemClock.elapsedRealtime();
                                percentText = TextUtil.decodeBase64(decodeText("Zu6fiMSLxavHnMSJeDVSbHhKWEhsbVRFZ3pBdU1EQWx4NVpreElOaXhhdkVnUT09xavHnMSJx5zFq8SN"));
                            }
                            // Title shows the file name on its first line, then a resource
                            // template filled with done/total, the percent and the speed converted
                            // from KB to bytes per second.
                            TextView view = clickHandler.host.titleView;
                            String name = request.fileName;
                            tag();
                            logPair("\n", "\n");
                            view.setText(name + "\n" + String.format(clickHandler.host.getString(2131492927), progress, percentText,
                                    AppUtil.formatFileSize(stats.speed.kbPerSecond * 1024L)));
                            break;
                        case 5:
                            message.getError();
                            message.getRetryCount();
                            message.getSoFar();
                            break;
                    }
                }
            }
            tag();
        }
    }

    /**
     * Does nothing for statuses AppConfig does not count as finished; for finished ones it warns
     * with this task, the head message's id, the queue size and the head's status if messages
     * remain, then clears the request.
     */
    public final void finishTask(int status) {
        if (AppConfig.isFinished(status)) {
            if (!this.queue.isEmpty()) {
                TaskMessage message = (TaskMessage) this.queue.peek();
                Object[] args = {this, message.id, this.queue.size(), message.getStatus()};
                tag();
                logPair("Y8eWxJHFq8ecxIl4NVJreElmSGxtVEVnM1JvWlNCdFpYTnpaVzVuWlhKYkpYTmRLSGRwZEdnZ2FXUmJKV1JkS1NCb1lYTWdZV3h5WldGa2VTQmhZMk52YlhCc2FYTm9aV1FnWVd4c0lHaHBjeUJxYjJJc0lHSjFkQ0IwYUdWeVpTQnpkR2xzYkNCaGNtVWdjMjl0WlNCdFpYTnpZV2RsY3lCcGJpQndZWEpqWld3Z2NYVmxkV1ZiSldSZElIRjFaWFZsTFhSdmNDMXpkR0YwZFhOYkpXUmR4NVpreElObHhhdkVodz09xavHnMSJZMecxJM=",
                        "Y8eWxJHFq8ecxIl4NVJreElmSGxtVEVnM1JvWlNCdFpYTnpaVzVuWlhKYkpYTmRLSGRwZEdnZ2FXUmJKV1JkS1NCb1lYTWdZV3h5WldGa2VTQmhZMk52YlhCc2FYTm9aV1FnWVd4c0lHaHBjeUJxYjJJc0lHSjFkQ0IwYUdWeVpTQnpkR2xzYkNCaGNtVWdjMjl0WlNCdFpYTnpZV2RsY3lCcGJpQndZWEpqWld3Z2NYVmxkV1ZiSldSZElIRjFaWFZsTFhSdmNDMXpkR0YwZFhOYkpXUmR4NVpreElObHhhdkVodz09xavHnMSJZMecxJM=");
                AppConfig.warn(this,
                        TextUtil.decodeBase64(decodeText(
                                "Y8eWxJHFq8ecxIl4NVJreElmSGxtVEVnM1JvWlNCdFpYTnpaVzVuWlhKYkpYTmRLSGRwZEdnZ2FXUmJKV1JkS1NCb1lYTWdZV3h5WldGa2VTQmhZMk52YlhCc2FYTm9aV1FnWVd4c0lHaHBjeUJxYjJJc0lHSjFkQ0IwYUdWeVpTQnpkR2xzYkNCaGNtVWdjMjl0WlNCdFpYTnpZV2RsY3lCcGJpQndZWEpqWld3Z2NYVmxkV1ZiSldSZElIRjFaWFZsTFhSdmNDMXpkR0YwZFhOYkpXUmR4NVpreElObHhhdkVodz09xavHnMSJZMecxJM=")),
                        args);
            }

            // Cleared even when messages remain queued, so those are left to processQueue, which
            // throws without a request.
            this.request = null;
        }
        tag();
    }

    /**
     * Drops the message when no request is attached; with a request but no listener, nothing is
     * queued and only finishTask applies the status.
     */
    public final void dispatch(TaskMessage message) {
        if (this.request == null) {
            tag();
            return;
        }

        if (this.request.listener == null) {
            finishTask(message.getStatus());
        } else {
            this.queue.offer(message);
            DispatchHub dispatchHub = DispatchHubHolder.hub;

            // A task already enqueued at the hub is not scheduled again, so several messages
            // offered in a row share one scheduling.
            if (!DispatchHub.isEnqueued(this)) {
                // Without worker threads, tasks held in pending are sent to the handler first so
                // they go out ahead of this one; the emptiness check is repeated under the lock
                // because pending may change between the two checks.
                if (DispatchHub.threadCount <= 0 && !dispatchHub.pending.isEmpty()) {
                    synchronized (dispatchHub.lock) {
                        if (!dispatchHub.pending.isEmpty()) {
                            for (DownloadTask task : (LinkedBlockingQueue<DownloadTask>) dispatchHub.pending) {
                                Handler handler = dispatchHub.handler;
                                handler.sendMessage(handler.obtainMessage(1, task));
                            }
                        }

                        // Cleared inside the lock right after sending, so no pending task is sent
                        // twice.
                        dispatchHub.pending.clear();
                    }
                }

                // Positive thread count uses the executor; otherwise the task goes as message
                // what=1 with this as obj to the hub's Handler.
                if (DispatchHub.threadCount > 0) {
                    dispatchHub.execute(this);
                } else {
                    Handler handler = dispatchHub.handler;
                    Message msg = handler.obtainMessage(1, this);
                    handler.sendMessage(msg);
                }
            }
        }
        tag();
    }

    @Override
    public final String toString() {
        // Uses -1 with no request, giving text such as "-1:" followed by Object.toString().
        int id = this.request == null ? -1 : this.request.getId();
        String text = super.toString();
        tag();
        System.nanoTime();
        String result = id + ":" + text;
        tag();
        return result;
    }

    public static void logPair(String first, String second) {
    }

    // Base64-decodes the input and takes the part after the first separator, then unescapes it
    public static String decodeText(String encoded) {
        String part;
        try {
            SystemClock.elapsedRealtime();
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch turns into returning the input unchanged.
            byte[] bytes = Base64.decode(encoded, 0);
            Executors.defaultThreadFactory();
            String decoded = new String(bytes);
            tag();
            logPair("ūǜĉ", "ūǜĉ");
            String[] parts = decoded.split("ūǜĉ");
            Runtime.getRuntime();
            // Text without the separator leaves a single part, so index 1 throws and the original
            // string is returned.
            part = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        Thread.yield();
        tag();
        logPair("\\'", "\\'");
        tag();
        logPair("'", "'");
        // Unescapes \' first, then turns literal \n into newlines; the order matters for text such
        // as \\n.
        String unescaped = part.replace("\\'", "'");
        Executors.defaultThreadFactory();
        tag();
        Calendar.getInstance();
        tag();
        logPair("\n", "\n");
        String withNewlines = unescaped.replace("\\n", "\n");
        Looper.getMainLooper();
        tag();
        VelocityTracker.obtain();
        tag();
        logPair("", "");
        // Literal \r sequences are removed rather than turned into carriage returns.
        String cleaned = withNewlines.replace("\\r", "");
        Calendar.getInstance();
        tag();
        return cleaned;
    }

    public static String tag() {
        return "cu0rra2860msmv9uanvfgtwbo1sgybzhlce";
    }
}
