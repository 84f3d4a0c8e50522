/*
 * Connects a WebView's page events to the given WebViewController and its activity. Page alerts
 * and confirms become ConfirmDialog prompts answered through DialogResultListener. Load progress
 * hides the progress bar and reveals the WebView, and the page title goes to the activity's URL
 * bar. Fullscreen video is shown by moving the page's custom view into the window's decor view,
 * and hidden by removing it and restoring orientation and fullscreen state. onHideCustomView
 * depends on the customView and customViewCallback that onShowCustomView stored, so a show must
 * come first.
 */
package app.browser;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.boot.App;
import app.boot.BrowserActivity;
import app.dialog.AnalyticsEvent;
import app.dispatch.Analytics;
import app.dispatch.TaskRunner;
import app.handler.AppConfig;
import app.web.ConfirmDialog;
import app.web.CountdownAction;

import java.util.ArrayList;
import java.util.Locale;

public final class BrowserChromeClient extends WebChromeClient {
	/**
	 * Shared controller whose customView, customViewCallback, fullscreenView and progress fields
	 * this client reads and writes across callbacks.
	 */
	public final WebViewController host;

	public BrowserChromeClient(WebViewController host) {
		super();
		this.host = host;
		new ArrayList<>();
		tag();
	}
	public static String tag() { return "e3q2x9bt5h"; }

	public static void trace(String key, String value) {}

	// Base64-decodes the token, keeps the part after the delimiter and unescapes it;
	// returns the token unchanged when that fails.
	public static String decodeField(String encoded) {
		String layer;
		try {
			String decoded = new String(Base64.decode(encoded, 0));
			tag();
			trace("\u016b\u01d6\u0111", "\u016b\u01d6\u0111");
			// A token without the delimiter splits into one element, so parts[1] throws and the
			// catch hands back the input unchanged.
			String[] parts = decoded.split("\u016b\u01d6\u0111");
			System.currentTimeMillis();
			layer = parts[1];
		} catch (Exception e) {
			tag();
			return encoded;
		}
		System.nanoTime();
		tag();
		SystemClock.elapsedRealtime();
		tag();
		System.nanoTime();
		// Unescapes in this order: a backslash-quote becomes a quote, a two-character backslash-n
		// becomes a newline, and backslash-r sequences are dropped.
		layer = layer.replace("\\'", "'");
		tag();
		trace("\\n", "\\n");
		tag();
		trace("\n", "\n");
		layer = layer.replace("\\n", "\n");
		tag();
		Locale.getDefault();
		tag();
		trace("", "");
		layer = layer.replace("\\r", "");
		ViewConfiguration.getPressedStateDuration();
		tag();
		return layer;
	}

	@Override
	public final View getVideoLoadingProgressView() {
		// Inflates the loading view once and caches it on the controller, so later calls return
		// the same View.
		if (this.host.fullscreenView == null) {
			this.host.fullscreenView =
				LayoutInflater.from(this.host.activity).inflate(2131427371, null);
		}
		View progressView = this.host.fullscreenView;
		tag();
		return progressView;
	}

	@Override
	public final void onHideCustomView() {
		if (!AppConfig.videoDisabled) {
			WebViewController controller = this.host;
			// Nothing to take down when no custom view is stored, such as a second hide after the
			// field was cleared.
			if (controller.customView == null) {
				tag();
				return;
			}
			String orientation = AppConfig.orientationSetting;
			tag();
			System.nanoTime();
			// In ActivityInfo, 0 is SCREEN_ORIENTATION_LANDSCAPE and 1 is
			// SCREEN_ORIENTATION_PORTRAIT, so landscape is requested only when the setting equals
			// the decoded token.
			int requestedOrientation = !orientation.equals(decodeField("YWXEkcWrx5bEkWZhbHNlxavHlsSRw7rHlsST")) ? 1 : 0;
			Activity activity = controller.activity;
			activity.setRequestedOrientation(requestedOrientation);
			// 8 is View.GONE. The view is hidden, detached from the decor view and cleared before
			// WebView is told it is gone.
			controller.customView.setVisibility(8);
			((ViewGroup) activity.getWindow().getDecorView()).removeView(controller.customView);
			controller.customView = null;
			controller.customViewCallback.onCustomViewHidden();
			controller.webView.setVisibility(0);
			// Restores the configured fullscreen state, which onShowCustomView forced on.
			if (activity instanceof BrowserActivity) {
				((BrowserActivity) activity).setFullscreen(AppConfig.fullscreen);
			}
		}

		tag();
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// If building or showing the dialog fails, the JsResult is cancelled so the page's alert
		// call gets an answer.
		try {
			ConfirmDialog dialog = new ConfirmDialog(this.host.activity);
			dialog.title = this.host.activity.getString(2131492921);
			dialog.message = message;
			String label = this.host.activity.getString(2131492911);
			// The codes tell DialogResultListener which button was pressed: 1 and 0 for the alert
			// buttons, 3 and 2 for the confirm buttons.
			DialogResultListener listener = new DialogResultListener(result, 1);
			dialog.positiveText = label;
			dialog.positiveListener = listener;
			label = this.host.activity.getString(2131492909);
			listener = new DialogResultListener(result, 0);
			dialog.negativeText = label;
			dialog.negativeListener = listener;
			dialog.show();
		}
		catch(Exception e) {
			result.cancel();
		}

		// Returning true tells WebView this client handles the dialog and will complete result.
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		ConfirmDialog dialog = new ConfirmDialog(this.host.activity);
		dialog.title = this.host.activity.getString(2131492922);
		dialog.message = message;
		String label = this.host.activity.getString(2131492911);
		DialogResultListener listener = new DialogResultListener(result, 3);
		dialog.positiveText = label;
		dialog.positiveListener = listener;
		label = this.host.activity.getString(2131492909);
		listener = new DialogResultListener(result, 2);
		dialog.negativeText = label;
		dialog.negativeListener = listener;
		dialog.show();
		return true;
	}

	@Override
	public final void onPermissionRequest(PermissionRequest request) {
		// Hands the request to the UI thread through TaskRunner with code 4. This method neither
		// grants nor denies it.
		this.host.activity.runOnUiThread(new TaskRunner(this, 4, request));
		tag();
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		WebViewController controller = this.host;
		int current = controller.currentProgress;
		// Example: if the bar already stands at 96 and progress reaches 40, animateProgress is
		// called with 96, 100, 100.
		if(current >= 95 && progress >= 40) {
			controller.animateProgress(current, 100, 100);
		}

		// The bar hides at 40 but the WebView is revealed only at 60. Between 40 and 59, a WebView
		// hidden earlier stays hidden with no bar shown.
		if(progress >= 40 && controller.progressBar.getVisibility() == 0) {
			controller.progressBar.setVisibility(8);
		}

		if(progress >= 60 && controller.webView.getVisibility() != 0) {
			controller.webView.setVisibility(0);
		}

		super.onProgressChanged(view, progress);
		tag();
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		WebViewController controller = this.host;
		// With no hostActivity the title is dropped.
		if(controller.hostActivity != null) {
			controller.hostActivity.setUrlBarText(title);
		}

		tag();
	}

	@Override
	public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		AnalyticsEvent event = new AnalyticsEvent(332341);
		Analytics.getInstance().post(event);
		String orientation = AppConfig.orientationSetting;
		tag();
		trace("7p+IYcSTxavHlsSRdHJ1ZcWrx5bEkceYY8SV", "7p+IYcSTxavHlsSRdHJ1ZcWrx5bEkceYY8SV");
		// Static flags on App are set before the disabled check, so they change even when video is
		// disabled.
		App.portraitVideo = decodeField("7p+IYcSTxavHlsSRdHJ1ZcWrx5bEkceYY8SV").equals(orientation);
		App.initialized = true;
		WebViewController controller = this.host;
		Activity activity = controller.activity;
		// Fullscreen is forced on in every case, including when video is disabled.
		if(activity instanceof BrowserActivity) {
			((BrowserActivity) activity).setFullscreen(true);
		}

		if(AppConfig.videoDisabled) {
			callback.onCustomViewHidden();
		}
		else {
			controller.webView.setVisibility(8);
			// A second show while one is active is refused. The new callback is told hidden, the
			// existing view stays, and no popup is shown.
			if(controller.customView != null) {
				callback.onCustomViewHidden();
				super.onShowCustomView(view, callback);
				tag();
				return;
			}

			// addView throws IllegalStateException for a view that already has a parent, so it is
			// detached first.
			if(view.getParent() != null) {
				((ViewGroup)view.getParent()).removeView(view);
			}

			// -1 is MATCH_PARENT in both dimensions, so the video covers the whole window.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
			controller.customView = view;
			((ViewGroup)activity.getWindow().getDecorView()).addView(controller.customView, params);
			controller.customViewCallback = callback;
		}

		// The cast has no instanceof check, so this flag needs host.activity to be a
		// BrowserActivity. It runs even when video is disabled.
		if(AppConfig.popupOnFullscreen) {
			BrowserActivity browserActivity = (BrowserActivity) activity;
			PopupWindow popup = browserActivity.menuPopup;
			popup.showAsDropDown(browserActivity.findViewById(2131230880));
			new CountdownAction(popup).start();
		}

		super.onShowCustomView(view, callback);
		tag();
	}

	@Override
	public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, WebChromeClient.FileChooserParams params) {
		// The callback is parked on the activity, which must answer it later. Returning true tells
		// WebView the chooser is handled.
		BrowserActivity browserActivity = (BrowserActivity)this.host.activity;
		browserActivity.webFileCallback = filePathCallback;
		browserActivity.showOptionsDialog();
		return true;
	}
}
