/*
 * Handles two kinds of click in the browser. Mode 0 starts downloading a URL into the app's
 * external downloads folder and updates the download bar. Any other mode copies the activation
 * dialog's device id to the clipboard.
 */
package app.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import app.boot.BrowserActivity;
import app.dialog.AppUtil;
import app.dispatch.DownloadListenerImpl;
import app.download.DownloadRequest;
import app.files.FileUtils;
import download.DownloadManager;

/**
 * Mode 0: the download bar's start button; target is the URL, saved under the app's download
 * folder. Mode 1: the device id field of the activation dialog (target); a click copies the id.
 */
public final class ClickHandler implements View.OnClickListener {
    public final BrowserActivity host;
    public final Object target;
    public final int mode;

    public ClickHandler(BrowserActivity host, Object target, int mode) {
        this.host = host;
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                String url = (String) target;
                String fileName = FileUtils.nameOf(url);
                String directory = host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
                // The start button is disabled and the other button enabled while the transfer
                // runs, so the same download cannot be started twice.
                host.primaryButton.setEnabled(false);
                host.secondaryButton.setEnabled(true);
                host.titleView.setText(fileName);
                // DownloadManager keeps this request as current so its cancel buttons can stop it.
                // Progress reports go to a listener that holds this handler.
                DownloadManager.start(new DownloadRequest(url, directory, fileName, new DownloadListenerImpl(20, this)));
                break;
            }
            default: {
                String deviceId = ((TextView) target).getText().toString();
                ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
                // The id serves as both the clip's label and its text, and the toast echoes it
                // back.
                clipboard.setPrimaryClip(ClipData.newPlainText(deviceId, deviceId));
                AppUtil.showToast(host, deviceId);
                break;
            }
        }
    }
}
