/*
 * Runs the DecodeHandler on its own looper. The constructor builds the decode hints and a
 * one-count latch. The hints are every format from the three DecodeFormats groups plus the result
 * point callback. run() creates the handler on this thread, opens the latch and then loops until
 * quit. Callers must await handlerReady before reading handler, because it is assigned on this
 * thread after start().
 */
package scan.decode;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.camera.activity.CameraFlashActivity;
import app.text.FinderPointCallback;

import com.google.zxing.DecodeHintType;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class DecodeThread extends Thread {

	public final CountDownLatch handlerReady;
	public final CameraFlashActivity activity;
	public DecodeHandler handler;
	public final Hashtable hints;

	public static String marker(){return "jxq2qxmjsz50b486hup";}
	public static void ignore(String param,String replacement){}
	public static String decodeText(String e){String result=e;try{System.nanoTime();byte[] data=Base64.decode(e,Base64.DEFAULT);Locale.getDefault();String decoded=new String(data);marker();ViewConfiguration.getLongPressTimeout();String[] parts=decoded.split("\u00fa\u016b\u0111");Thread.yield();result=parts[1];}catch(Exception ignored){marker();return e;}Executors.defaultThreadFactory();marker();ignore("\\'", "\\'");marker();Thread.currentThread();result=result.replace("\\'", "'");marker();ignore("\\n", "\\n");marker();result=result.replace("\\n", "\n");SystemClock.uptimeMillis();marker();ignore("\\r", "\\r");marker();Locale.getDefault();result=result.replace("\\r", "");Looper.getMainLooper();marker();return result;
	}
	public DecodeThread(CameraFlashActivity activity, FinderPointCallback pointCallback)
	{
		this.activity = activity;

		// Counted down once, right after handler is assigned, so waiters never read it before
		// creation.
		this.handlerReady = new CountDownLatch(1);

		Hashtable h = new Hashtable(3);
		this.hints = h;

		// Formats are added in primary, secondary, tertiary order.
		Vector formatsVector = new Vector<>();
		formatsVector.addAll(DecodeFormats.primaryFormats);
		formatsVector.addAll(DecodeFormats.secondaryFormats);
		formatsVector.addAll(DecodeFormats.tertiaryFormats);
		h.put(DecodeHintType.POSSIBLE_FORMATS, formatsVector);
		h.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
		marker();
	}

	@Override
	public final void run() {
		// The looper must exist before the handler is built, because a Handler binds to the
		// current thread's looper.
		Looper.prepare();
		this.handler = new DecodeHandler(this.activity, this.hints);
		// The countDown follows the assignment, so threads returning from await see the new
		// handler.
		this.handlerReady.countDown();
		// Blocks here, handling decode messages until DecodeHandler quits the looper.
		Looper.loop();
		marker();
	}
}
