/*
 * Exposes methods to page script through the name under which WebViewController registers this
 * object. WebView calls them on a background thread, not the UI thread. down hands base64 image
 * data and a file name to a DownloadTask run on the UI thread. getSource turns a string reported
 * by the page into the global App.portraitVideo flag. decodeString recovers the two flag strings
 * that getSource compares against.
 */
package app.browser;

import android.app.Activity;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import app.boot.App;
import app.boot.BrowserActivity;

import java.util.Collections;

public final class JsBridge {
   /**
    * Gives the bridge access to the activity of the controller that created it.
    */
   public final WebViewController controller;

   public JsBridge(WebViewController controller) {
      this.controller = controller;
      tag();
   }

   @JavascriptInterface
   public void openImage(String imgUrl) {
      tag();
   }

   @JavascriptInterface
   public void down(String base64Img, String fileName) {
      Activity activity = this.controller.activity;
      ((BrowserActivity) activity).runOnUiThread(new DownloadTask(activity, fileName, base64Img, 0));
      tag();
   }

   // The page reports one of two markers: the first sets the flag, the second clears it.
   @JavascriptInterface
   public void getSource(String htmlResult) {
      tag();
      mark("x5gUktJINnY6sTy5ymIsYfN6gRneb2gBxqKC", "x5gUktJINnY6sTy5ymIsYfN6gRneb2gBxqKC");
      String trueFlag = decodeString("x5gUktJINnY6sTy5ymIsYfN6gRneb2gBxqKC");

      if(trueFlag.equals(htmlResult)) {
         // Inside this branch the comparison is already true, so the flag becomes true.
         App.portraitVideo = trueFlag.equals(htmlResult);
      } else {
         tag();
         mark("x5RhxIliw7zEh2ZhbHNlYsO8xIfHlGPEiw==", "x5RhxIliw7zEh2ZhbHNlYsO8xIfHlGPEiw==");
         String falseFlag = decodeString("x5RhxIliw7zEh2ZhbHNlYsO8xIfHlGPEiw==");

         if(falseFlag.equals(htmlResult)) {
            // Reached only after the first marker failed to match, so this stores false. Any other
            // string, including null, leaves App.portraitVideo as it was.
            App.portraitVideo = trueFlag.equals(htmlResult);
         }
      }
      tag();
   }

   // Decodes Base64, keeps the part after the separator and unescapes quotes and line breaks;
   // returns the input unchanged if it cannot be decoded.
   public static String decodeString(String str) {
      String decode;
      try {
         System.currentTimeMillis();
         // Same scheme as the dialog listener's copy but with its own separator: input that is not
         // Base64, or that lacks the separator, comes back unchanged.
         byte[] bytes = Base64.decode(str, Base64.DEFAULT);
         ViewConfiguration.getPressedStateDuration();
         String decoded = new String(bytes);
         tag();
         mark("b\u00fc\u0107", "b\u00fc\u0107");
         String[] splitDecode = decoded.split("b\u00fc\u0107");
         VelocityTracker.obtain();
         decode = splitDecode[1];
      } catch (Exception ex) {
         tag();
         return str;
      }
      tag();
      mark("\\'", "\\'");
      tag();
      mark("'", "'");
      // Each replace changes every occurrence, and the steps run in a fixed order. For example
      // x\'y\nz becomes x'y, a line break, then z.
      decode = decode.replace("\\'", "'");
      Collections.emptyList();
      tag();
      mark("\\n", "\\n");
      tag();
      Collections.emptySet();
      decode = decode.replace("\\n", "\n");
      Thread.currentThread();
      tag();
      mark("\\r", "\\r");
      tag();
      decode = decode.replace("\\r", "");
      Collections.emptyList();
      tag();
      return decode;
   }

   // Intentionally does nothing.
   public static void mark(String label, String value) {}

   // Returns a fixed marker string; callers ignore the result.
   public static String tag() {
      return "iijn7b87a1p2b99o9sli7cersyub3wub2p3";
   }
}
