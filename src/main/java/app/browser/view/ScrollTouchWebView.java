/*
 * A web view built on the X5 base that passes every touch to an optional listener and decides, per
 * gesture, whether parent views may intercept it. A press that starts in the leftmost fifth of the
 * screen width lets the parent take over the moves; any other press keeps them in this view.
 * Horizontal scroll checks report no scrolling when the content does not overflow sideways. A
 * static helper turns Base64 text containing a separator into an unescaped string.
 */
package app.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.boot.BrowserActivity;

import app.browser.x5.BaseX5WebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.dialog.UrlRules;

public class ScrollTouchWebView extends BaseX5WebView
        {


    public ScrollTouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHostKey();

    }

    /**
     * Called before the view's own dispatch for each event; null means no callback. Its return
     * value is ignored, so it can observe events but cannot consume them.
     */
    public View.OnTouchListener touchListener;
    public void setOnTouchListenerWebview(View.OnTouchListener listener) {
        this.touchListener = listener;
        getHostKey();
    }

    /**
     * Raw screen X of the latest ACTION_DOWN, read by the later moves of the same gesture.
     */
    public float touchDownX;
    @Override
    public final boolean dispatchTouchEvent(MotionEvent e) {
        requestDisallowInterceptTouchEvent(true); // make sure parent doesn't swallow events!
        if(touchListener!= null) touchListener.onTouch(this, e);
        // Compares the full action value, so pointer-indexed actions such as a second finger going
        // down fall through unchanged.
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
                // Example: with screenWidth 1080 the edge is 216 px. A press at x=150 lets the
                // parent intercept moves; a press at x=300 keeps them here.
                if(touchDownX < edgeWidth ){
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
    public void setParent(int i){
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
        // With no horizontal overflow the view never claims it can scroll, so horizontal swipes
        // can go to the parent.
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        }
        // The last pixel counts as the end: with range 500, an offset of 499 already returns
        // false.
        return offset < range - 1;
    }

    /**
     * Returns the same constant on every call; the calls in this class ignore the result.
     */
    public static String getHostKey() {
        return "p484039hhahmrkdgtrswxs7ztjau";
    }
    /**
     * Has an empty body, so calls to it do nothing.
     */
    public static void logMarker(String text, String str) {
    }
    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeString(String str) {
        String str1;
        try {
            System.currentTimeMillis();
            // Malformed Base64 throws IllegalArgumentException, which the catch turns into
            // returning the input unchanged.
            byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            String base64EncodedString = new String(decodedBytes);
            getHostKey();
            logMarker("\u01d6\u01da\u0105", "\u01d6\u01da\u0105");
            // Index 1 is the text between the first and second separator. Without a separator,
            // split[1] throws ArrayIndexOutOfBoundsException, which the same catch handles.
            final String[] split = base64EncodedString.split("\u01d6\u01da\u0105");
            ViewConfiguration.getPressedStateDuration();
            str1 = split[1];
        }catch (Exception e){
            getHostKey();

            return str;
        }
        Calendar.getInstance();
        getHostKey();
        getHostKey();
        logMarker("'", "'");
        // Unescaping runs in a fixed order: escaped quotes, then backslash-n to newline, then
        // backslash-r removed. For example it\'s\nok\r becomes it's, a newline, then ok.
        String str2 = str1.replace("\\'", "'");
        Collections.emptyList();
        getHostKey();
        Locale.getDefault();
        getHostKey();
        logMarker("\n", "\n");
        String str7 = str2.replace("\\n", "\n");
        SystemClock.elapsedRealtime();
        getHostKey();
        logMarker("\\r", "\\r");
        getHostKey();
        logMarker("", "");
        String str10 = str7.replace("\\r", "");
        Locale.getDefault();
        getHostKey();

        return str10;
    }

}
