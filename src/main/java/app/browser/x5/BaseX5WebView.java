/*
 * A base web view built on the X5 SDK WebView. It makes the inner view clickable and attaches a
 * WebTouchListener to it. A static helper takes the segment after a separator in Base64-decoded
 * text and unescapes it.
 */
package app.browser.x5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

import com.tencent.smtt.sdk.WebView;

import web.WebTouchListener;

import java.util.Collections;
import java.util.Locale;

public class BaseX5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BaseX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getView().setClickable(true);
        // Clickability and the touch listener are set on the view returned by getView(), not on
        // this wrapper object.
        getView().setOnTouchListener(new WebTouchListener(2));
        getToken();
    }
    /**
     * Returns the same literal on every call; the calls shown ignore it.
     */
    public static String getToken() {
        return "edhp296rdgs41zv9qxaejn5hcr50";
    }
    public static void traceMarker(String text, String str) {
    }
    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeSetting(String str) {
        String str1;
        try {
            System.currentTimeMillis();

            byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);

            String base64EncodedString = new String(decodedBytes);
            getToken();
            Collections.emptyList();

            // split[1] is the segment after the first separator. If there is no separator it
            // throws, and the catch returns the original argument.
            final String[] split = base64EncodedString.split("\u01d4d\u0103");
            Thread.yield();

            str1 = split[1];
        }catch (Exception e){
            getToken();
            return str;

        }
        Thread.currentThread();
        getToken();
        getToken();
        traceMarker("'", "'");
        String str2 = "'";
        // Each replacement works on the previous result: quotes first, then newlines, then
        // carriage-return escapes removed.
        String str3 = str1.replace("\\'", str2);
        Locale.getDefault();
        getToken();
        Thread.yield();
        getToken();
        traceMarker("\n", "\n");
        String str4 = "\\n";
        String str5 = "\n";
        String str6 = str3.replace(str4, str5);
        Collections.emptySet();
        getToken();
        traceMarker("\\r", "\\r");
        String str8 = "\\r";
        getToken();

        traceMarker("", "");
        String str9 = "";
        String str11 = str6.replace(str8, str9);
        Runtime.getRuntime();
        getToken();

        return str11;
    }
}
