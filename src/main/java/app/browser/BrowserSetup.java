/*
 * Sets up a browser web view once, in the constructor. It registers a JsBridge2 script interface,
 * restores the saved text zoom, and applies script, storage, cache and layout settings. It also
 * passes extra options to the X5 extension when one is present, styles the progress bar, and only
 * then attaches BrowserWebClient and BrowserChromeClient2. The bridge and both clients receive
 * this object, so they share its public fields. animateProgress runs one ValueAnimator between two
 * values, and each new call replaces it. App.appContext must be set before construction, or an
 * IllegalStateException is thrown.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.boot.App;
import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.browser.view.ScrollTouchWebView;
import app.handler.AppConfig;
import app.dialog.AppUtil;
import app.web.BrowserWebClient;

import java.util.ArrayList;
import java.util.Calendar;

public final class BrowserSetup {
   public View customView;
   public IX5WebChromeClient.CustomViewCallback customViewCallback;
   public View containerView;
   /**
    * Only the latest animator is kept, so animateProgress can stop it before starting the next.
    */
   public ValueAnimator progressAnimator;
   public int progress = 0;
   public final BrowserActivity browserActivity;
   public final ScrollTouchWebView webView;
   public final ProgressBar progressBar;
   public final Activity activity;
   public final WebSettings webSettings;

   public BrowserSetup(BrowserActivity browserActivity, ScrollTouchWebView webView, ProgressBar progressBar, Activity activity) {
      new ArrayList<>();
      // The clients are built first but attached only at the end of the constructor, after every
      // setting has been applied.
      BrowserWebClient webClient = new BrowserWebClient(1, this);
      BrowserChromeClient2 chromeClient = new BrowserChromeClient2(this);
      this.browserActivity = browserActivity;
      this.webView = webView;
      this.progressBar = progressBar;
      this.activity = activity;
      this.webSettings = webView.getSettings();
      JsBridge2 jsBridge = new JsBridge2(this);
      token();
      Calendar.getInstance();
      webView.addJavascriptInterface(jsBridge, TextUtil.decode(decode("")));
      this.webSettings.setBlockNetworkImage(false);
      Context appContext = App.appContext;
      // The preferences need the application context, so construction fails at once without it.
      if(appContext == null) {
         throw new IllegalStateException();
      }

      // The current in-memory zoom is the default when no value is stored.
      int savedZoom = AppUtil.textZoom;
      SharedPreferences prefs = AppUtil.prefs;
      token();
      mark("", "");
      if(prefs == null) {
         AppUtil.prefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
      }

      SharedPreferences currentPrefs = AppUtil.prefs;
      token();
      mark("", "");
      // Text zoom below 50 is reset to 100 and stored again
      if((AppUtil.textZoom = currentPrefs.getInt("", savedZoom)) < 50) {
         AppUtil.textZoom = 100;
         Context context = App.appContext;
         if(context == null) {
            throw new IllegalStateException();
         }

         int newZoom = AppUtil.textZoom;
         if(AppUtil.prefs == null) {
            AppUtil.prefs = context.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
         }

         AppUtil.prefs.edit().putInt("", newZoom).commit();
      }

      this.webSettings.setTextZoom(AppUtil.textZoom);

      WebSettings settings;
      (settings = webView.getSettings()).setJavaScriptEnabled(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(true);
      settings.setAllowFileAccess(true);
      settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
      settings.setSupportZoom(false);
      settings.setBuiltInZoomControls(false);
      settings.setDisplayZoomControls(false);
      settings.setUseWideViewPort(true);
      settings.setSupportMultipleWindows(false);
      settings.setLoadWithOverviewMode(true);
      settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      String userAgent = AppConfig.userAgent;
      token();
      mark("", "");
      // A non-empty AppConfig.userAgent replaces the engine's default string.
      if(!"".equals(userAgent)) {
         settings.setUserAgentString(AppConfig.userAgent);
      }

      // The cache flag chooses LOAD_DEFAULT, which uses cached data when it is valid, or
      // LOAD_NO_CACHE, which always goes to the network. The same flag switches the app cache
      // below.
      if(AppConfig.cacheEnabled) {
         webView.getContext();
         settings.setCacheMode(WebSettings.LOAD_DEFAULT);
      } else {
         settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      }

      settings.setDatabaseEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setGeolocationEnabled(true);
      settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
      settings.setAppCacheEnabled(AppConfig.cacheEnabled);
      // Long.MAX_VALUE sets no practical cap on the app cache size.
      settings.setAppCacheMaxSize(Long.MAX_VALUE);
      Context applicationContext = webView.getContext().getApplicationContext();
      token();
      mark("", "");
      // getDir creates the directory if it is absent, and its path becomes the app cache location;
      // the next call does the same for databases.
      settings.setAppCachePath(applicationContext.getDir(TextUtil.decode(decode("")), Context.MODE_MULTI_PROCESS).getPath());
      Context context = webView.getContext();
      token();
      mark("", "");
      settings.setDatabasePath(context.getDir(TextUtil.decode(decode("")), Context.MODE_MULTI_PROCESS).getPath());
      settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      settings.setLoadsImagesAutomatically(true);
      settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

      // Skipped when the view has no X5 extension.
      if(webView.getX5WebViewExtension() != null) {
         Bundle bundle = new Bundle();
         token();
         mark("", "");
         bundle.putBoolean(TextUtil.decode(decode("")), true);
         token();
         ViewConfiguration.getLongPressTimeout();
         bundle.putBoolean(TextUtil.decode(decode("")), false);
         token();
         Thread.currentThread();
         bundle.putInt(TextUtil.decode(decode("")), 1);
         IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
         token();
         mark("", "");
         // The bundle carries two boolean flags and one int option to the extension method named
         // by the decoded string.
         x5WebViewExtension.invokeMiscMethod(TextUtil.decode(decode("")), bundle);
      }

      IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
      if(x5WebViewExtension != null) {
         x5WebViewExtension.setScrollBarFadingEnabled(false);
      }

      webView.setEnabled(true);
      webView.requestFocus();
      webView.requestFocus(View.FOCUS_DOWN);
      webView.requestFocusFromTouch();
      progressBar.setProgress(0);
      // A range of 0 to 100 lets progress be set as a percentage.
      progressBar.setMax(100);
      progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
      progressBar.setPadding(-5, 0, -5, 0);
      progressBar.setSecondaryProgress(0);
      webView.setWebViewClient(webClient);
      webView.setWebChromeClient(chromeClient);
      token();
   }

   // Base64-decodes the input and keeps the part after the separator; returns the input unchanged on failure
   public static String decode(String s) {
      String payload;
      try {
         VelocityTracker.obtain();
         byte[] bytes = Base64.decode(s, 0);
         Thread.currentThread();
         String decoded = new String(bytes);
         token();
         mark("", "");
         String[] parts = decoded.split("");
         ViewConfiguration.getLongPressTimeout();
         payload = parts[1];
      } catch (Exception e) {
         token();
         return s;
      }

      Calendar.getInstance();
      token();
      mark("\\'", "\\'");
      token();
      mark("'", "'");
      String unquoted = payload.replace("\\'", "'");
      Calendar.getInstance();
      token();
      Calendar.getInstance();
      token();
      mark("\n", "\n");
      String withNewlines = unquoted.replace("", "\n");
      VelocityTracker.obtain();
      token();
      Looper.getMainLooper();
      token();
      mark("", "");
      String result = withNewlines.replace("", "");
      token();
      return result;
   }

   // No-op
   public static void mark(String key, String value) {
   }

   public static String token() {
      return "";
   }

   /**
    * Animates from one value to another over the given duration in milliseconds, for example 20 to
    * 80 over 300 ms. The decelerating curve moves fast at first and slows near the target.
    */
   public final void animateProgress(int from, int to, int duration) {
      ValueAnimator animator = this.progressAnimator;
      if(animator != null && animator.isRunning()) {
         // Update listeners are removed before cancel so the old animator sends no further values
         // that would fight the new one. Its other listener still hears the cancel.
         this.progressAnimator.removeAllUpdateListeners();
         this.progressAnimator.cancel();
      }

      (this.progressAnimator = ValueAnimator.ofInt(from, to)).addUpdateListener(new AnimationUpdateListener(1, this));
      this.progressAnimator.addListener(new Callback(1, this));
      this.progressAnimator.setDuration(duration);
      this.progressAnimator.setInterpolator(new DecelerateInterpolator());
      this.progressAnimator.start();
      token();
   }
}
