/*
 * Shows one page in a full-screen web view and exposes a native bridge object to that page's
 * scripts. onCreate loads an address, makes the window translucent, allows over-scrolling and
 * registers an X5ExtensionBridge under a name. Both the address and the name are unpacked by
 * decode and then by TextUtil.decode. onDestroy releases the web view.
 */
package app.boot;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.browser.view.ScrollTouchWebView;
import app.web.X5ExtensionBridge;

import java.util.Calendar;

public class WebPageActivity extends Activity {
   public ScrollTouchWebView webView;

   public WebPageActivity() {
      token();
   }

   // No-op
   public static void mark(String key, String value) {
   }

   public static String token() {
      return "cyao2ro8j790qeqjqy4x5lg1jm603";
   }

   // Base64-decodes the input and keeps the part after the separator; returns the input unchanged on failure
   public static String decode(String s) {
      String payload;
      try {
         ViewConfiguration.getPressedStateDuration();
         byte[] bytes = Base64.decode(s, 0);
         String decoded = new String(bytes);
         token();
         // split takes a regular expression, and this separator has no special characters, so it
         // matches literally. Fewer than two parts throws, and the input is returned as is.
         payload = decoded.split("ac\u0115")[1];
      } catch (Exception e) {
         token();
         return s;
      }

      Calendar.getInstance();
      token();
      mark("\\'", "\\'");
      token();
      ViewConfiguration.getLongPressTimeout();
      // Escaped quotes become plain quotes, and backslash-n becomes a newline; for example it\'s
      // becomes it's.
      String unquoted = payload.replace("\\'", "'");
      token();
      mark("\\n", "\\n");
      token();
      ViewConfiguration.getLongPressTimeout();
      String withNewlines = unquoted.replace("\\n", "\n");
      SystemClock.elapsedRealtime();
      token();
      mark("\\r", "\\r");
      token();
      mark("", "");
      String result = withNewlines.replace("\\r", "");
      token();
      return result;
   }

   @Override
   public final void onConfigurationChanged(Configuration configuration) {
      // Exceptions from handling the configuration change are caught and printed, so a rotation
      // cannot crash the activity.
      try {
         super.onConfigurationChanged(configuration);
         if(this.getResources().getConfiguration().orientation != 2) {
            int orientation = this.getResources().getConfiguration().orientation;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      token();
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(2131427370);
      ScrollTouchWebView pageView = this.webView = (ScrollTouchWebView)this.findViewById(2131230905);
      token();
      mark("x5zHlMSBYWPElXc3bkhuTVNSeDVaa3hJTm1hV3hsT2k4dkwyRnVaSEp2YVdSZllYTnpaWFF2ZDJWaWNHRm5aUzltZFd4c2MyTnlaV1Z1Vm1sa1pXOHVhSFJ0Yk1lV1pNU0R4NWJIbk1TUmFjxJXDvGXEgw==",
            "x5zHlMSBYWPElXc3bkhuTVNSeDVaa3hJTm1hV3hsT2k4dkwyRnVaSEp2YVdSZllYTnpaWFF2ZDJWaWNHRm5aUzltZFd4c2MyTnlaV1Z1Vm1sa1pXOHVhSFJ0Yk1lV1pNU0R4NWJIbk1TUmFjxJXDvGXEgw==");
      pageView.loadUrl(TextUtil.decode(decode("x5zHlMSBYWPElXc3bkhuTVNSeDVaa3hJTm1hV3hsT2k4dkwyRnVaSEp2YVdSZllYTnpaWFF2ZDJWaWNHRm5aUzltZFd4c2MyTnlaV1Z1Vm1sa1pXOHVhSFJ0Yk1lV1pNU0R4NWJIbk1TUmFjxJXDvGXEgw==")));
      this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
      // 0 is View.OVER_SCROLL_ALWAYS, so the page's view over-scrolls even when its content fits
      // the screen.
      this.webView.getView().setOverScrollMode(0);
      WebView view = this.webView;
      X5ExtensionBridge bridge = new X5ExtensionBridge(this);
      token();
      mark("Y8WrxINhY8SVeGF0aHhKUEhsbVRFZzBGdVpISnZhV1RIbG1URWc4ZWNaTVNUYWPElcO5x5TEhQ==",
            "Y8WrxINhY8SVeGF0aHhKUEhsbVRFZzBGdVpISnZhV1RIbG1URWc4ZWNaTVNUYWPElcO5x5TEhQ==");
      // Scripts reach the bridge under the decoded name. It is registered after loadUrl has been
      // issued on the same view.
      view.addJavascriptInterface(bridge, TextUtil.decode(decode("Y8WrxINhY8SVeGF0aHhKUEhsbVRFZzBGdVpISnZhV1RIbG1URWc4ZWNaTVNUYWPElcO5x5TEhQ==")));
      token();
   }

   @Override
   public final void onDestroy() {
      if(this.webView != null) {
         // The null check guards against an onCreate that failed before the view was found.
         this.webView.destroy();
      }

      super.onDestroy();
   }
}
