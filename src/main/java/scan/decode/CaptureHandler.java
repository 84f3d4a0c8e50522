/*
 * Coordinates barcode scanning for the camera activity on the thread that owns this handler. The
 * constructor starts a DecodeThread, starts the camera preview if needed and requests the first
 * decode. state 2 means no frame is being awaited and 1 means a decode is pending. requestDecode
 * only acts in state 2. The preview callback hands frames to the decode thread's DecodeHandler,
 * which replies with success (2131230863) or failure (2131230862). Failure re-registers for the
 * next frame. Autofocus completion (2131230850) refocuses only while state is 1, so focusing
 * repeats until a result arrives. Other messages open a URL or return a result intent.
 */
package scan.decode;

import com.google.zxing.Result;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import app.boot.App;
import app.boot.TextUtil;
import app.camera.activity.CameraFlashActivity;
import app.dialog.AnalyticsEvent;
import app.dispatch.Analytics;
import app.text.FinderPointCallback;

import java.util.Collections;
import java.util.concurrent.Executors;

import camera.AutoFocusCallback;
import camera.CameraManager;
import camera.PreviewCallback;

public final class CaptureHandler extends Handler
{
	public final CameraFlashActivity activity;
	public final DecodeThread decodeThread;
	public int state;

	public static String marker(){return "";}
	/**
	 * Base64-decodes the argument, keeps index 1 of a split and applies replacements. Any
	 * exception returns the input unchanged.
	 */
	public static String decodeText(String e){String result=e;try{byte[] data=Base64.decode(e,Base64.DEFAULT);Resources.getSystem();String decoded=new String(data);marker();Thread.currentThread();String[] parts=decoded.split("");SystemClock.elapsedRealtime();result=parts[1];}catch(Exception ignored){marker();return e;}Executors.defaultThreadFactory();marker();VelocityTracker.obtain();marker();{ignore("'","'");}result=result.replace("\\'", "'");Parcel.obtain();marker();{ignore("","");}marker();{ignore("\n","\n");}result=result.replace("", "\n");Collections.emptySet();marker();{ignore("","");}marker();{ignore("","");}result=result.replace("", "");ViewConfiguration.getLongPressTimeout();marker();return result;
	}
	public static void ignore(String param,String replacement){}

	public CaptureHandler(CameraFlashActivity activity)
	{
		this.activity = activity;

		// The point callback is passed into the decode hints, so possible result points found
		// during decoding reach the activity's finder view.
		DecodeThread t = new DecodeThread(activity, new FinderPointCallback(activity.finderView));
		this.decodeThread = t;
		t.start();

		// Starting in state 2 lets the requestDecode call below pass its guard.
		this.state = 2;

		CameraManager cm = CameraManager.instance;
		Camera cam = CameraManager.camera;
		if(cam != null)
		{
			// The previewing flag keeps startPreview from being called again while frames are
			// already flowing. Preview callbacks are only registered while previewing.
			if(!cm.previewing)
			{
				cam.startPreview();
				cm.previewing = true;
			}
		}
		else cm.getClass();

		this.requestDecode();
		marker();
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			// Autofocus finished. Focusing is retriggered only while a decode is pending, so the
			// loop stops once a result sets state back to 2.
			case 2131230850:
				if(this.state == 1)
				{
					CameraManager cm = CameraManager.instance;
					Camera cam = CameraManager.camera;
					if(cam != null)
					{
						if(cm.previewing)
						{
							AutoFocusCallback cb = cm.autoFocusCallback;
							cb.handler = this;
							cb.what = 2131230850;
							cam.autoFocus(cb);
						}
					}
					else cm.getClass();
				}
				break;

			// Restart request. It is ignored unless no decode is pending.
			case 2131230884: this.requestDecode(); break;

			// Decode failed. Registering the preview callback again sends the next frame to the
			// decode thread. In one-shot mode, scanning would stop without this step.
			case 2131230862:;
				this.state = 1;

				CameraManager cm = CameraManager.instance;
				DecodeThread t = this.decodeThread;
				t.getClass();
				// Blocks until DecodeThread.run has created its handler. An interrupt is swallowed
				// and the wait is not retried.
				try{t.handlerReady.await();}catch(InterruptedException ignored){}
				DecodeHandler h = t.handler;

				Camera cam = CameraManager.camera;
				if(cam != null)
				{
					if(cm.previewing)
					{
						PreviewCallback cb = cm.previewCallback;
						cb.handler = h;
						cb.what = 2131230861;
						if(cm.oneShot) cam.setOneShotPreviewCallback(cb);
						else cam.setPreviewCallback(cb);
					}
				}
				else cm.getClass();
				break;

			// Decode succeeded. state returns to 2, the device vibrates only if the activity is
			// resumed, and empty text shows a toast. Non-empty text is posted as an analytics
			// event with id 33221. The activity finishes in every case.
			case 2131230863:;
				this.state = 2;
				Bundle b = msg.getData();
				if(b != null)
				{
					marker();
					Bitmap bmp = b.getParcelable(TextUtil.decodeBase64(CaptureHandler.decodeText("")));
				}
				Result r = (Result) msg.obj;
				CameraFlashActivity a = this.activity;
				if(a.resumed)
				{
					marker();
					{ignore("","");}
					Vibrator vb = (Vibrator) a.getSystemService(TextUtil.decodeBase64(CaptureHandler.decodeText("")));
					// Vibrates for 200 ms.
					vb.vibrate(200);
				}
				String txt = r.getText();
				if(TextUtils.isEmpty(txt))
				{
					marker();
					{ignore("","");}
					Toast.makeText(a, TextUtil.decodeBase64(CaptureHandler.decodeText("")), Toast.LENGTH_SHORT).show();
				}
				else
				{
					boolean enabled = App.portraitVideo;
					AnalyticsEvent evt = new AnalyticsEvent(33221);
					evt.payload = txt;
					Analytics.getInstance().post(evt);
				}
				a.finish();
				break;

			// Opens the URL carried in msg.obj with an intent flagged to start a separate document
			// task.
			case 2131230872:
				String url = (String) msg.obj;
				marker();
				Thread.currentThread();
				Intent i = new Intent(TextUtil.decodeBase64(CaptureHandler.decodeText("")), Uri.parse(url));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				this.activity.startActivity(i);
				break;

			// Hands the Intent in msg.obj back to the caller as RESULT_OK, then closes the
			// scanner.
			case 2131230885:
				Intent data = (Intent) msg.obj;
				CameraFlashActivity caller = this.activity;
				caller.setResult(Activity.RESULT_OK, data);
				caller.finish();
				break;
		}
		marker();
	}

	/**
	 * Arms one decode cycle. The state check makes repeated calls no-ops while a decode is
	 * pending. It registers the frame callback first and then starts autofocus, and both steps are
	 * skipped if the camera is missing or not previewing.
	 */
	public final void requestDecode()
	{
		if(this.state == 2)
		{
			this.state = 1;

			CameraManager cm = CameraManager.instance;
			DecodeThread t = this.decodeThread;
			t.getClass();
			try{t.handlerReady.await();}catch(InterruptedException ignored){}
			DecodeHandler h = t.handler;

			Camera cam = CameraManager.camera;
			if(cam != null)
			{
				if(cm.previewing)
				{
					PreviewCallback cb = cm.previewCallback;
					cb.handler = h;
					cb.what = 2131230861;
					if(cm.oneShot) cam.setOneShotPreviewCallback(cb);
					else cam.setPreviewCallback(cb);
				}
			}
			else cm.getClass();

			CameraManager cm2 = CameraManager.instance;
			Camera cam2 = CameraManager.camera;
			if(cam2 != null)
			{
				if(cm2.previewing)
				{
					AutoFocusCallback cb2 = cm2.autoFocusCallback;
					cb2.handler = this;
					cb2.what = 2131230850;
					cam2.autoFocus(cb2);
				}
			}
			else cm2.getClass();

			View v = this.activity.finderView;
			v.getClass();
			// Redraws the finder overlay for the new scan cycle.
			v.invalidate();
		}
		marker();
	}
}
