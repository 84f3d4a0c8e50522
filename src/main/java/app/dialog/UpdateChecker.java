/*
 * Checks a remote XML document for a published app version and, when it differs from the installed
 * one, shows a blocking update dialog. run is meant for a worker thread. Unless forced, it first
 * skips the whole check if a stored date string matches today. It then downloads the URL, reads
 * four tag values from the XML and compares the first one with the installed versionCode. The
 * dialog runs on the calling thread by preparing a Looper there and looping until the dialog is
 * dismissed. decodeText turns the encoded constants used for preference keys, tag names and dialog
 * text into plain strings.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;

import app.boot.BrowserActivity;
import app.boot.TextUtil;

import app.browser.DialogClickListener;
import app.web.DialogClickHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Runnable that performs one update check per call to run, using the activity for preferences,
 * package lookup and the dialog.
 */
public final class UpdateChecker implements Runnable {
    public final BrowserActivity context;
    /**
     * When true, run ignores the stored date and always goes to the network.
     */
    public final boolean force;
    /**
     * Address of the XML document; it is opened with HttpURLConnection, so it must be an HTTP or
     * HTTPS URL for the download to succeed.
     */
    public final String url;

    public UpdateChecker(final boolean force, final BrowserActivity activity,
                         final String url) {
        this.force = force;
        this.context = activity;
        this.url = url;
        marker();
    }

    // Returns a fixed tag; callers ignore the result
    public static String marker() {
        return "";
    }

    @Override
    public final void run() {
        marker();
        trace("", "");
        // Unless forced, the check runs at most once per calendar day: a stored string equal to
        // today's date, formatted in the default locale's date style, ends run before any network
        // access.
        if (!force) {
            marker();
            Collections.emptySet();
            final SharedPreferences preferences = context.getSharedPreferences(TextUtil.decodeBase64(decodeText("")),
                Context.MODE_PRIVATE);
            marker();
            trace("", "");
            if (preferences.getString(TextUtil.decodeBase64(decodeText("")),
                "").equals(DateFormat.getDateInstance().format(new Date()))) {
                marker();
                return;
            }
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String response = "";
        // On a failed download the response text stays empty
        download: {
            // Reads the whole body in 1024-byte chunks; any failure to open, cast or read the
            // connection jumps out of the labelled block.
            try (final InputStream inputStream = ((HttpURLConnection) new URL(url).openConnection()).getInputStream()) {
                final byte[] bytes = new byte[1024];
                while (true) {
                    final int read = inputStream.read(bytes);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(bytes, 0, read);
                }
            } catch (Exception ignored) {
                break download;
            }
            // The bytes are decoded with the platform default charset.
            response = byteArrayOutputStream.toString();
            marker();
            Resources.getSystem();
            // When the body starts with a decoded prefix, exactly one character is dropped,
            // whatever the prefix's length.
            if(response.startsWith(TextUtil.decodeBase64(decodeText("")))){
                response = response.substring(1);
            }
        }

        marker();
        trace("", "");
        final String versionTag = TextUtil.decodeBase64(decodeText(""));
        // An empty or unrelated response lacks the version tag name, so parsing and the dialog are
        // skipped and run simply ends.
        if (response.contains(versionTag)) {
            final DocumentBuilderFactory factory = DocumentBuilderFactory
                           .newInstance();
            try {
                // Refuse DOCTYPE declarations so the downloaded XML cannot pull in external entities
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) { }
                final DocumentBuilder builder = factory
                               .newDocumentBuilder();
                final InputSource inputSource = new InputSource();
                inputSource.setCharacterStream(new StringReader(
                            response));
                final Document document = builder
                               .parse(inputSource);
                // Each of the four values is the trimmed text of the first element with that tag
                // name; a missing tag makes item(0) null, and the exception lands in the catch
                // below, so no dialog appears.
                final String latestVersion = document.getElementsByTagName(versionTag)
                               .item(0).getTextContent().trim();
                marker();
                trace("", "");
                // Lowercased before being passed to the negative button's handler.
                final String mandatory = document
                               .getElementsByTagName(TextUtil.decodeBase64(decodeText("")))
                               .item(0).getTextContent().toLowerCase()
                               .trim();
                marker();
                TimeUnit.values();
                final String notes = document
                               .getElementsByTagName(TextUtil.decodeBase64(decodeText("")))
                               .item(0).getTextContent().trim();
                marker();
                trace("", "");

                final String downloadUrl = document
                               .getElementsByTagName(TextUtil.decodeBase64(decodeText("")))
                               .item(0).getTextContent().trim();
                final StringBuilder sb = new StringBuilder().append("");
                // If the package lookup fails, the installed version stays 0, so any published
                // version other than "0" brings up the dialog.
                long version = 0;
                try {
                    version = context.getApplicationContext().getPackageManager()
                                          .getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception ignored) { }
                // This is plain string inequality, not ordering: installed versionCode 42 becomes
                // "42", so a published "43" shows the dialog and "42" does not.
                if (!sb.append(version).toString().equals(latestVersion)) {
                    // A worker thread has no Looper, so one is prepared here for the dialog's
                    // events; on a thread that already has one this throws, and the catch below
                    // reports it.
                    Looper.prepare();
                    final AlertDialog alertDialog = new AlertDialog.Builder(
                        context).create();
                    marker();
                    Thread.currentThread();
                    alertDialog.setTitle(TextUtil.decodeBase64(decodeText("")));
                    marker();
                    trace("", "");
                    alertDialog.setMessage(TextUtil.decodeBase64(decodeText("")) + notes);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        context.getString(2131492911),
                        new DialogClickListener(this, downloadUrl, 1));
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        context.getString(2131492909),
                        new DialogClickHandler(2, mandatory));
                    // Back-key and outside-touch cancellation are blocked; key events still reach
                    // the listener set next.
                    alertDialog.setCancelable(false);
                    alertDialog.setOnKeyListener(new DialogKeyListener(0));
                    // Quitting this thread's Looper on dismissal is what lets Looper.loop() below
                    // return and run finish.
                    alertDialog.setOnDismissListener(dialog -> Looper.myLooper().quit());
                    alertDialog.show();
                    // Blocks here, dispatching dialog events, until the dismiss listener quits the
                    // loop.
                    Looper.loop();
                }
            } catch (final Exception e) {
                // Parse, lookup or dialog failures are only printed, so a bad document never
                // reaches the caller.
                e.printStackTrace();
            }
        }
        marker();
    }

    // Takes two strings and does nothing with them
    public static void trace(String text, String goal) {
    }

    /**
     * Base64-decodes the input, splits the result, keeps the piece at index 1 and unescapes it.
     * Any exception, such as malformed Base64 or no piece at index 1, returns the input unchanged.
     */
    public static String decodeText(String enc) {
        String text;
        try {
            TimeUnit.values();
            byte[] bytes = Base64.decode(enc, 0);
            Parcel.obtain();
            String decoded = new String(bytes);
            marker();
            Collections.emptySet();
            String[] parts = decoded.split("");
            Collections.emptySet();
            text = parts[1];
        } catch (Exception e) {
            marker();
            return enc;
        }
        SystemClock.uptimeMillis();
        marker();
        System.currentTimeMillis();
        marker();
        trace("'", "'");
        // Turns each backslash-quote pair into a bare quote, so it\'s becomes it's.
        text = text.replace("\\'", "'");
        Looper.getMainLooper();
        marker();
        trace("", "");
        marker();
        text = text.replace("", "\n");
        System.nanoTime();
        marker();
        marker();
        Executors.defaultThreadFactory();
        text = text.replace("", "");
        Locale.getDefault();
        marker();
        return text;
    }

}
