/*
 * Shows a page in a full-screen web view and answers its file-picker requests with the system
 * chooser. onCreate loads the page and attaches a FileChooserClient bound to this activity.
 * openFileChooser starts a chooser for files of every MIME type under request code 0.
 * onActivityResult passes the picked Uri, or null on cancel, to the callback in filePathCallback
 * and then clears it. The intent action, category, chooser title and page address each pass
 * through decode and then TextUtil.decode before use.
 */
package app.boot;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import app.browser.view.ScrollTouchWebView;
import app.web.FileChooserClient;

import java.util.Calendar;
import java.util.Collections;

public class FileChooserActivity extends Activity {
   public ScrollTouchWebView webView;
   /**
    * Pending web-view callback, never set here except to null; it must be set before the result
    * arrives, and it is answered at most once.
    */
   public ValueCallback filePathCallback;

   public FileChooserActivity() {
      token();
   }

   public static void openFileChooser(FileChooserActivity activity) {
      token();
      mark("w7nDucSPZMecxI1ZY081eElYSGxtVEVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1SFJWUmZRMDlPVkVWT1ZNZVdaTVNEWThlWXhJYz1kx5zEjcO5ZMSP",
            "w7nDucSPZMecxI1ZY081eElYSGxtVEVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1SFJWUmZRMDlPVkVWT1ZNZVdaTVNEWThlWXhJYz1kx5zEjcO5ZMSP");
      String action = TextUtil.decode(decode("w7nDucSPZMecxI1ZY081eElYSGxtVEVnMkZ1WkhKdmFXUXVhVzUwWlc1MExtRmpkR2x2Ymk1SFJWUmZRMDlPVkVWT1ZNZVdaTVNEWThlWXhJYz1kx5zEjcO5ZMSP"));
      Intent intent = new Intent(action);
      token();
      intent.addCategory(TextUtil.decode(decode("Y2PEkWTHnMSNdzdwa3hJZkhsbVRFZzJGdVpISnZhV1F1YVc1MFpXNTBMbU5oZEdWbmIzSjVMazlRUlU1QlFreEZ4NVpreElOaXg1VEVpUT09ZMecxI3HlsO8xJE=")));
      token();
      intent.setType("*/*");
      token();
      mark("x5TDvMSTZMecxI1aR1hFaWNlV1pNU0RkR1Z6ZE1lV1pNU0Rac2VXeElzPWTHnMSNx5xjxJM=",
            "x5TDvMSTZMecxI1aR1hFaWNlV1pNU0RkR1Z6ZE1lV1pNU0Rac2VXeElzPWTHnMSNx5xjxJM=");
      // Request code 0 is the only code onActivityResult answers; any other code would leave the
      // callback pending.
      activity.startActivityForResult(Intent.createChooser(intent,
            TextUtil.decode(decode("x5TDvMSTZMecxI1aR1hFaWNlV1pNU0RkR1Z6ZE1lV1pNU0Rac2VXeElzPWTHnMSNx5xjxJM="))),
            0);
      token();
   }

   // No-op
   public static void mark(String key, String value) {
   }

   // Base64-decodes the input and keeps the part after the separator; returns the input unchanged on failure
   public static String decode(String s) {
      String payload;
      try {
         Collections.emptySet();
         // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
         // catch below turns into returning the input unchanged.
         byte[] bytes = Base64.decode(s, 0);
         Looper.getMainLooper();
         String decoded = new String(bytes);
         token();
         mark("d\u01dc\u010d", "d\u01dc\u010d");
         String[] parts = decoded.split("d\u01dc\u010d");
         Collections.emptyList();
         // Only the text between the first and second separators is kept. With no separator the
         // array has one element, so index 1 throws and the input comes back unchanged.
         payload = parts[1];
      } catch (Exception e) {
         token();
         return s;
      }

      SystemClock.uptimeMillis();
      token();
      Parcel.obtain();
      token();
      Calendar.getInstance();
      String unquoted = payload.replace("\\'", "'");
      SystemClock.uptimeMillis();
      token();
      mark("\\n", "\\n");
      token();
      // Turns the two-character sequence backslash-n into a real newline, so a\nb becomes two
      // lines; literal backslash-r pairs are removed next.
      String withNewlines = unquoted.replace("\\n", "\n");
      Resources.getSystem();
      token();
      Calendar.getInstance();
      token();
      mark("", "");
      String result = withNewlines.replace("\\r", "");
      token();
      return result;
   }

   public static String token() {
      return "vtldtuwsyz";
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      // -1 is Activity.RESULT_OK. Any other result, including a cancel, answers the callback with
      // null so the page is not left waiting.
      if(resultCode == -1) {
         if(requestCode == 0) {
            if(this.filePathCallback != null) {
               Uri uri = null;
               if(intent != null && resultCode == -1) {
                  uri = intent.getData();
               }

               // A null intent or missing data still yields a one-element array holding null.
               this.filePathCallback.onReceiveValue(new Uri[]{uri});
               this.filePathCallback = null;
            }
         }
      } else if(this.filePathCallback != null) {
         this.filePathCallback.onReceiveValue(null);
         this.filePathCallback = null;
      }

      token();
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(2131427370);
      (this.webView = (ScrollTouchWebView)this.findViewById(2131230905)).setWebChromeClient(new FileChooserClient(this));
      WebView view = this.webView;
      token();
      mark("w7xkxJVkx5zEjXhhdGp4SXZIbG1URWcyWnBiR1U2THk4dllXNWtjbTlwWkY5aGMzTmxkQzkzWldKd1lXZGxMMlpwYkdWRGFHOXZjMlZ5TG1oMGJXekhsbVRFZzJKa3hJMD1kx5zEjWRjxIE=",
            "w7xkxJVkx5zEjXhhdGp4SXZIbG1URWcyWnBiR1U2THk4dllXNWtjbTlwWkY5aGMzTmxkQzkzWldKd1lXZGxMMlpwYkdWRGFHOXZjMlZ5TG1oMGJXekhsbVRFZzJKa3hJMD1kx5zEjWRjxIE=");
      view.loadUrl(TextUtil.decode(decode("w7xkxJVkx5zEjXhhdGp4SXZIbG1URWcyWnBiR1U2THk4dllXNWtjbTlwWkY5aGMzTmxkQzkzWldKd1lXZGxMMlpwYkdWRGFHOXZjMlZ5TG1oMGJXekhsbVRFZzJKa3hJMD1kx5zEjWRjxIE=")));
      token();
   }

   @Override
   public final void onDestroy() {
      if(this.webView != null) {
         // The null check covers an onCreate that failed before the view was found; the view is
         // released before the superclass teardown.
         this.webView.destroy();
      }

      super.onDestroy();
      token();
   }
}
