/*
 * Static helpers shared by the browser screens: file-size text, a short hashed device identifier,
 * runtime permission checks and requests, a status-bar color whose icon style follows the color's
 * luminance, a device-ID dialog whose positive button passes the typed code to an activation
 * listener, and toasts. Shared state sits in static fields: a preferences handle, one reused
 * Toast, a download listener created lazily under lock, and a text zoom value. Labels and
 * permission names are decoded at runtime by passing them through decodeBase64Text and then
 * TextUtil.decodeBase64.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.color.ColorCache;
import app.dispatch.DownloadListenerImpl;
import app.permission.PermissionChecker;
import app.permission.PermissionRequester;
import app.util.ToastRunnable;
import app.web.ActionClickListener;
import app.web.ClickHandler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

public abstract class AppUtil {

	public static SharedPreferences prefs;

	/**
	 * One Toast kept across calls so that showToast swaps the text of the visible toast instead of
	 * queuing new ones; it is created on first use.
	 */
	public static Toast toast;

	public static final SharedState holder = new SharedState();

	/**
	 * Null until the first getHelper call, so read it through getHelper rather than directly.
	 */
	public static DownloadListenerImpl helper;

	/**
	 * Monitor for the check-and-create step in getHelper.
	 */
	public static final Object lock = new Object();

	public static int textZoom = 100;

	static {
		emptyString();
	}

	/**
	 * 计算文件大小
	 */
	public static String formatFileSize(long fileS) {
		emptyString();
		Looper.getMainLooper();
		String pattern = TextUtil.decodeBase64(decodeBase64Text(""));
		// The pattern is decoded at runtime, so the number of decimals is set by that string and
		// not here.
		DecimalFormat df = new DecimalFormat(pattern);
		// Zero returns before any unit branch is chosen.
		if (fileS == 0) {
			emptyString();
			trace("", "");
			emptyString();
			return "";
		}
		String fileSize;
		// Thresholds are powers of 1024: under 1024 the byte count is formatted as is, under
		// 1048576 it is divided by 1024, under 1073741824 by 1048576, and above that by
		// 1073741824; for example 1536 takes the second branch and formats 1.5.
		if (fileS < 1024) {
			String number = df.format((double) fileS);
			emptyString();
			Parcel.obtain();
			fileSize = number + "";
		} else if (fileS < 1048576) {
			String number = df.format((double) fileS / 1024);
			emptyString();
			SystemClock.elapsedRealtime();
			fileSize = number + "";
		} else if (fileS < 1073741824) {
			String number = df.format((double) fileS / 1048576);
			emptyString();
			Parcel.obtain();
			fileSize = number + "";
		} else {
			String number = df.format((double) fileS / 1073741824);
			emptyString();
			Locale.getDefault();
			fileSize = number + "";
		}
		emptyString();
		return fileSize;
	}

	/**
	 * Base64-decodes the input, splits the text and keeps the second piece, then applies
	 * replacements to it; invalid Base64 or a split with fewer than two pieces throws inside the
	 * try, and the input is returned unchanged.
	 */
	public static String decodeBase64Text(String encodingText) {
		String apiUrl;
		try {
			Collections.emptyList();
			byte[] decoded = Base64.decode(encodingText, Base64.DEFAULT);
			String urlAddr = new String(decoded);
			emptyString();
			Executors.defaultThreadFactory();
			String[] urlPara = urlAddr.split("");
			Runtime.getRuntime();
			apiUrl = urlPara[1];
		} catch (Exception e) {
			emptyString();
			return encodingText;
		}
		Collections.emptySet();
		emptyString();
		trace("\\'", "\\'");
		emptyString();
		Looper.getMainLooper();
		// Turns each backslash-quote pair back into a plain single quote.
		apiUrl = apiUrl.replace("\\'", "'");
		Thread.currentThread();
		emptyString();
		trace("", "");
		emptyString();
		trace("\n", "\n");
		apiUrl = apiUrl.replace("", "\n");
		VelocityTracker.obtain();
		emptyString();
		trace("", "");
		emptyString();
		SystemClock.elapsedRealtime();
		apiUrl = apiUrl.replace("", "");
		System.nanoTime();
		emptyString();
		return apiUrl;
	}

	public static DownloadListenerImpl getHelper() {
		DownloadListenerImpl instance;
		// Checking and creating under one lock keeps two threads from each building a listener;
		// the local copy is what is returned after the block.
		synchronized (lock) {
			if (helper == null) {
				helper = new DownloadListenerImpl(23);
			}
			instance = helper;
		}
		emptyString();
		return instance;
	}

	/**
	 * 获取设备ID
	 */
	public static String getDeviceId(Activity activity) {
		ContentResolver resolver = activity.getContentResolver();
		emptyString();
		Collections.emptyList();
		// Joins a secure setting, whose key is decoded at runtime, with Build.SERIAL; a missing
		// setting comes back as null and is joined as the text null.
		String tmpDevice = Settings.Secure.getString(resolver, TextUtil.decodeBase64(decodeBase64Text(""))) + Build.SERIAL;
		try {
			emptyString();
			Thread.yield();
			// If the algorithm lookup throws NoSuchAlgorithmException, the catch returns the
			// joined text without hashing.
			MessageDigest localMD = MessageDigest.getInstance("");
			byte[] bytes = tmpDevice.getBytes();
			Collections.emptyList();
			byte[] digest = localMD.digest(bytes);
			StringBuilder sb = new StringBuilder();
			// Each byte becomes two lowercase hex digits; 0x0a alone would give a, so a leading 0
			// is added to make 0a.
			for (int i = 0; i < digest.length; i++) {
				int value = digest[i] & 0xff;
				String str2 = Integer.toHexString(value);
				if (str2.length() < 2) {
					sb.append(0);
				}
				sb.append(str2);
			}
			// Keeps the first six hex characters, that is the first three digest bytes.
			tmpDevice = sb.toString().substring(0, 6);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			emptyString();
			return tmpDevice;
		}
		emptyString();
		return tmpDevice;
	}

	/**
	 * 申请权限
	 */
	public static void requestRequiredPermissions(Activity activity) {
		// Only above API 21; on older versions nothing is requested.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			emptyString();
			trace("", "");
			String firstPermission = TextUtil.decodeBase64(decodeBase64Text(""));
			int firstResult = PermissionChecker.checkSelfPermission(activity, firstPermission);

			emptyString();
			trace("", "");
			String secondPermission = TextUtil.decodeBase64(decodeBase64Text(""));

			emptyString();
			trace("", "");
			String thirdPermission = TextUtil.decodeBase64(decodeBase64Text(""));

			emptyString();
			trace("", "");
			String fourthPermission = TextUtil.decodeBase64(decodeBase64Text(""));

			// 如果没有权限,则申请权限
			if (firstResult != PackageManager.PERMISSION_GRANTED
					|| PermissionChecker.checkSelfPermission(activity, fourthPermission) != PackageManager.PERMISSION_GRANTED
					|| PermissionChecker.checkSelfPermission(activity, thirdPermission) != PackageManager.PERMISSION_GRANTED
					|| PermissionChecker.checkSelfPermission(activity, secondPermission) != PackageManager.PERMISSION_GRANTED) {
				// A single request covers all four names whenever any one of them is missing.
				PermissionRequester.request(activity, new String[]{
						thirdPermission,
						secondPermission,
						firstPermission,
						fourthPermission
				});
			}
		}
		emptyString();
	}


	/**
	 * 判断相应的权限是否被授权
	 */
	public static boolean hasPermissions(Context context, String[] permissions) {
		// A null context or an empty array gives false; otherwise the result is that of the last
		// permission checked, and the loop stops at the first denial, so true means every checked
		// entry was granted.
		boolean granted = false;
		if (context != null) {
			for (String permission : permissions) {
				// Null entries and entries equal to the compared literal are skipped, so an array
				// holding only such entries also returns false.
				if (permission != null) {
					emptyString();
					trace("", "");
					if (!permission.equals("")) {
						// Context.checkSelfPermission is available from API 23.
						granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
						emptyString();
						String message = permission + ":" + granted;
						emptyString();
						Log.i(TextUtil.decodeBase64(decodeBase64Text("")), message);
						if (!granted) {
							break;
						}
					}
				}
			}
		}
		return granted;
	}

	/**
	 * 带回调的权限请求方法
	 */
	public static void requestPermissionsWithCallback(Activity activity,
			final DownloadListenerImpl callback, String... permissions) {
		// A null activity returns without calling the callback.
		if (activity == null) {
			emptyString();
			return;
		}
		// From API 23 grants are checked at runtime; before that they are granted at install, so
		// the callback gets true directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean isAllGranted = true;

			// 是否全部权限已授权
			for (String permission : permissions) {
				// An empty array leaves isAllGranted true and the callback gets true.
				if (PermissionChecker.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					isAllGranted = false;
					break;
				}
			}

			if (isAllGranted) {
				// 如果所有的权限都授予了, 直接回调授权成功
				callback.onResult(true);
			} else {
				// 申请权限
				PermissionRequester.request(activity, permissions);
				// The callback receives false as soon as the request is started, before the user
				// has answered.
				callback.onResult(false);
			}
		} else {
			// 如果系统版本小于 Android M 就直接回调授权成功
			callback.onResult(true);
		}
		emptyString();
	}

	/**
	 * 设置状态栏的颜色
	 */
	public static void applyStatusBarColor(Activity activity, int statusBarColor) {
		// Window对象, 获取状态栏控件
		Window window = activity.getWindow();
		// 取消状态栏透明
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 添加Flag把状态栏设为可绘制模式
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// 设置状态栏颜色
		window.setStatusBarColor(statusBarColor);
		// A per-thread three-element buffer, created on first use on each thread, holds the XYZ
		// result so repeated calls allocate nothing.
		ThreadLocal<double[]> cache = ColorCache.cache;
		double[] xyz = cache.get();
		if (xyz == null) {
			xyz = new double[3];
			cache.set(xyz);
		}
		int red = Color.red(statusBarColor);
		int green = Color.green(statusBarColor);
		int blue = Color.blue(statusBarColor);
		// Guards against a buffer of another size stored in the shared ThreadLocal.
		if (xyz.length != 3) {
			emptyString();
			Executors.defaultThreadFactory();
			throw new IllegalArgumentException(TextUtil.decodeBase64(decodeBase64Text("")));
		}
		// sRGB 转线性值
		double sr = red / 255.0;
		double linearRed;
		// sRGB linearization: values under 0.04045 are divided by 12.92, others use ((v + 0.055) /
		// 1.055)^2.4; channel 10 gives 0.0392 and then about 0.00304, channel 255 gives 1.0.
		if (sr < 0.04045) {
			linearRed = sr / 12.92;
		} else {
			linearRed = Math.pow((sr + 0.055) / 1.055, 2.4);
		}
		double sg = green / 255.0;
		double linearGreen;
		if (sg < 0.04045) {
			linearGreen = sg / 12.92;
		} else {
			linearGreen = Math.pow((sg + 0.055) / 1.055, 2.4);
		}
		double sb = blue / 255.0;
		double linearBlue;
		if (sb < 0.04045) {
			linearBlue = sb / 12.92;
		} else {
			linearBlue = Math.pow((sb + 0.055) / 1.055, 2.4);
		}
		// Linear RGB to CIE XYZ with the sRGB D65 matrix, scaled to 0..100; only Y, the relative
		// luminance, decides the icon style below.
		xyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0;
		double lum = xyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0;
		xyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0;
		// 浅色背景使用深色状态栏图标
		if (lum / 100.0 >= 0.5) {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
		emptyString();
	}

	/**
	 * 显示设备ID对话框
	 */
	public static void showDeviceInfoDialog(final BrowserActivity activity, String
			appName, final String channel) {


		// Vertical layout: app name, label, read-only device ID field, label, editable code field.
		LinearLayout layout = new LinearLayout(activity);
		TextView nameText = new TextView(activity);
		emptyString();
		trace("", "");
		nameText.setText(appName.concat(TextUtil.decodeBase64(decodeBase64Text(""))));

		layout.addView(nameText);

		TextView deviceIdLabel = new TextView(activity);
		emptyString();
		trace("", "");
		deviceIdLabel.setText(TextUtil.decodeBase64(decodeBase64Text("")));
		layout.addView(deviceIdLabel);

		final EditText et1 = new EditText(activity);
		et1.setText(getDeviceId(activity));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		et1.setLayoutParams(params);
		// TYPE_NULL plus no key listener blocks typing, while setTextIsSelectable still allows
		// selecting and copying the ID.
		et1.setInputType(InputType.TYPE_NULL);
		et1.setKeyListener(null);
		et1.setTextIsSelectable(true);
		et1.setOnClickListener(new ClickHandler(activity, et1, 1));

		layout.addView(et1);

		TextView codeLabel = new TextView(activity);
		emptyString();
		Looper.getMainLooper();
		codeLabel.setText(TextUtil.decodeBase64(decodeBase64Text("")));
		layout.addView(codeLabel);

		final EditText et2 = new EditText(activity);
		ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		et2.setLayoutParams(params2);

		layout.addView(et2);

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 10);

		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		emptyString();
		trace("", "");
		dialog.setTitle(TextUtil.decodeBase64(decodeBase64Text("")));
		dialog.setView(layout);
		// The listener holds both fields and the channel, so it reads the typed code when the
		// button is clicked.
		DialogInterface.OnClickListener activateListener = new ActivationDialogListener(et2, activity, et1, channel);
		emptyString();
		VelocityTracker.obtain();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				TextUtil.decodeBase64(decodeBase64Text("")),
				activateListener);
		DialogInterface.OnClickListener cancelListener = new ActionClickListener(activity, 4);
		emptyString();
		trace("", "");
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				TextUtil.decodeBase64(decodeBase64Text("")),
				cancelListener);
		// Back presses and outside touches do not dismiss it; key events go to the
		// KeyDismissListener.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new KeyDismissListener(1));
		dialog.show();
		emptyString();
	}

	public static void showLongToast(Activity activity, final String message) {
		// runOnUiThread lets this be called from any thread.
		activity.runOnUiThread(new ToastRunnable(activity, message, Toast.LENGTH_LONG));
		emptyString();
	}

	/**
	 * The body is empty, so calls have no effect.
	 */
	public static void trace(String txt, String showTxt) {

	}

	/**
	 * The first call creates the toast with its context, and later calls reuse it and ignore
	 * theirs; if showing throws, for example on a thread without a Looper, the message is posted
	 * to the main thread as a new short toast.
	 */
	public static void showToast(Context context, String msg) {
		try {
			if (AppUtil.toast != null) {
				toast.setText(msg);
			} else {
				toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			}
			toast.show();
		} catch (Exception e) {
			new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, msg, Toast.LENGTH_SHORT));
		}
		emptyString();
	}

	/**
	 * Returns a constant with no side effects, so its calls throughout the class change no
	 * results.
	 */
	public static String emptyString() {
		return "";
	}
}
