/*
 * Saves a data URL to a file and then opens it, running as a Runnable built with the activity, a
 * suggested file name and the URL. run first turns tokens into its path prefix, directory,
 * messages, name parts and permission names, using decodeSegment and then TextUtil.decodeBase64.
 * It then requests the decoded permissions when they are not yet granted and builds a name when
 * none is given. Finally it strips the URL header, writes through AppConfig.saveDataUrl and shows
 * a toast. Both branches of the mode switch run the same steps, and failures end in a toast, not a
 * thrown exception.
 */
package app.browser;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import app.boot.BrowserActivity;
import app.boot.TextUtil;
import app.dialog.AppUtil;
import app.handler.AppConfig;
import app.permission.PermissionChecker;
import app.permission.PermissionRequester;
import app.util.FileCopier;
import app.util.FileExtensions;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public final class DownloadTask implements Runnable {
	public final Activity activity;
	public final int mode;
	public final String fileName, dataUrl;

	public DownloadTask(Activity activity, String fileName, String dataUrl, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.fileName = fileName;
		this.dataUrl = dataUrl;
		marker();
	}

	public static String marker() {
		return "";
	}

	public static void trace(String key, String value) {}

	/**
	 * Keeps the text after the last slash, so "a/b/c.png" gives "c.png". A name with no slash is
	 * kept whole, since -1 plus 1 is 0. "." and ".." become empty, which run treats as no name.
	 */
	private static String baseName(String name) {
		String base = name.substring(name.lastIndexOf('/') + 1);
		return base.equals(".") || base.equals("..") ? "" : base;
	}

	// Base64-decodes the token, keeps its second segment and unescapes it;
	// returns the token unchanged when that fails.
	public static String decodeSegment(String encoded) {
		String segment;
		try {
			byte[] bytes = Base64.decode(encoded, 0);
			Calendar.getInstance();
			String decoded = new String(bytes);
			marker();
			Collections.emptySet();
			String[] parts = decoded.split("");
			SystemClock.uptimeMillis();
			// When the split yields a single element, parts[1] throws and the catch returns the
			// input unchanged.
			segment = parts[1];
		} catch (Exception e) {
			marker();
			return encoded;
		}
		Locale.getDefault();
		marker();
		System.currentTimeMillis();
		marker();
		Locale.getDefault();
		segment = segment.replace("\\'", "'");
		Looper.getMainLooper();
		marker();
		marker();
		System.currentTimeMillis();
		segment = segment.replace("", "\n");
		Runtime.getRuntime();
		marker();
		Runtime.getRuntime();
		marker();
		System.nanoTime();
		segment = segment.replace("", "");
		Calendar.getInstance();
		marker();
		return segment;
	}

	@Override
	public final void run() {
		marker();
		Resources.getSystem();
		// Each setting is a token unwrapped by decodeSegment and then Base64-decoded again by
		// TextUtil.
		String filePathPrefix = TextUtil.decodeBase64(decodeSegment(""));
		marker();
		trace("", "");
		String directoryPath = TextUtil.decodeBase64(decodeSegment(""));
		marker();
		Thread.currentThread();
		String outOfMemoryMessage = TextUtil.decodeBase64(decodeSegment(""));
		marker();
		trace("", "");
		String namePrefix = TextUtil.decodeBase64(decodeSegment(""));
		marker();
		trace("", "");
		String nameAlphabet = TextUtil.decodeBase64(decodeSegment(""));
		marker();
		Collections.emptySet();
		marker();
		trace(";", ";");
		String dataUrl = this.dataUrl;
		marker();
		Collections.emptyList();
		marker();
		Runtime.getRuntime();
		String invalidNameMessage = TextUtil.decodeBase64(decodeSegment(""));
		marker();
		trace("", "");
		// Path segments in the suggested name are dropped, so the saved path is filePathPrefix
		// plus only the last segment.
		String fileName = baseName(this.fileName);
		marker();
		trace("", "");
		String requestedPermission = TextUtil.decodeBase64(decodeSegment(""));
		Activity activity = this.activity;
		marker();
		trace("", "");
		String checkedPermission = TextUtil.decodeBase64(decodeSegment(""));
		marker();
		trace(",", ",");
		marker();
		trace("", "");
		String placeholderSuffix = TextUtil.decodeBase64(decodeSegment(""));
		// The labelled block lets break save skip straight to the end after a toast.
		switch (this.mode) {
			case 0: {
				save: {
					try {
						// The permissions are requested only above API 21 and only when
						// checkedPermission is not yet granted. checkStoragePermission then gates
						// the save, and when it is false the task ends silently.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionChecker.checkSelfPermission(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
							PermissionRequester.request(activity, new String[]{
								requestedPermission, checkedPermission});
						}

						if (((BrowserActivity) activity).checkStoragePermission()) {
							if (fileName.equals("")) {
								// The MIME type is the text between the first colon and the first
								// semicolon. For "data:image/png;base64,..." that is "image/png",
								// which maps to "png". A URL with no semicolon throws here and
								// reaches the catch.
								String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
								String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
								if (extension == null) {
									AppUtil.showToast(activity, invalidNameMessage);
									break save;
								}
								StringBuilder builder = new StringBuilder();
								Random random = new Random();
								StringBuilder randomPart = new StringBuilder(4);
								// Picks four characters from nameAlphabet, which must hold at
								// least 36 characters. The name is namePrefix, those four, a dot
								// and the extension.
								for (int i = 0; i < 4; i++) {
									randomPart.append(nameAlphabet.charAt(random.nextInt(36)));
								}
								fileName = builder.append(new StringBuilder(namePrefix).append((Object) randomPart).toString())
									.append(".").append(extension).toString();
							}

							// A name without a dot is refused with a toast. A generated name
							// always has one.
							if (!fileName.contains(".")) {
								AppUtil.showToast(activity, invalidNameMessage);
							}
							else {
								// Keeps only the payload after the first comma. A URL without a
								// comma is passed whole.
								if (dataUrl.contains(",")) {
									try {
										dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
									}
									catch (OutOfMemoryError e) {
										AppUtil.showToast(activity, outOfMemoryMessage);
										break save;
									}
								}

								File directory = new File(directoryPath);
								if (!directory.exists()) {
									directory.mkdirs();
								}

								String path = filePathPrefix + fileName;
								AppConfig.saveDataUrl(dataUrl, path);
								// The placeholder suffix is replaced by a dot and the extension
								// FileExtensions reports for the written file, and the file is
								// renamed to match. replace swaps every occurrence in the path,
								// not just the trailing one.
								if (path.endsWith(placeholderSuffix)) {
									new FileExtensions(activity);
									String renamed = path.replace(placeholderSuffix, "." + FileExtensions.getExtension(new File(path)));
									new File(path).renameTo(new File(renamed));
									path = renamed;
								}

								// The resource string is formatted with the final path, after any
								// rename, before the file is opened.
								AppUtil.showToast(activity, String.format(activity.getString(2131492918), path));
								FileCopier.openFile(activity, new File(path));
							}
						}
					}
					catch(Exception e) {
						marker();
						Collections.emptyList();
						// Any Exception from the steps above ends in a decoded error toast.
						AppUtil.showToast(activity, TextUtil.decodeBase64(decodeSegment("")));
					}
				}

				marker();
				return;
			}
			default: {
				save: {
					try {
						// Same save steps as mode 0, for every other mode value.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionChecker.checkSelfPermission(activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
							PermissionRequester.request(activity, new String[]{
								requestedPermission, checkedPermission});
						}

						if (((BrowserActivity) activity).checkStoragePermission()) {
							if (fileName.equals("")) {
								String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
								String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
								if (extension == null) {
									AppUtil.showToast(activity, invalidNameMessage);
									break save;
								}
								StringBuilder builder = new StringBuilder();
								Random random = new Random();
								StringBuilder randomPart = new StringBuilder(4);
								for (int i = 0; i < 4; i++) {
									randomPart.append(nameAlphabet.charAt(random.nextInt(36)));
								}
								fileName = builder.append(new StringBuilder(namePrefix).append((Object) randomPart).toString())
									.append(".").append(extension).toString();
							}

							if (!fileName.contains(".")) {
								AppUtil.showToast(activity, invalidNameMessage);
							}
							else {
								if (dataUrl.contains(",")) {
									try {
										dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
									}
									catch (OutOfMemoryError e) {
										AppUtil.showToast(activity, outOfMemoryMessage);
										break save;
									}
								}

								File directory = new File(directoryPath);
								if (!directory.exists()) {
									directory.mkdirs();
								}

								String path = filePathPrefix + fileName;
								// The comma-stripped payload is written to the prefix-plus-name
								// path before any placeholder rename.
								AppConfig.saveDataUrl(dataUrl, path);
								if (path.endsWith(placeholderSuffix)) {
									new FileExtensions(activity);
									String renamed = path.replace(placeholderSuffix, "." + FileExtensions.getExtension(new File(path)));
									new File(path).renameTo(new File(renamed));
									path = renamed;
								}

								AppUtil.showToast(activity, String.format(activity.getString(2131492918), path));
								FileCopier.openFile(activity, new File(path));
							}
						}
					}
					catch(Exception e) {
						marker();
						trace("", "");
						// As in mode 0, failures end in a toast and run returns normally.
						AppUtil.showToast(activity, TextUtil.decodeBase64(decodeSegment("")));
					}
				}

				marker();
				return;
			}
		}
	}
}
