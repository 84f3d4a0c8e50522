/*
 * Draws the viewfinder overlay for a camera barcode scanner around the framing rectangle supplied
 * by the camera manager. The overlay has a darkened mask outside that rectangle, a thin border,
 * corner brackets, a hint line, a sweeping laser oval and recently reported result points. Each
 * onDraw moves the laser 5 pixels and schedules another draw 10 ms later, so the overlay animates
 * while the view is drawn. The laser position lives in static fields, so all instances share it.
 * Result points are handed in through the public points set and shown for two draws, first bright,
 * then faded.
 */
package finder.view;

import com.google.zxing.ResultPoint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import app.browser.main.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import camera.CameraManager;

public final class ScanFinderView extends View {
    // Bottom edge of the framing rect, captured on the first draw
    public static int scanBottom = 0;

    // Current vertical position of the scan line
    public static int scanY = 0;

    public final Paint paint;

    /**
     * Holds the points added since the last draw. onDraw swaps in a fresh set whenever this one is
     * non-empty, so callers must add to the current field rather than a saved reference.
     */
    public HashSet<ResultPoint> points;

    /**
     * Holds the set drawn bright on the previous draw, so it can be drawn faded on the next one;
     * it is null when the last draw found no new points.
     */
    public HashSet<ResultPoint> previousPoints;

    public final int maskColor;

    public final int laserColor;

    public final int cornerColor;

    public final int pointColor;

    public final int frameColor;

    public final int textColor;

    public final float textSize;

    public final String hintText;

    /**
     * Reads all colors, the hint text and its size from the view's XML attributes once, falling
     * back to the given defaults.
     */
    public ScanFinderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        final TypedArray styledAttributes = context
                .obtainStyledAttributes(attrs, R.styleable.ScanFinderView);
        laserColor = styledAttributes.getColor(R.styleable.ScanFinderView_laser_color, 0xFF00);
        cornerColor = styledAttributes.getColor(R.styleable.ScanFinderView_corner_color, 0xFF00);
        frameColor = styledAttributes.getColor(
                R.styleable.ScanFinderView_frame_color, 0xFFFFFF);
        pointColor = styledAttributes.getColor(
                R.styleable.ScanFinderView_result_point_color, -1056964864);
        maskColor = styledAttributes.getColor(R.styleable.ScanFinderView_mask_color, 0x60000000);
        styledAttributes.getColor(R.styleable.ScanFinderView_result_color,
                0xB0000000);
        textColor = styledAttributes.getColor(R.styleable.ScanFinderView_hint_text_color, 0x90FFFFFF);
        hintText= styledAttributes.getString(R.styleable.ScanFinderView_hint_text);
        textSize=styledAttributes.getFloat(R.styleable.ScanFinderView_hint_text_size, 36);
        // The TypedArray goes back to the system here, so it must not be read after this line.
        styledAttributes.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        this.points = new HashSet<>(5);
        marker();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Rect frame = CameraManager.instance.getFramingRect();
        // Until the camera provides a framing rect, nothing is drawn and no redraw is scheduled,
        // so the animation starts only after some other invalidation.
        if (frame == null) {
            marker();
            return;
        }
        
        // Zero in either static means not yet set. The laser starts at the frame's top and wraps
        // after passing its bottom.
        if (scanY == 0 || scanBottom == 0) {
            scanY = frame.top;
            scanBottom = frame.bottom;
        }
        
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        paint.setColor(maskColor);
        
        // Draw the exterior (i.e. outside the framing rect) darkened
        canvas.drawRect(0, 0, width, frame.top , paint);
        canvas.drawRect(0, frame.top, frame.left , frame.bottom + 1 , paint);
        canvas.drawRect(frame.right + 1 , frame.top, width, frame.bottom + 1 , paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        
        // Draw the frame with a stoke width of 2
        paint.setColor(frameColor);
        // The border bars are 2 pixels thick on every side and reach one pixel past frame.right
        // and frame.bottom.
        canvas.drawRect(frame.left, frame.top, frame.right + 1 ,
                frame.top + 2 , paint);
        canvas.drawRect(frame.left, frame.top + 2 , frame.left +
                2 , frame.bottom - 1 , paint);
        canvas.drawRect(frame.right  - 1, frame.top, frame.right +
                1, frame.bottom - 1 , paint);
        canvas.drawRect(frame.left, frame.bottom - 1 , frame.right + 1 , frame.bottom + 1 , paint);
        
        // Draw the corner
        paint.setColor(cornerColor);
        
        // Each corner gets an L made of two overlapping bars, 8 pixels thick and 40 long, inside
        // the frame. For example, the top-left pair covers x from left to left+8 over 40 rows, and
        // y from top to top+8 over 40 columns.
        canvas.drawRect(frame.left, frame.top, frame.left + 8,
                frame.top + 40, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 40,
                frame.top + 8, paint);
        
        canvas.drawRect(frame.right - 8, frame.top, frame.right ,
                frame.top + 40 , paint);
        canvas.drawRect(frame.right  - 40, frame.top, frame.right ,
                frame.top + 8, paint);

        canvas.drawRect(frame.left , frame.bottom - 8, frame.left +
                40 , frame.bottom , paint);
        canvas.drawRect(frame.left  , frame.bottom - 40 , frame.left +
                8 , frame.bottom , paint);

        canvas.drawRect(frame.right - 8 , frame.bottom - 40 , frame.right ,
                frame.bottom , paint);
        canvas.drawRect(frame.right - 40, frame.bottom - 8, frame.right, frame.bottom , paint);
        
        // Draw hint text
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The hint is centred on the frame horizontally, with its baseline 40 pixels above the
        // frame's top edge.
        canvas.drawText(hintText, frame.left + frame.width() / 2 , frame.top - 40 , paint);
        
        paint.setColor(laserColor);
        
        LinearGradient linearGradient = new LinearGradient(frame.left , scanY , frame.left ,
                scanY + 10 , dimColor(laserColor), laserColor, Shader.TileMode.MIRROR);
        // Shades the laser with the full laser color at the line's centre, fading toward the
        // dimmed color 360 pixels out and mirrored beyond that radius.
        RadialGradient radialGradient = new RadialGradient(frame.left + frame.width() / 2 , scanY + 5  , 360 ,
                       laserColor, dimColor(laserColor), Shader.TileMode.MIRROR);
        new SweepGradient(frame.left + frame.width() / 2 , scanY + 10 ,
                    dimColor(laserColor), laserColor);
        new ComposeShader(radialGradient, linearGradient, PorterDuff.Mode.ADD);
        paint.setShader(radialGradient);
        // The oval is 10 pixels tall, inset 20 pixels from each side, and moves 5 pixels per draw.
        // With top 100 and bottom 400 it is drawn at 100, 105 and so on up to 400; the next draw
        // finds 405 and only jumps back to 100 without drawing.
        if (scanY <= scanBottom) {
            
            canvas.drawOval(new RectF(frame.left + 20 , scanY , frame.right  - 20 , scanY + 10), paint);
            scanY += 5;
        } else {
            scanY = frame.top ;
        }
        // Clears the shader so the result points below are drawn in flat color.
        paint.setShader(null);
        HashSet<ResultPoint> points = this.points;
        // Each batch of points is drawn twice: at radius 6 on the draw that finds it, then at
        // radius 3 with half alpha on the next draw, through this local copy taken before the
        // swap.
        HashSet<ResultPoint> previousPoints = this.previousPoints;
        if (points.isEmpty()) {
            this.previousPoints = null;
        } else {
            this.points = new HashSet<>(5);
            this.previousPoints = points;
            paint.setAlpha(0xFF);
            paint.setColor(pointColor);
            for (ResultPoint point : points) {
                // Point coordinates are taken as relative to the frame's top-left corner.
                canvas.drawCircle(frame.left + point.getX(), frame.top
                        + point.getY(), 6.0f, paint);
            }
        }
        if (previousPoints != null) {
            paint.setColor(pointColor);
            paint.setAlpha(0x7F);
            for (ResultPoint point : previousPoints) {
                canvas.drawCircle(frame.left + point.getX(), frame.top
                        + point.getY(), 3.0f, paint);
            }
        }

        //在10毫秒后，请求刷新窗口
        postInvalidateDelayed(10, frame.left,frame.top, frame.right, frame.bottom);
        marker();
    }

    // Replaces the first two hex digits (the alpha byte) of the color with 0x20
    public static int dimColor(final int color) {
        // %08x prints the color as eight hex digits, using two's complement for negative values.
        // For example, 0xFF00FF00 gives ff00ff00 and the result is 0x2000FF00. With 20 as the
        // leading digits the value fits in a positive int, so Integer.valueOf cannot overflow.
        final String hex = String.format("%08x", color);
        marker();
        trace("20", "20");
        return Integer.valueOf("20" + hex.substring(2), 16);
    }

    // Takes two strings and does nothing with them
    public static void trace(String from, String to) {}

    // Returns a fixed tag; callers ignore the result
    public static String marker() {
        return "a9ofv7bqh5r67g98i09e1zt";
    }

    /**
     * Uses the same steps as the other decoders, with its own separator: Base64-decode, keep the
     * piece after the first separator, then undo the backslash-quote, backslash-n and backslash-r
     * escapes. Any exception returns enc unchanged.
     */
    public static String decodeText(String enc) {
        String text;
        try {
            byte[] bytes = Base64.decode(enc, 0);
            Calendar.getInstance();
            String decoded = new String(bytes);
            marker();
            trace("\u016bc\u0107", "\u016bc\u0107");
            String[] parts = decoded.split("\u016bc\u0107");
            Collections.emptyList();
            text = parts[1];
        } catch (Exception exception) {
            marker();
            return enc;
        }
        Collections.emptyList();
        marker();
        trace("\\'", "\\'");
        marker();
        trace("'", "'");
        text = text.replace("\\'", "'");
        marker();
        trace("\\n", "\\n");
        marker();
        trace("\n", "\n");
        text = text.replace("\\n", "\n");
        marker();
        trace("\\r", "\\r");
        marker();
        text = text.replace("\\r", "");
        SystemClock.uptimeMillis();
        marker();
        return text;
    }

}
