/*
 * A platform WebView with the same touch routing as the X5 variant: the optional listener sees
 * each event first, and a press in the left fifth of the screen lets the parent intercept moves.
 * The constructor also registers a WebTouchListener through the standard touch-listener slot. A
 * static helper turns Base64 text containing a separator into an unescaped string.
 */
package app.browser.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import web.WebTouchListener;

import app.boot.BrowserActivity;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.dialog.UrlRules;

public class SystemTouchWebView extends WebView {
    public SystemTouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Registered separately from touchListener. This one runs inside super.dispatchTouchEvent,
        // after dispatchTouchEvent has already called touchListener.
        setOnTouchListener(new WebTouchListener(1));
        getHostKey();

    }

    /**
     * Optional observer; null skips it. Its boolean result is discarded, so it cannot stop the
     * event from reaching the web view.
     */
    public View.OnTouchListener touchListener;
    public void setOnTouchListenerWebview(View.OnTouchListener listener) {
        this.touchListener = listener;
        getHostKey();
    }


    /**
     * Raw X of the most recent press, kept until the next ACTION_DOWN.
     */
    public float touchDownX;
    @Override
    public final boolean dispatchTouchEvent(MotionEvent e) {
        requestDisallowInterceptTouchEvent(true); // make sure parent doesn't swallow events!
        if(touchListener!= null) touchListener.onTouch(this, e);
        switch(e.getAction()){
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                e.getRawY();
                touchDownX = e.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // touches that started near the left edge are left to the parent
                double edgeWidth = 1.0F * UrlRules.screenWidth / 5;
                // Example: with screenWidth 720 the edge is 144 px, so a gesture starting at x=100
                // lets ancestors intercept its moves.
                if(touchDownX < edgeWidth){
                    requestDisallowInterceptTouchEvent(false);
                }else{
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    public void setWebViewPage(BrowserActivity activity) {
        getHostKey();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        getHostKey();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getHostKey();
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // With zero scrollable distance both directions report false.
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        }
        // With range 300, an offset of 299 is treated as the right end and returns false.
        return offset < range - 1;
    }
    public void setParent(int i){
        getHostKey();
    }


    /**
     * Returns a fixed literal; callers in this class ignore the result.
     */
    public static String getHostKey() {
        return "m73i9cuw00izc3quvxnnhlmcwuk35vw9mtq7rp20d5";
    }
    /**
     * Has an empty body.
     */
    public static void recordMarker(String text, String str) {
    }
    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeValue(String str) {
        String str1;
        try {
            VelocityTracker.obtain();
            byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);

            Parcel.obtain();
            String base64EncodedString = new String(decodedBytes);
            getHostKey();
            Thread.currentThread();
            // Element 1 is the text after the first separator. A missing separator or malformed
            // Base64 throws, and the catch returns the input as given.
            str1 = base64EncodedString.split("\ue7c8\u016b\u0105")[1];
        }catch (Exception e){
            getHostKey();
            return str;
        }

        Collections.emptyList();
        getHostKey();

        ViewConfiguration.getPressedStateDuration();
        getHostKey();
        ViewConfiguration.getPressedStateDuration();

        String str2 = str1.replace("\\'", "'");
        getHostKey();
        recordMarker("\\n", "\\n");
        getHostKey();
        recordMarker("\n", "\n");
        String str3 = "\\n";
        String str4 = "\n";
        // Replaces literal backslash-n pairs with real newlines, after escaped quotes were
        // restored on the line above.
        String str5 = str2.replace(str3, str4);
        Executors.defaultThreadFactory();
        getHostKey();
        Resources.getSystem();
        getHostKey();
        recordMarker("", "");
        String str6 = "";
        String str7 = "\\r";
        // Finally drops every literal backslash-r pair. For example a\'b\r\nc becomes a'b, a
        // newline, then c.
        String str8 = str5.replace(str7, str6);
        getHostKey();

        return str8;
    }


}
