/*
 * Handles long presses on the browser web view: if storage permission is held and the pressed
 * element is an image or a linked image, it shows a single-choice menu and hands the choice to
 * LongClickChoiceListener with the hit-test result. decodeText Base64-decodes text, keeps the
 * piece after a separator and unescapes it.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.boot.BrowserActivity;
import app.browser.view.ScrollTouchWebView;
import app.handler.AppConfig;

import java.util.Calendar;
import java.util.Collections;

public final class ImageLongClickListener implements View.OnLongClickListener {

	public final Activity activity;
	public final ScrollTouchWebView webView;

	public ImageLongClickListener(Activity activity, ScrollTouchWebView webView) {
		this.activity = activity;
		this.webView = webView;
		getConstant();
	}

	public static String getConstant() {
		return "t9woifxrtu1mpxbvh68ghlmg8lg1cfsmmi86p29epd6haqw";
	}

	public static void traceNoop(String s, String s1) {

	}

	/**
	 * Invalid Base64 or a text without the separator returns the input unchanged; otherwise
	 * escaped quotes become quotes, \n sequences become newlines and \r sequences are removed.
	 */
	public static String decodeText(String encodingText) {
		String text;
		try {
			Thread.currentThread();
			byte[] decoded = Base64.decode(encodingText, 0);
			VelocityTracker.obtain();
			String decodedText = new String(decoded);
			getConstant();
			traceNoop("ca\u0113", "ca\u0113");
			String[] parts = decodedText.split("ca\u0113");
			Resources.getSystem();
			text = parts[1];
		} catch (Exception e) {
			getConstant();
			return encodingText;
		}
		Collections.emptySet();
		getConstant();
		Calendar.getInstance();
		getConstant();
		traceNoop("'", "'");
		text = text.replace("\\'", "'");
		getConstant();
		traceNoop("\\n", "\\n");
		getConstant();
		traceNoop("\n", "\n");
		text = text.replace("\\n", "\n");
		getConstant();
		Parcel.obtain();
		getConstant();
		traceNoop("", "");
		text = text.replace("\\r", "");
		Thread.yield();
		getConstant();
		return text;
	}

	@Override
	public final boolean onLongClick(View clickView) {
		// Returning false leaves the press unconsumed, so the web view's default handling runs.
		if (!((BrowserActivity) activity).checkStoragePermission()) {
			return false;
		}
		final WebView.HitTestResult result = webView.getHitTestResult();
		// Plain images and linked images are handled here; other targets are not consumed.
		if (result.getType() != WebView.HitTestResult.IMAGE_TYPE && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			return false;
		}
		// With the menu turned off the press is still consumed, so nothing else reacts to it.
		if (!AppConfig.longPressMenuEnabled) {
			return true;
		}
		AppUtil.requestRequiredPermissions(activity);
		String[] items = {activity.getString(2131492931), activity.getString(2131492935), activity.getString(2131492934), activity.getString(2131492909)};
		// Item 0 starts selected; the listener receives this instance and the hit result to act on
		// the chosen item.
		AlertDialog dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(items, 0, new LongClickChoiceListener(this, result)).create();
		dialog.setCancelable(true);
		dialog.setTitle(activity.getString(2131492933));
		dialog.show();
		return true;
	}
}
