/*
 * Draws shadow and emboss effects for the battery icon by erasing parts of a destination canvas
 * through ColorUtils.DST_OUT_MODE. The trail effects paint the same shape many times into one
 * shared static ALPHA_8 bitmap, each copy shifted further down-right, then draw that bitmap onto
 * the target once at a single alpha. Because overlapping copies merge into one mask first, the
 * trail darkens evenly. Sizes come from BatteryIconRenderer, and each method returns early for a
 * null canvas or paint or a zero size. All methods share the buffer and reset the caller's Paint,
 * so calls must not overlap.
 */
package com.garmerel.flatbatterypercent.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import com.garmerel.flatbatterypercent.util.ColorUtils;

public class ShadowRenderer {
    /**
     * Reused by each arc iteration so the loop allocates nothing.
     */
    private static final RectF arcRect = new RectF();
    private static final Rect scratchRect = new Rect();
    /**
     * Reallocated only by ensureBuffer when the icon size changes; every trail method clears it
     * before drawing.
     */
    private static Bitmap buffer;
    private static Canvas bufferCanvas;
    private static int bufferWidth;
    private static int bufferHeight;

    public static void drawRoundShadow(float x, float y, float r, float s, Canvas c, Paint p) {
        int H = BatteryIconRenderer.getHeight();
        int W = BatteryIconRenderer.getWidth();

        if (c == null || p == null || H == 0 || W == 0) return;

        p.reset();
        p.setAntiAlias(true);
        p.setStrokeWidth(s);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setColor(Color.BLACK);

        ensureBuffer(W, H);
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Each circle is shifted i pixels diagonally in steps of 2 up to H/2, so H=100 gives 25
        // circles at offsets 0 through 48.
        for (int i = 0; i < (H / 2); i += 2) {
            bufferCanvas.drawCircle((i + x), (i + y), r, p);
        }

        // The unshifted circle is drawn again with CLEAR_MODE and FILL, so the effect applies to
        // the buffer before it reaches the target.
        p.setXfermode(ColorUtils.CLEAR_MODE);
        p.setStyle(Paint.Style.FILL);
        bufferCanvas.drawCircle(x, y, r, p);

        p.setXfermode(ColorUtils.DST_OUT_MODE);
        p.setColor(ColorUtils.withAlpha(Color.BLACK, 0.125f));
        // The whole mask is drawn in one call at 1/8 black, so areas covered by many circles fade
        // no more than those covered by one.
        c.drawBitmap(buffer, 0, 0, p);

        p.reset();
    }

    /**
     * Recreates the bitmap and its canvas only when either is missing or the size differs,
     * recycling the old bitmap before dropping the reference.
     */
    public static void ensureBuffer(int w, int h) {
        // If the buffer is null or the size has changed, recreate it.
        if (buffer == null || bufferWidth != w || bufferHeight != h) {
            if (buffer != null) {
                // Release the old bitmap first.
                buffer.recycle();
            }
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
            bufferCanvas = new Canvas(buffer);
            bufferWidth = w;
            bufferHeight = h;
        }

        // If there is no Canvas for the buffer bitmap, create it.
        if (bufferCanvas == null){
            bufferCanvas = new Canvas(buffer);
        }
    }

    public static void drawLevelShadow(Canvas c, Paint p) {
        int H = BatteryIconRenderer.getHeight();
        int W = BatteryIconRenderer.getWidth();

        if (c == null || p == null || H == 0 || W == 0) return;

        p.reset();
        p.setAntiAlias(true);
        p.setXfermode(ColorUtils.DST_OUT_MODE);

        // Gives H/10 one-pixel rows; for H=200 that is 20 rows, with alpha falling linearly from
        // .25, so row 10 gets .125.
        float step = H / 10f;

        for (int i = 0; i < step; i++) {
            p.setColor(ColorUtils.withAlpha(Color.BLACK, .25f * (1 - i / step)));

            // Starts at the top edge of the fill level and moves up one pixel per row; at 60
            // percent with H=200 the first row is at y=80.
            float y = H - (BatteryIconRenderer.getPercent() / 100f * H) - i;
            c.drawRect(0, y, W, y - 1, p);
        }

        p.reset();
    }

    public static void drawLongShadow(String text, float x, float y, float x_p, float y_p, float t, float txt_p, float shadowAlpha, Canvas c, Paint p) {
        // Passes animated as true; the shared method does not read it.
        drawAnimatedLongShadow(text, x, y, x_p, y_p, t, txt_p, shadowAlpha, c, p, true);
    }

    public static void drawAnimatedLongShadow(String text, float x, float y, float x_p, float y_p, float t, float txt_p, float shadowAlpha, Canvas c, Paint p, boolean animated) {
        int H = BatteryIconRenderer.getHeight();
        int W = BatteryIconRenderer.getWidth();
        int i = 0;

        if (c == null || p == null || H == 0 || W == 0) return;
        long startTime = System.currentTimeMillis();

        Typeface typeface = p.getTypeface();
        p.reset();
        p.setTypeface(typeface);
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.CENTER);
        ensureBuffer(W, H);
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int count = 0;

        // The stride is W/170 truncated to an int, at least 1px so that narrow icons end the
        // loop too; W=340 gives a 2px stride.
        for (; i < (H > W ? H / 2 : W / 2); i += Math.max(1, (int) (W / 170f))) {
            p.setTextSize(t);
            bufferCanvas.save(Canvas.MATRIX_SAVE_FLAG);
            bufferCanvas.translate((i + x), (i + y));
            bufferCanvas.drawText(text, 0, 0, p);
            bufferCanvas.restore();

            // The percent-sign trail stops at a third of the larger side, so it stays shorter than
            // the number's trail, which runs to half.
            if (i < (H > W ? H / 3 : W / 3)) {
                p.setTextSize(txt_p);
                bufferCanvas.save(Canvas.MATRIX_SAVE_FLAG);
                bufferCanvas.translate((i + x_p), (i + y_p));
                bufferCanvas.drawText("%", 0, 0, p);
                bufferCanvas.restore();
            }
            count++;
        }

        Log.i("FlatBattery", "Call draw text for create long shadow effect: " + count);

        // shadowAlpha sets how strongly the combined trail cuts into the destination.
        p.setColor(ColorUtils.withAlpha(Color.BLACK, shadowAlpha));
        p.setXfermode(ColorUtils.DST_OUT_MODE);
        c.drawBitmap(buffer, 0, 0, p);

        p.reset();

        Log.i("FlatBattery", "Draw long shadow need " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * Erases one copy of the text and one percent sign at 25% alpha, each shifted up-left in
     * proportion to its size; t=200 shifts 5px left and 4px up.
     */
    public static void drawEmbossedText(String text, float x, float y, float x_p, float y_p, float t, float txt_p, boolean useStroke, Canvas c, Paint p) {
        int H = BatteryIconRenderer.getHeight();
        int W = BatteryIconRenderer.getWidth();

        if (c == null || p == null || H == 0 || W == 0) return;

        Typeface typeface = p.getTypeface();
        p.reset();
        p.setTypeface(typeface);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.CENTER);
        p.setXfermode(ColorUtils.DST_OUT_MODE);
        if (useStroke) p.setStrokeWidth(t / 150.0f);
        p.setColor(ColorUtils.withAlpha(Color.BLACK, .25f));
        p.setTextSize(t);
        c.drawText(text, x - t / 40, y - t / 50, p);
        p.setTextSize(txt_p);
        c.drawText("%", x_p - txt_p / 40, y_p - txt_p / 50, p);
    }

    /**
     * Text size, stroke and offset all come from the icon width; W=400 gives 200px digits, a 100px
     * percent sign, and a shift of about 1.33px left and 1px up.
     */
    public static void drawInsetText(String text, float x, float y, float x_p, float y_p, Canvas c, Paint p) {
        int H = BatteryIconRenderer.getHeight();
        int W = BatteryIconRenderer.getWidth();

        if (c == null || p == null || H == 0 || W == 0) return;

        Typeface typeface = p.getTypeface();
        p.reset();
        p.setTypeface(typeface);
        p.setAntiAlias(true);
        p.setXfermode(ColorUtils.DST_OUT_MODE);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(ColorUtils.withAlpha(Color.BLACK, .25f));
        p.setTextSize(W / 2);
        p.setStrokeWidth(W / 800.0f);
        c.drawText(text, x - W / 300.0f, y - W / 400.0f, p);
        p.setTextSize(W / 4);
        p.setStrokeWidth(W / 1000.0f);
        c.drawText("%", x_p - W / 300.0f, y_p - W / 400.0f, p);
    }

    /**
     * Strokes the upper half of an oval spanning W/6 to 5W/6 horizontally; the sweep of -180 from
     * 0 degrees runs counter-clockwise over the top.
     */
    public static void drawArcShadow(Canvas c, Paint p) {
        int H = BatteryIconRenderer.getHeight();
        int W = BatteryIconRenderer.getWidth();

        if (c == null || p == null || H == 0 || W == 0) return;

        p.reset();
        p.setAntiAlias(true);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.BLACK);
        p.setStrokeWidth(W / 12);

        ensureBuffer(W, H);
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Same diagonal stepping as the round shadow: a 2px stride up to H/2, moving the whole
        // oval each time.
        for (int i = 0; i < (H / 2); i += 2) {
            arcRect.set((W / 6 + i), (H / 2 - W / 5f + i), (W - W / 6 + i), (H / 2 + W / 2.2f + i));
            bufferCanvas.drawArc(arcRect, 0, -180, false, p);
        }

        p.setXfermode(ColorUtils.DST_OUT_MODE);
        // An alpha of 32 out of 255 cuts roughly 12.5% from the destination under the merged arcs.
        p.setAlpha(32);
        c.drawBitmap(buffer, 0, 0, p);
        p.reset();
    }
}
