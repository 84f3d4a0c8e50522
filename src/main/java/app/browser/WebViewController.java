/*
 * Configures one browser WebView and keeps the objects tied to it. The constructor creates the
 * page and chrome clients and registers a JsBridge for page script. It then loads the stored text
 * zoom and sets JavaScript, storage, cache, zoom and layout options. Finally it styles the
 * progress bar and attaches both clients. It reads the shared AppUtil.textZoom and AppUtil.prefs
 * statics and may create or rewrite them, so App.INSTANCE must already be set. animateProgress
 * moves the bar through a ValueAnimator whose listeners receive this controller.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.boot.App;
import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.browser.view.SystemTouchWebView;
import app.dialog.AppUtil;
import app.handler.AppConfig;
import app.web.PageWebClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public final class WebViewController {
   public final BrowserActivity hostActivity;
   public final SystemTouchWebView webView;
   public final WebSettings settings;

   public final Activity activity;
   public View customView;
   public View fullscreenView;
   public WebChromeClient.CustomViewCallback customViewCallback;

   /**
    * Keeps the current progress animation so that the next call can stop it before starting
    * another.
    */
   public ValueAnimator animator;
   public final ProgressBar progressBar;
   public int currentProgress = 0;

   public WebViewController(BrowserActivity hostActivity, SystemTouchWebView webView, ProgressBar progressBar, Activity activity) {
      new ArrayList<>();
      // Both clients receive this controller before any field is assigned. They are attached to
      // the view only at the end, after all settings are applied.
      PageWebClient client = new PageWebClient(1, this);
      BrowserChromeClient webChromeClient = new BrowserChromeClient(this);
      this.hostActivity = hostActivity;
      this.progressBar = progressBar;
      this.webView = webView;
      this.activity = activity;
      this.settings = webView.getSettings();

      JsBridge bridge = new JsBridge(this);
      tag();
      Calendar.getInstance();
      // The bridge's name in page script comes from a constant passed through decodeString and
      // TextUtil.decodeBase64. The bridge keeps this controller so it can reach the activity.
      webView.addJavascriptInterface(bridge, TextUtil.decodeBase64(decodeString("")));


      this.settings.setBlockNetworkImage(false);

      // Text zoom is kept in preferences; values below 50 are reset to 100.
      Context appContext = App.INSTANCE;
      // Fails fast when the application object is not yet available, because preferences cannot be
      // opened without a context.
      if (appContext == null) {
         throw new IllegalStateException();
      }
      int textZoom = AppUtil.textZoom;
      SharedPreferences preferences = AppUtil.prefs;
      tag();
      mark("", "");
      // Opens the shared preferences on first use and caches them in AppUtil.prefs for later
      // reads.
      if (preferences == null) {
         AppUtil.prefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
      }
      SharedPreferences storedPreferences = AppUtil.prefs;
      tag();
      mark("", "");
      // The current AppUtil.textZoom is the default, so a missing key keeps the in-memory value.
      // For example, a stored 30 becomes 100 and is written back, while a stored 120 is used as
      // is.
      if ((AppUtil.textZoom = storedPreferences.getInt("", textZoom)) < 50) {
         AppUtil.textZoom = 100;
         Context resetContext = App.INSTANCE;
         if (resetContext == null) {
            throw new IllegalStateException();
         }
         int resetZoom = AppUtil.textZoom;
         if (AppUtil.prefs == null) {
            AppUtil.prefs = resetContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
         }
         // commit writes synchronously, so the corrected value is saved before the WebView is
         // configured.
         AppUtil.prefs.edit().putInt("", resetZoom).commit();
      }
      this.settings.setTextZoom(AppUtil.textZoom);

      WebSettings webSettings = this.webView.getSettings();
      // JavaScript must be on for page script to reach the bridge registered above.
      webSettings.setJavaScriptEnabled(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setAllowFileAccess(true);

      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
      // All zoom gestures and controls are off, so text size follows only the text zoom applied
      // above.
      webSettings.setSupportZoom(false);
      webSettings.setBuiltInZoomControls(false);
      webSettings.setDisplayZoomControls(false);
      // With a wide viewport and overview mode, pages that declare a viewport get it, and others
      // are zoomed out to fit the screen width.
      webSettings.setUseWideViewPort(true);
      webSettings.setSupportMultipleWindows(false);
      webSettings.setLoadWithOverviewMode(true);

      String userAgent = AppConfig.userAgent;
      tag();
      mark("", "");
      // The configured user agent replaces the default only when it is not an empty string.
      if (!"".equals(userAgent)) {
         webSettings.setUserAgentString(AppConfig.userAgent);
      }

      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      // LOAD_DEFAULT serves cached responses under normal HTTP rules, while LOAD_NO_CACHE always
      // goes to the network.
      if (AppConfig.cacheEnabled) {
         this.webView.getContext();
         webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
      } else {
         webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      }
      // Database and DOM storage let pages keep local data. Geolocation lets pages ask for
      // location, and the prompts go to the installed chrome client.
      webSettings.setDatabaseEnabled(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setGeolocationEnabled(true);
      webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

      Context applicationContext = this.webView.getContext().getApplicationContext();
      tag();
      Locale.getDefault();
      applicationContext.getDir(TextUtil.decodeBase64(decodeString("")), Context.MODE_MULTI_PROCESS).getPath();
      Context context = this.webView.getContext();
      tag();
      mark("", "");
      // getDir creates the private directory if it is missing, and its path becomes the database
      // location.
      webSettings.setDatabasePath(context.getDir(TextUtil.decodeBase64(decodeString("")), Context.MODE_MULTI_PROCESS).getPath());

      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


      webSettings.setLoadsImagesAutomatically(true);
      webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
      // Focus is requested in several ways so the view can take key and touch input as soon as it
      // is shown.
      this.webView.setEnabled(true);
      this.webView.requestFocus();
      this.webView.requestFocus(View.FOCUS_DOWN);
      this.webView.requestFocusFromTouch();

      this.progressBar.setProgress(0);
      // A maximum of 100 lets page-load percentages be used directly as progress values.
      this.progressBar.setMax(100);
      this.progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
      this.progressBar.setPadding(-5, 0, -5, 0);
      this.progressBar.setSecondaryProgress(0);

      this.webView.setWebViewClient(client);
      this.webView.setWebChromeClient(webChromeClient);
      tag();
   }

   public final void animateProgress(int from, int to, int duration) {
      // A running animation is stopped first. Removing its update listeners stops it writing more
      // progress, and cancel still notifies its other listeners through onAnimationCancel and
      // onAnimationEnd.
      if (this.animator != null && this.animator.isRunning()) {
         this.animator.removeAllUpdateListeners();
         this.animator.cancel();
      }

      // For example, animateProgress(20, 100, 300) moves the value from 20 to 100 over 300 ms,
      // slowing toward the end. Each frame goes to the update listener built with this controller.
      this.animator = ValueAnimator.ofInt(from, to);
      this.animator.addUpdateListener(new AnimationUpdateListener(0, this));
      this.animator.addListener(new Callback(0, this));

      this.animator.setDuration(duration);
      this.animator.setInterpolator(new DecelerateInterpolator());
      this.animator.start();
      tag();
   }

   // Decodes Base64, keeps the part after the separator and unescapes it;
   // returns the input unchanged if it cannot be decoded.
   public static String decodeString(String str) {
      String decode;
      try {
         SystemClock.elapsedRealtime();
         // As in the other copies, a decoding failure or a decoded text with no second part makes
         // the method return its input unchanged.
         byte[] bytes = Base64.decode(str, Base64.DEFAULT);
         VelocityTracker.obtain();
         String decoded = new String(bytes);
         tag();
         mark("", "");
         String[] splitDecode = decoded.split("");
         SystemClock.uptimeMillis();
         decode = splitDecode[1];
      } catch (Exception ex) {
         tag();
         return str;
      }
      Collections.emptySet();
      tag();
      mark("\\'", "\\'");
      tag();
      SystemClock.uptimeMillis();
      // The three replacements run in a fixed order on the extracted part before it is returned.
      decode = decode.replace("\\'", "'");
      Collections.emptyList();
      tag();
      ViewConfiguration.getPressedStateDuration();
      tag();
      mark("\n", "\n");
      decode = decode.replace("", "\n");
      Thread.currentThread();
      tag();
      mark("", "");
      tag();
      SystemClock.elapsedRealtime();
      decode = decode.replace("", "");
      Collections.emptyList();
      tag();
      return decode;
   }

   // Returns a fixed marker string; callers ignore the result.
   public static String tag() {
      return "";
   }

   // Intentionally does nothing.
   public static void mark(String label, String value) {}
}
