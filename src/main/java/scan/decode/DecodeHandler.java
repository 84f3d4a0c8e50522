/*
 * Decodes barcodes from camera preview frames on the decode thread's looper. For each frame
 * message it rotates the luminance plane a quarter turn and crops it to the framing rectangle,
 * converted into camera coordinates. It then runs ZXing's MultiFormatReader with the hints from
 * DecodeThread. A hit is posted to the activity's cameraHandler with the Result and a greyscale
 * bitmap of the cropped area. A miss posts the retry message, and message 2131230883 stops this
 * thread's looper.
 */
package scan.decode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ReaderException;

import com.google.zxing.common.HybridBinarizer;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import app.boot.TextUtil;
import app.camera.activity.CameraFlashActivity;

import java.util.Collections;
import java.util.Hashtable;

import camera.CameraConfiguration;
import camera.CameraManager;
import camera.PlanarYUVLuminanceSource;

public final class DecodeHandler extends Handler {

	public final CameraFlashActivity activity;
	public final MultiFormatReader multiFormatReader;

	public static String marker(){return "zlkgh6pzt4kpm76ssu3n4zbh69euwlxgbbgqvux";}
	/**
	 * Base64-decodes, keeps index 1 after splitting on a fixed separator and unescapes quotes and
	 * newlines. Any exception returns the input unchanged.
	 */
	public static String decodeText(String e){String result=e;try{String decoded=new String(Base64.decode(e,Base64.DEFAULT));marker();String[] parts=decoded.split("fb\u010b");result=parts[1];}catch(Exception ignored){marker();return e;}marker();marker();ignore("'", "'");result=result.replace("\\'", "'");Collections.emptyList();marker();System.currentTimeMillis();marker();ignore("\n", "\n");result=result.replace("\\n", "\n");Thread.yield();marker();Collections.emptyList();marker();ignore("", "");result=result.replace("\\r", "");Collections.emptySet();marker();return result;
	}
	public static void ignore(String param,String replacement){}

	public DecodeHandler(CameraFlashActivity activity, Hashtable hints) {
		MultiFormatReader mfr = new MultiFormatReader();
		this.multiFormatReader = mfr;
		// Hints are set once, so every decode uses the same format list and point callback.
		mfr.setHints(hints);
		this.activity = activity;
		marker();
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2131230861:;
				byte[] data = (byte[]) msg.obj;
				int width = msg.arg1;
				int height = msg.arg2;
				MultiFormatReader mfr = this.multiFormatReader;
				System.currentTimeMillis();
				// Rotate the preview frame by 90 degrees
				byte[] rotated = new byte[data.length];
				for(int y = 0; y < height; y++)
				{
					for(int x = 0; x < width; x++) rotated[x * height + height - y - 1] = data[y * width + x];
				}

				CameraManager cm = CameraManager.instance;
				Rect r = cm.framingRect;
				CameraConfiguration cc = cm.configManager;
				// The camera-space rectangle is computed on the first frame and cached in
				// cm.framingRect. The axes are crossed because the frame is rotated: x scales by
				// camera height over screen width, y by camera width over screen height. With
				// camera 1280x720 and screen 1080x1920, left 100 becomes 100*720/1080 = 66,
				// truncated by integer division.
				if(r == null)
				{
					Rect fr = cm.getFramingRect();
					Rect scaledRect = new Rect(fr);
					Point cr = cc.cameraResolution;
					Point sr = cc.screenResolution;
					scaledRect.left = scaledRect.left * cr.y / sr.x;
					scaledRect.right = scaledRect.right * cr.y / sr.x;
					scaledRect.top = scaledRect.top * cr.x / sr.y;
					scaledRect.bottom = scaledRect.bottom * cr.x / sr.y;
					cm.framingRect = scaledRect;
				}
				r = cm.framingRect;

				// NV16 and NV21 are used directly. Any other format must match one expected format
				// name, or an IllegalArgumentException is thrown out of handleMessage on the
				// decode thread.
				int format = cc.previewFormat;
				String formatStr = cc.previewFormatString;
				PlanarYUVLuminanceSource src;
				// Width and height are swapped because the data was rotated.
				if(format == ImageFormat.NV16 || format == ImageFormat.NV21) src = new PlanarYUVLuminanceSource(rotated, height, width, r.left, r.top, r.width(), r.height());
				else
				{
					marker();
					Looper.getMainLooper();
					String expectedFormat = TextUtil.decodeBase64(DecodeHandler.decodeText("ZsO5xItmYsSLeDVqRnE4U0Z4NVpreElONWRYWTBNakJ3eDVaa3hJTmhZY1NGZmLEi8WrxavEjQ=="));
					if(!expectedFormat.equals(formatStr))
					{
						marker();
						String detail=TextUtil.decodeBase64(DecodeHandler.decodeText("ZmPEjWZixItaV1RFaDhlV1pNU0RWVzV6ZFhCd2IzSjBaV1FnY0dsamRIVnlaU0JtYjNKdFlYUTZJTWVXWk1TRHg1Wmx4SWM9ZmLEi2LHlsSP"))+format+'/'+formatStr;
						throw new IllegalArgumentException(detail);
					}
					src = new PlanarYUVLuminanceSource(rotated, height, width, r.left, r.top, r.width(), r.height());
				}

				BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(src));
				Result raw = null;
				// ReaderException just means no code was found in this frame. reset() runs either
				// way, so the next frame starts without leftover reader state.
				try{
					raw = mfr.decodeWithState(bb);
				}catch (ReaderException ignored){
				}finally{mfr.reset();}

				CameraFlashActivity a = this.activity;
				if(raw != null)
				{
					Message resultMsg = Message.obtain(a.cameraHandler, 2131230863, raw);
					Bundle b = new Bundle();
					int w = src.width;
					int h = src.height;
					// Build a greyscale image of the cropped luminance data
					int[] pixels = new int[w * h];
					int offset = src.top * src.dataWidth + src.left;
					for(int py = 0; py < h; py++)
					{
						int row = py * w;
						for(int px = 0; px < w; px++) pixels[row + px] = (src.yuvData[offset + px] & 0xff) * 0x010101 + 0xff000000;
						offset += src.dataWidth;
					}
					Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					bmp.setPixels(pixels, 0, w, 0, 0, w, h);
					marker();
					Looper.getMainLooper();
					b.putParcelable(TextUtil.decodeBase64(DecodeHandler.decodeText("Y8ecxI9mYsSLeDViSG1zU0p4NVpreElOaVlYSmpiMlJsWDJKcGRHMWhjTWVXWk1TRDdwK0laTVNKZmLEi8WrYcSR")), bmp);
					resultMsg.setData(b);
					resultMsg.sendToTarget();
				}
				else Message.obtain(a.cameraHandler, 2131230862).sendToTarget();
				break;
			case 2131230883: Looper.myLooper().quit(); break;
		}
		marker();
	}
}
