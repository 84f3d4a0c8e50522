/*
 * Runs one of several small UI or barcode jobs, picked by an integer type, on a payload whose
 * expected class depends on that type. The constructor stores both values, and run() switches on
 * the type. Each branch casts the payload and follows its fields to reach a view, a refresh frame,
 * a context or an activity. Type 14 scans the image file chosen in a camera activity with ZXing
 * and reports the outcome to that activity's handler. decodeText supplies the character-set hint
 * used by that scan.
 */
package app.worker;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;

import com.google.zxing.common.HybridBinarizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.camera.activity.CameraFlashActivity;
import app.dialog.AppUtil;
import app.dispatch.DownloadListenerImpl;
import app.dispatch.TaskRunner;
import app.web.ClickHandler;
import app.web.DownloadStartListener;
import app.web.PullRefreshHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import com.google.zxing.Result;

import scan.decode.BitmapLuminanceSource;

public final class TaskRunnable implements Runnable {

  /**
   * Selects the branch in run(); any value other than 7, 8, 9, 10, 11 or 14 makes run() do
   * nothing.
   */
  public final int taskType;
  /**
   * Its runtime class must match what the chosen branch casts it to, or run() throws
   * ClassCastException.
   */
  public final Object payload;

  public TaskRunnable(int type, Object data) {
    taskType = type;
    payload = data;
    marker();
  }

  /** Intentionally does nothing. */
  public static void logMessage(String a2, String a3) {
  }

  /**
   * Base64-decodes the input, keeps the part after the separator and unescapes
   * quotes and newlines; returns the input unchanged if it cannot be decoded.
   */
  public static String decodeText(String input) {
    String result;
    try {
      Executors.defaultThreadFactory();
      // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the catch
      // below turns into returning the input unchanged.
      byte[] bytes = Base64.decode(input, 0);
      System.nanoTime();
      String decoded = new String(bytes);
      marker();
      logMessage("a\u01d8\u0113", "a\u01d8\u0113");
      // When the separator is absent the split yields one element, so index 1 throws and the catch
      // returns the original input.
      result = decoded.split("a\u01d8\u0113")[1];
    } catch (Exception ex) {
      marker();
      return input;
    }
    marker();
    SystemClock.elapsedRealtime();
    marker();
    String unquoted = result.replace("\\'", "'");
    System.nanoTime();
    marker();
    marker();
    ViewConfiguration.getPressedStateDuration();
    // Turns the two-character sequence backslash-n into a real newline, after escaped quotes have
    // already been restored.
    String withNewlines = unquoted.replace("\\n", "\n");
    Looper.getMainLooper();
    marker();
    logMessage("\\r", "\\r");
    marker();
    Collections.emptyList();
    // Deletes the two-character sequence backslash-r, not actual carriage returns.
    String cleaned = withNewlines.replace("\\r", "");
    Collections.emptyList();
    marker();
    return cleaned;
  }

  /**
   * Returns the same fixed string on every call, and every caller shown ignores the value.
   */
  public static String marker() {
    return "jd2nioz7k8d461kt8wvkkf35w0ossuxc9blo5aznx";
  }

  @Override
  public final void run() {
    Result zxingResult = null;
    switch (taskType) {
      case 7:
        ((ClickHandler) ((DownloadListenerImpl) payload).target).host.toolbarView.setVisibility(View.GONE);
        break;
      case 8:
        PtrClassicFrameLayout ptrClassicFrameLayout = ((PullRefreshHandler) payload).frame;
        // Ends the pull-to-refresh animation; types 8 and 9 do exactly the same thing.
        ptrClassicFrameLayout.refreshComplete();
        break;
      case 9:
        PtrClassicFrameLayout ptrClassicFrameLayout2 = ((PullRefreshHandler) payload).frame;
        ptrClassicFrameLayout2.refreshComplete();
        break;
      case 10:
        Context context = ((BrowserActivity) ((DownloadListenerImpl) ((TaskRunner) payload).target).target).context;
        // Shows a string resource as a toast. Type 11 shows the same resource, but reaches its
        // context through a download listener's host.
        AppUtil.showToast(context, context.getString(2131492940));
        break;
      case 11:
        Context context2 = ((DownloadStartListener) ((TaskRunner) payload).target).host.context;
        AppUtil.showToast(context2, context2.getString(2131492940));
        break;
      case 14:
        CameraFlashActivity activity = (CameraFlashActivity) payload;
        String imagePath = activity.selectedImagePath;
        if (!TextUtils.isEmpty(imagePath)) {
          Hashtable hashtable = new Hashtable<>();
          DecodeHintType decodeHintType = DecodeHintType.CHARACTER_SET;
          marker();
          logMessage("ZGPEh2HHmMSTWk1lYXhJM0hsbVRFZzFWVVJqakhsbVRFZzhlYXg1akVqUT09YceYxJPHlGbEiQ==", "ZGPEh2HHmMSTWk1lYXhJM0hsbVRFZzFWVVJqakhsbVRFZzhlYXg1akVqUT09YceYxJPHlGbEiQ==");
          // The hint value is the output of decodeText passed through TextUtil.decodeBase64, so
          // the scan uses whatever character set that chain yields.
          hashtable.put(decodeHintType, TextUtil.decodeBase64(decodeText("ZGPEh2HHmMSTWk1lYXhJM0hsbVRFZzFWVVJqakhsbVRFZzhlYXg1akVqUT09YceYxJPHlGbEiQ==")));
          BitmapFactory.Options options = new BitmapFactory.Options();
          // The first pass only fills in the image dimensions and allocates no pixels.
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(imagePath, options);
          options.inJustDecodeBounds = false;
          // A height of 1000 gives a sample size of 5. Any height under 200 gives 0, which is
          // raised to 1 so the image decodes at full size.
          int floor = (int) (((float) options.outHeight) / 200.0f);
          int sampleSize = floor;
          if (floor <= 0) {
            sampleSize = 1;
          }
          options.inSampleSize = sampleSize;
          // The second pass decodes the pixels; a null result means the file could not be decoded,
          // and the scan is skipped.
          Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
          if (bitmap != null) {
            BitmapLuminanceSource bitmapLuminanceSource = new BitmapLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(bitmapLuminanceSource));
            Reader multiFormatReader = new MultiFormatReader();
            try {
              // Decode failures are caught and printed, which leaves the result null so the
              // handler receives 102.
              zxingResult = multiFormatReader.decode(binaryBitmap, hashtable);
            } catch (NotFoundException e) {
              e.printStackTrace();
            } catch (ChecksumException e2) {
              e2.printStackTrace();
            } catch (FormatException e3) {
              e3.printStackTrace();
            }
          }
        }
        // An empty path or an unreadable image also reaches this point with a null result, so the
        // handler always gets exactly one message, 101 with the text or 102.
        if (zxingResult != null) {
          Message message = new Message();
          message.what = 101;
          message.obj = zxingResult.getText();
          activity.messageHandler.sendMessage(message);
        } else {
          Message message = new Message();
          message.what = 102;
          activity.messageHandler.sendMessage(message);
        }
        break;
      default:
        break;
    }
    marker();
  }
}
