/*
 * Handles a long press on a web view and offers a menu when the press lands on an image. The
 * activity must report storage permission, and the hit-test result must be a plain image or an
 * image inside a link. A four-item single-choice dialog is then shown, and its click handler gets
 * this listener, action 3 and the hit-test result. Returning true consumes the press, while false
 * leaves it to the web view's own handling. The activity is cast to BrowserActivity without a
 * check, so it must be one.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.boot.BrowserActivity;
import app.browser.view.SystemTouchWebView;
import app.browser.DialogClickListener;
import app.handler.AppConfig;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class ImageLongClickListener2 implements View.OnLongClickListener {

    public final Activity activity;
    public final SystemTouchWebView webView;

	public static String marker(){return "vy6zh4gc3yip5bwaislbc5aw3r30o";}
	/**
	 * Same decoding pattern as elsewhere: Base64, then the element at index 1 after splitting on a
	 * fixed separator, then unescaping. Any exception returns the input unchanged.
	 */
	public static String decodeText(String e){String result=e;try{Calendar.getInstance();byte[] data=Base64.decode(e,Base64.DEFAULT);ViewConfiguration.getLongPressTimeout();String decoded=new String(data);marker();ignore("\u00f9\u01da\u0113","\u00f9\u01da\u0113");String[] parts=decoded.split("\u00f9\u01da\u0113");Runtime.getRuntime();result=parts[1];}catch(Exception ignored){marker();return e;}TimeUnit.values();marker();ignore("\\'", "\\'");marker();ignore("'", "'");result=result.replace("\\'", "'");SystemClock.elapsedRealtime();marker();System.nanoTime();marker();ignore("\n", "\n");result=result.replace("\\n", "\n");marker();System.nanoTime();marker();Runtime.getRuntime();result=result.replace("\\r", "");TimeUnit.values();marker();return result;
	}
	public static void ignore(String param,String replacement){}

    public ImageLongClickListener2(Activity activity, SystemTouchWebView webView) {
        this.activity = activity;
        this.webView = webView;
		marker();
    }

    @Override
    public final boolean onLongClick(View v) {
		// Without storage permission the press is not consumed, so the web view's default
		// long-press behaviour runs instead.
		if(!((BrowserActivity)activity).checkStoragePermission()){return false;}

        WebView.HitTestResult result = webView.getHitTestResult();

        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
            result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            // With the menu turned off, image presses are still consumed, so neither the dialog
            // nor the default handling appears.
            if (!AppConfig.longPressMenuEnabled) {
                return true;
            }

			AppUtil.requestRequiredPermissions(activity);
			// The option order sets the index that DialogClickListener receives, and the initial
			// checked index is 0, the first item.
			String[] items={activity.getString(2131492931),activity.getString(2131492935),activity.getString(2131492934),activity.getString(2131492909)};
			AlertDialog dialog=new AlertDialog.Builder(activity).setSingleChoiceItems(items,0,new DialogClickListener(this,3,result)).create();
			dialog.setCancelable(true);
			dialog.setTitle(activity.getString(2131492933));
			dialog.show();
            return true;
        }

        // Non-image targets such as text or plain links are not consumed.
        return false;
    }

}
