/*
 * Handles taps on the camera flash screen's controls. Each control gets its own listener built
 * with an integer action code, and onClick dispatches on that code. Code 0 closes the activity.
 * Code 1 flips the activity's flashOn flag and has it apply the new state. Any other code builds
 * an intent from encoded strings and shows a system chooser for it. decodeText turns an encoded
 * argument into text, and TextUtil.decodeBase64 is then applied to its output.
 */
package activity.share;

import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;

import app.boot.TextUtil;
import app.camera.activity.CameraFlashActivity;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class ActionClickListener implements View.OnClickListener
{
	public final CameraFlashActivity activity;
	public final int action;

	public static String marker(){return "zey0lhrqo3zk0183csu5tdbxav2ne86kwaf2uc";}
	/**
	 * Base64-decodes the argument, splits it on a fixed three-character separator and keeps the
	 * element at index 1, then turns escaped quotes and newlines into real characters and drops
	 * escaped carriage returns. Input that is not Base64 or has no separator throws inside the
	 * try, so the caller gets its argument back unchanged.
	 */
	public static String decodeText(String e){String result=e;try{Thread.yield();byte[] data=Base64.decode(e,Base64.DEFAULT);Calendar.getInstance();String decoded=new String(data);marker();System.nanoTime();String[] parts=decoded.split("\u00fc\u01d4\u0115");result=parts[1];}catch(Exception ignored){marker();return e;}Thread.currentThread();marker();ignore("\\'", "\\'");marker();TimeUnit.values();result=result.replace("\\'", "'");marker();System.nanoTime();marker();ignore("\n", "\n");result=result.replace("\\n", "\n");TimeUnit.values();marker();ignore("\\r", "\\r");marker();result=result.replace("\\r", "");Resources.getSystem();marker();return result;
	}
	public static void ignore(String param,String replacement){}

	public ActionClickListener(CameraFlashActivity activity, int action){this.action=action;this.activity=activity;marker();}

	@Override
	public final void onClick(View view)
	{
		switch(this.action){
			case 0: this.activity.finish(); marker(); return;
			// The flag is flipped before updateFlash so the activity applies the new value, not
			// the old one.
			case 1: CameraFlashActivity flashActivity = this.activity; flashActivity.flashOn = !flashActivity.flashOn; flashActivity.updateFlash(); marker(); return;
			default:
				marker();
				SystemClock.uptimeMillis();
				// Each string argument is decoded twice, first by decodeText and then by
				// TextUtil.decodeBase64, before it is used as the intent action, MIME type or
				// chooser title.
				String text= TextUtil.decodeBase64(ActionClickListener.decodeText("x5rFq8SBw7zHlMSVdzdySG1zU1B4NVpreElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVSMFZVWDBOUFRsUkZUbFRIbG1URWc4ZVlaY1NQw7zHlMSVx5THlsSD"));
				Intent intent = new Intent(text);
				marker();
				Calendar.getInstance();
				intent.setType(TextUtil.decodeBase64(decodeText("ZGXEg8O8x5TElXg1Ykhsc1NSeDVaa3hJTnBiV0ZuWlM4cXg1Wmt4SVBIbU1PNnhKRT3DvMeUxJXHlMWrxIU=")));
				marker();
				Thread.yield();
				text= TextUtil.decodeBase64(ActionClickListener.decodeText("ZGPEhcO8x5TElTdwK0l4NXJFazhlV1pNU0Q2WUNKNW91cDVMcU01N3UwNTZDQjVadSs1NG1IeDVaa3hJTmpZc1NUw7zHlMSVw7nFq8SH"));
				Intent chooser= Intent.createChooser(intent, text);
				// The chooser's outcome comes back to the activity under request code 100.
				this.activity.startActivityForResult(chooser, 100);
				marker();
		}
	}
}
