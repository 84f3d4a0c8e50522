/*
 * Hosts the browser screen: onCreate binds the layout's views, hands the URL bar and each button a
 * listener built with this activity and an action number, builds the dropdown menu, subscribes to
 * Analytics, then sends PageMessageHandler message 1 and starts an update check on a separate
 * thread. Methods that touch a page choose between x5WebView and systemWebView by whether
 * activeView is a ScrollTouchWebView, and fall to systemWebView when activeView is null. A file
 * request goes from showOptionsDialog to onActivityResult, which answers and clears whichever
 * pending chooser callbacks are set.
 */
package app.boot;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.ValueCallback;

import app.browser.main.R;
import app.browser.view.ScrollTouchWebView;
import app.browser.view.SystemTouchWebView;
import app.dialog.AnalyticsEvent;
import app.dialog.AppUtil;
import app.dialog.UpdateChecker;
import app.dialog.UpdateDialogListener;
import app.dispatch.Analytics;
import app.handler.AppConfig;
import app.handler.PageMessageHandler;
import app.permission.PermissionChecker;
import app.permission.PermissionRequester;
import app.web.ButtonClickListener;
import app.web.CountdownAction;
import app.web.EnterKeyListener;
import app.web.HideOnClickListener;
import app.web.PageLoadTask;
import app.web.SearchTextWatcher;
import app.web.UrlBarFocusListener;

// The launcher: URL bar, toolbar and the X5 or system web view (set up by PageMessageHandler).
public class BrowserActivity extends Activity {
    public static final String[] labelPair = new String[2];

    public final BrowserActivity self = this;
    public Context context;
    /**
     * Bound to the main looper, so a runnable posted here from any thread runs on the UI thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Created near the end of onCreate, after every view and listener is set, and sent message 1
     * at once.
     */
    public PageMessageHandler delayHandler;
    // Home: the start URL.
    public String currentUrl;

    /**
     * The web view in use; loadUrl and updateNavButtons test its type, and initProgressBar adds
     * the bar to it, so it must be set before that call.
     */
    public ViewGroup activeView;
    public ScrollTouchWebView x5WebView;
    public SystemTouchWebView systemWebView;
    public ProgressBar progressBar;

    public EditText urlInput;
    public TextView urlLabel;
    public TextView titleView;
    public View toolbarView;
    public Button primaryButton;
    public Button secondaryButton;
    public Button tertiaryButton;
    public Button backButton;
    public Button forwardButton;
    public View progressContainer;
    public View webContainer;
    public WebView webView;
    /**
     * Built in onCreate and shown below the menu anchor on each tap.
     */
    public PopupWindow menuPopup;

    // File choosers of the X5 view (one Uri, or an array) and of the system view.
    public ValueCallback fileCallback;
    public ValueCallback x5FileCallback;
    public android.webkit.ValueCallback webFileCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, or the findViewById calls below return null.
        setContentView(R.layout.activity_main);
        context = this;
        // AppConfig.startUrl is read once here, so later changes to it do not reach this activity;
        // loadStartUrl loads this value.
        currentUrl = AppConfig.startUrl;
        urlInput = findViewById(R.id.url_input);
        urlLabel = findViewById(R.id.url_label);
        titleView = findViewById(R.id.title_view);
        toolbarView = findViewById(R.id.toolbar_view);
        primaryButton = findViewById(R.id.primary_button);
        secondaryButton = findViewById(R.id.secondary_button);
        tertiaryButton = findViewById(R.id.tertiary_button);
        backButton = findViewById(R.id.back_button);
        forwardButton = findViewById(R.id.forward_button);
        progressContainer = findViewById(R.id.progress_container);
        webContainer = findViewById(R.id.web_container);
        webView = findViewById(R.id.web_container_view);

        // Each listener gets this activity, and the URL-bar ones a mode of 0, so they can call
        // back into it.
        urlInput.setOnKeyListener(new EnterKeyListener(this));
        urlInput.setOnFocusChangeListener(new UrlBarFocusListener(this, 0));
        urlInput.addTextChangedListener(new SearchTextWatcher(this, 0));
        urlLabel.setOnClickListener(new HideOnClickListener(this, true, 0));
        // Paired with actions by index: buttons[i] gets ButtonClickListener action actions[i], for
        // example reload_button at index 3 gets 7, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.web_container_close, R.id.back_button, R.id.forward_button, R.id.reload_button,
                R.id.home_button, R.id.exit_button, R.id.scan_button, R.id.terms_button, R.id.agree_button,
                R.id.policy_button};
        int[] actions = {0, 4, 5, 7, 8, 9, 10, 11, 12, 13};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new ButtonClickListener(this, actions[i]));
        }

        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        // The menu reuses ButtonClickListener with actions 3 and 6, which no toolbar button above
        // uses.
        menu.addView(menuButton(R.string.main_landscape, new ButtonClickListener(this, 3)));
        menu.addView(menuButton(R.string.main_portrait, new ButtonClickListener(this, 6)));
        // Tapping this entry opens a dialog whose positive button passes the app name and package
        // name to UpdateDialogListener; the null negative listener just closes it.
        menu.addView(menuButton(R.string.main_activate, v -> new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setPositiveButton(R.string.main_activate,
                        new UpdateDialogListener(this, getString(R.string.app_name), getPackageName()))
                .setNegativeButton(R.string.cancel, null)
                .show()));
        // The final true makes the popup focusable, so it takes key input such as back while
        // shown.
        menuPopup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        findViewById(R.id.menu_anchor).setOnClickListener(v -> menuPopup.showAsDropDown(v));

        // Paired with unregister in onDestroy; Analytics holds subscribers in a plain list, so
        // without unregister a finished activity would keep receiving events.
        Analytics.getInstance().register(this);
        if (AppConfig.startDeferred) {
            // Shown only in deferred start, with CountdownAction mode 0 running alongside it.
            progressContainer.setVisibility(View.VISIBLE);
            new CountdownAction(this, 0).start();
        }
        delayHandler = new PageMessageHandler(this);
        delayHandler.sendEmptyMessage(1);
        // The check runs on its own thread, so its network work cannot block onCreate.
        new Thread(new UpdateChecker(false, this, AppConfig.updateUrl)).start();
    }

    private Button menuButton(int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    protected void onDestroy() {
        // Removed first, so posts from this point on no longer reach the activity.
        Analytics.getInstance().unregister(this);
        super.onDestroy();
    }

    // 332341: a page went fullscreen (its ticks turn the screen by App.portraitVideo); 33221: a scanned text.
    public void onEvent(AnalyticsEvent event) {
        if (event.code == 332341) {
            new CountdownAction(this, 1).start();
        } else if (event.code == 33221) {
            loadUrl(event.payload);
        }
    }

    public void loadUrl(String url) {
        // A null activeView fails this test and so goes to systemWebView.
        if (activeView instanceof ScrollTouchWebView) {
            x5WebView.loadUrl(url);
        } else {
            systemWebView.loadUrl(url);
        }
    }

    public void loadStartUrl() {
        loadUrl(currentUrl);
    }

    // Shows a page title (or the loading URL) in the URL bar.
    public void setUrlBarText(String text) {
        // setText also fires the SearchTextWatcher added to urlInput in onCreate.
        urlInput.setText(text);
    }

    public void setPageTitle(String title) {
        // Titles take the same path as URLs, so a title replaces whatever the user had typed.
        setUrlBarText(title);
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void updateNavButtons() {
        boolean x5 = activeView instanceof ScrollTouchWebView;
        // State is read at call time, so it goes stale after a later navigation until this runs
        // again.
        backButton.setEnabled(x5 ? x5WebView.canGoBack() : systemWebView.canGoBack());
        forwardButton.setEnabled(x5 ? x5WebView.canGoForward() : systemWebView.canGoForward());
    }

    // A thin progress bar over the top of the active web view.
    public void initProgressBar() {
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Width fills the view and height is 8, in pixels, since LayoutParams sizes are pixel
        // values.
        activeView.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
    }

    public void disableScrollBarFading() {
        // Does nothing when there is no X5 view or it returns no extension object.
        if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {
            x5WebView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
    }

    public void confirmExit() {
        // Only OK finishes the activity; Cancel, with a null listener, just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.main_exit_confirm)
                .setPositiveButton(R.string.ok, (dialog, which) -> finish())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void requestStartupPermissions() {
        AppUtil.requestRequiredPermissions(this);
    }

    public static boolean isWebUrl(BrowserActivity activity, String lowerUrl) {
        return lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://");
    }

    public static void launchExternalBrowser(BrowserActivity activity, String url) {
        // startActivity throws ActivityNotFoundException when no app can view the Uri; this method
        // lets it propagate, and handleNonWebUrl catches it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // Other schemes (tel:, mailto:, app links) go to the app that handles them, if any.
    public static void handleNonWebUrl(BrowserActivity activity, String url) {
        try {
            launchExternalBrowser(activity, url);
        } catch (ActivityNotFoundException e) {
            // The exception text is shown to the user instead of the exception ending the app.
            AppUtil.showToast(activity, e.toString());
        }
    }

    // True when storage may be written; otherwise asks for it.
    public boolean checkStoragePermission() {
        // Checks first and asks only when not granted; the request is not awaited, so false means
        // the caller must try again after the user answers.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        PermissionRequester.request(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        return false;
    }

    /**
     * False once finish has been called, for example after confirmExit's OK.
     */
    public boolean isReady() {
        return !isFinishing();
    }

    // Web URLs get the download dialog (PageLoadTask mode 0) on the UI thread; others are refused.
    public boolean openUrlWithChecks(Activity activity, String url) {
        // Only the check uses the lowercased copy; the URL passed on keeps its case.
        if (!isWebUrl(this, url.toLowerCase())) {
            return false;
        }
        // Runs on the UI thread of the activity passed in, which may be another one than this.
        activity.runOnUiThread(new PageLoadTask(this, activity, url));
        return true;
    }

    // Lets the page's file input pick an image or any file; the answer comes to onActivityResult.
    public void showOptionsDialog() {
        String[] options = {getString(R.string.main_pick_image), getString(R.string.main_pick_file)};
        // Item 0 asks for images and item 1 for any type, both with request code 1; cancelling
        // calls onActivityResult with RESULT_CANCELED so every waiting callback is still answered,
        // with null.
        new AlertDialog.Builder(this)
                .setItems(options, (dialog, which) -> startActivityForResult(
                        new Intent(Intent.ACTION_GET_CONTENT).setType(which == 0 ? "image/*" : "*/*"), 1))
                .setOnCancelListener(dialog -> onActivityResult(1, RESULT_CANCELED, null))
                .show();
    }

    // The picked Uri (null when cancelled) goes back to the page that asked.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A Uri only when the result is OK and carries data; a cancel or empty result gives null
        // for both uri and uris, while a picked image gives uri and a one-element uris array.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        Uri[] uris = uri == null ? null : new Uri[]{uri};
        // requestCode is not checked, so any result answers the pending callbacks; each is set to
        // null after use so it is never answered twice.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        }
        if (x5FileCallback != null) {
            x5FileCallback.onReceiveValue(uris);
            x5FileCallback = null;
        }
        if (webFileCallback != null) {
            webFileCallback.onReceiveValue(uris);
            webFileCallback = null;
        }
    }
}
