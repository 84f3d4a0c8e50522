package app.dispatch;

import android.webkit.PermissionRequest;

import com.tencent.smtt.sdk.DownloadListener;

import app.dialog.AppUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Mode 17: the X5 view's download listener (target: the activity). 18/19: the answer to a page's
 * permission request (target: the system / X5 PermissionRequest). 20: the listener of a transfer
 * (target: the ClickHandler that started it). 23: AppUtil's background helper.
 */
public final class DownloadListenerImpl implements DownloadListener {
    public final int mode;
    public final Object target;
    public final ExecutorService executor;

    public DownloadListenerImpl(int mode) {
        this(mode, null);
    }

    public DownloadListenerImpl(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.executor = mode == 23 ? Executors.newSingleThreadExecutor() : null;
    }

    // Only the URL is passed on, to TaskRunner mode 2 on the helper's thread.
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        AppUtil.getHelper().post(new TaskRunner(this, 2, url));
    }

    // The page's request is granted only when the app holds the permission; else it is denied.
    public final void onResult(boolean granted) {
        if (mode == 18) {
            PermissionRequest request = (PermissionRequest) target;
            if (granted) request.grant(request.getResources()); else request.deny();
        } else {
            com.tencent.smtt.export.external.interfaces.PermissionRequest request =
                    (com.tencent.smtt.export.external.interfaces.PermissionRequest) target;
            if (granted) request.grant(request.getResources()); else request.deny();
        }
    }

    public final void post(Runnable task) {
        executor.execute(task);
    }

    public final Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
