package com.garmerel.flatbatterypercent.render;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.util.Log;
import com.garmerel.flatbatterypercent.util.ColorUtils;

/**
 * The icon drawing routines, kept in a purely static class.
 * Contains the drawing routines for the preset styles as well as several controllable
 * parameters, which have to be set before a properly formatted output is ready.
 * Calling any of the rendering functions will render the icon onto the given Canvas.
 */
public class BatteryIconRenderer {

    // PUBLIC RENDERING INTERFACE  /////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * Renders the battery level with the settings in prefs: the skin, the bar colour by level, the
     * colours and the effects. The wallpaper and the daydream both draw through here.
     */
    public static void drawWithSettings(final Canvas canvas, final SharedPreferences prefs, final float batteryPercent) {
        int barColor;

        if (batteryPercent > 80f) {
            barColor = prefs.getInt("prefColorBatteryBarMax", -12996353);
        } else if (batteryPercent < 30f) {
            barColor = prefs.getInt("prefColorBatteryBarMin", -40172);
        } else {
            barColor = prefs.getInt("prefColorBatteryBarMed", -7675905);
        }
        setPercent(batteryPercent);
        setBottomColor(barColor);

        setAlternateColor(prefs.getInt("prefColorBatteryBarMax", -12996353));
        setBorderColor(prefs.getInt("prefColorBatteryBarMin", -40172));
        setOverlayColor(prefs.getInt("prefColorBatteryBarMed", -7675905));

        setTopColor(prefs.getInt("prefColorBG", -15920318));
        setTextColor(prefs.getInt("prefColorText", -1));
        setShowInnerShadow(prefs.getBoolean("prefStamp", false));
        setShowShadow(prefs.getBoolean("prefDropShadow", true));
        setShowLongShadow(prefs.getBoolean("prefLongShadow", true));
        setSoftEdges(prefs.getBoolean("prefPercentageLongShadow", false));
        setShowText(prefs.getBoolean("prefText", true));

        long startTime = System.currentTimeMillis();

        int skin = Integer.parseInt(prefs.getString("prefSkin", "0"));

        switch (skin) {
            case 1:
                drawBufferedRect(canvas);
                break;
            case 2:
                drawPlainRect(canvas);
                break;
            case 3:
                drawCircleIcon(canvas);
                break;
            case 4:
                drawArcIcon(canvas);
                break;
            case 5:
                drawGradientIcon(canvas);
                break;
            default:
                drawRectIcon(canvas);
                break;
        }

        long duration = System.currentTimeMillis() - startTime;


        Log.i("FlatBattery", "Total draw time " + duration + "ms");
    }

    /**
     * Renders the icon as a simple arc.
     */
    public static synchronized void drawArcIcon(final Canvas canvas) {
        // Every draw path skips drawing until a size is set; with no size, the gradients and
        // buffer are not built.
        if (canvas==null || width == 0 || height==0) return;

        p.reset();
        p.setAntiAlias(true);
        p.setColor(topColor);
        p.setTextAlign(Paint.Align.CENTER);
        if (tf!=null) {
            p.setTypeface(tf);
        }
        // Try to draw a background that matches the levels.
        canvas.drawColor(topColor);


        // Long shadow.
        if (showLongShadow) {
            saveState(p);
            ShadowRenderer.drawArcShadow(canvas, p);
            restoreState(p);
        }

        saveState(p);
        p.setStyle(Paint.Style.STROKE);
        // This rect is used only for its centerY in the text placement; the arc rects are set
        // again below.
        arcRect.set(width/6,height/2-width/5f,width-width/6,height/2+width/2.2f);

        // Calculate the text bounds and save for use in a moment.
        String perc = ""+(int)percent;
        // At 100 the number gains a third digit, so the text block is shifted left to keep it
        // centered.
        final int extraPadding = (int)percent == 100 ? width/50 : 0;
        p.setTextSize(width/4);
        p.getTextBounds(perc, 0, perc.length(), r);
        final int tw = r.width();
        p.setTextSize(width/8);
        p.getTextBounds("%", 0, "%".length(), r);
        final int ppw = r.width();
        final int pph = r.height();
        final int stroke = width/12;
        final float xt = (width/2-ppw/2.5f) - extraPadding;
        final float yt = arcRect.centerY() + stroke/3;
        final float xp = width/2 + tw/2+ppw/3f- extraPadding;
        final float yp = arcRect.centerY() - pph + stroke/3;
        // Restore the paint state saved above.
        restoreState(p);

        // Draw shadows.
        if (showText && showLongShadow) {
            saveState(p);
            ShadowRenderer.drawLongShadow(perc, xt, yt, xp, yp, width / 4.0f, width / 8.0f, 0.13f, canvas, p);
            restoreState(p);
        }

        if (showInnerShadow) { // Innershadow
            saveState(p);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
            p.setXfermode(ColorUtils.DST_OUT_MODE);

            p.setColor(ColorUtils.withAlpha(Color.BLACK, 0.25f));
            // The rect is shifted a little up and left of the main arc, so the DST_OUT stroke
            // reads as a shadow along one edge.
            arcRect.set(width/6 - width/70, height/2-width/5f - width/80, width - width/6 - width/70, height/2 + width/2.2f - width/80);
            canvas.drawArc(arcRect, 0, -180, false, p);

            restoreState(p);
        }


        // Draw the arc
        saveState(p);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(textColor);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(stroke);
        arcRect.set(width/6 - width/100, height/2-width/5f - width/150, width - width/6 - width/100, height/2 + width/2.2f - width/150);
        // The full half-circle track is drawn in textColor first, so the fill drawn over it can
        // show the level.
        canvas.drawArc(arcRect, 0, -180, false, p);
        p.setColor(bottomColor);
        // The sweep runs from the left end over 180 * percent / 100 degrees; at 50 percent the
        // track is filled 90 degrees, to its top middle.
        canvas.drawArc(arcRect,-180, 180*percent/100, false, p);
        p.setStrokeCap(Paint.Cap.BUTT);
        restoreState(p);

        // Draw text
        if (showText) {
            if (showInnerShadow) {
                saveState(p);
                ShadowRenderer.drawEmbossedText(perc, xt, yt, xp, yp, width / 4.0f, width / 8.0f, false, canvas, p);
                restoreState(p);
            }
            p.setStyle(Paint.Style.FILL);
            p.setColor(textColor);
            p.setTextSize(width/4);
            canvas.drawText(perc, xt, yt, p);
            p.setTextSize(width/8);
            canvas.drawText("%", xp, yp, p);
        }

    }


    /**
     * Renders the icon as a legacy square icon.
     */
    public static synchronized void drawRectIcon(final Canvas canvas) {
        if (canvas==null || width == 0 || height==0) return;

        // Try to draw a background that matches the levels.

        p.reset();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.CENTER);
        if (tf!=null) {
            p.setTypeface(tf);
        }

        p.setColor(topColor);
        // The top color fills from the top edge down to the level line; at 25 percent with height
        // 100 it covers 0 to 75 and the bottom color covers 75 to 100.
        canvas.drawRect(0, 0, width, height - (percent / 100.0f * height), p);

        p.setColor(bottomColor);
        canvas.drawRect(0, height - (percent / 100.0f * height), width, height, p);

        if (showShadow) {
            saveState(p);
            ShadowRenderer.drawLevelShadow(canvas, p);
            restoreState(p);
        }

        p.setTextAlign(Paint.Align.CENTER);

        // Calculate the text bounds and save for use in a moment.
        String perc = String.valueOf(Math.round(percent));
        final int extraPadding = (int)percent == 100 ? width/24 : 0;
        p.setTextSize(width/2.0f);
        p.getTextBounds(perc, 0, perc.length(), r);
        final int tw = r.width(), th = r.height();
        p.setTextSize(width/4);
        p.getTextBounds("%", 0, "%".length(), r);
        final int ppw = r.width();
        final int pph = r.height();

        final float xt = (width/2-ppw/2.5f - extraPadding);
        final float yt = height/2+th/2.4f;
        final float xp = width /2 + tw /2+ppw/3f - extraPadding;
        final float yp = height/2+th/2.4f - pph;

        // Draw shadows.
        if (showText && showLongShadow) {
            saveState(p);
            ShadowRenderer.drawAnimatedLongShadow(perc, xt, yt, xp, yp, width / 2, width / 4, 0.13f, canvas, p, softEdges);
            restoreState(p);
        }
        if (showText && showInnerShadow) { // Innershadow

            saveState(p);
            ShadowRenderer.drawInsetText(perc, xt, yt, xp, yp, canvas, p);
            restoreState(p);
        }

        // Draw text
        if (showText) {
            p.setTextSize(width/2);
            p.setColor(textColor);
            canvas.drawText(perc, xt, yt, p);
            p.setTextSize(width/4);
            canvas.drawText("%", xp, yp, p);
        }
    }

    /**
     * Renders the icon in the circle icon style.
     */
    public static synchronized void drawCircleIcon(final Canvas canvas) {
        if (canvas==null || width==0 || height==0)  return;
        ensureBuffer();


        canvas.drawColor(topColor);

        final float radius = width/3f;
        final float stroke = width/10;
        // Draw the circle to the top buffer, but make sure it's a stroke!
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(stroke);
        p.setColor(textColor);

        p.setAntiAlias(true);
        if (tf!=null) {
            p.setTypeface(tf);
        }
        if (showLongShadow) { // OUTSHADOW
            saveState(p);
            ShadowRenderer.drawRoundShadow(width/2, height /2, radius, stroke, canvas, p);
            restoreState(p);
        }

        if (showInnerShadow) { // Innershadow
            // DST_OUT erases the canvas where the offset circle lands, which leaves a dark cut
            // just inside the ring; the mode must be cleared right after, or later fills would
            // erase instead of paint.
            p.setXfermode(ColorUtils.DST_OUT_MODE);
            p.setColor(ColorUtils.withAlpha(Color.BLACK, 0.25f));

            canvas.drawCircle(width/2-width/100 , height/2-width/140, radius , p);

            p.setXfermode(null);
        }

        // Color fill
        p.setColor(textColor);
        // The buffer is shared between styles and frames, so it is cleared to transparent before
        // the ring is drawn into it again.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bufferCanvas.drawCircle(width/2, height/2, radius, p);


        // Cut bottom top buffer as the "fill".
        saveState(p);
        p.setStyle(Paint.Style.FILL);
        p.setXfermode(ColorUtils.CLEAR_MODE);

        // The clear rect starts at the level line. The ring's outer top is at height/2 - (radius +
        // stroke/2) and its outer height is 2*radius + stroke. Example: width = height = 120 gives
        // radius 40, stroke 12 and top 14; at 25 percent, y = 14 + 0.75 * 92 = 83, so only the
        // upper 25 percent of the ring is kept in the buffer.
        final float y = (height/2 - (radius + stroke/2) ) + (1-percent/100f)*(2*radius+stroke);
        bufferCanvas.drawRect(0,y, width, height, p);

        restoreState(p);

        // Bottom fill
        p.setColor(bottomColor);
        canvas.drawCircle(width/2, height/2, radius, p);

        if (showText) {
            p.setTextAlign(Paint.Align.CENTER);

            p.setStyle(Paint.Style.FILL);
            p.setColor(textColor);

            final String perc = ""+(int)percent;

            p.setTextSize(width/8);
            p.getTextBounds("%", 0, "%".length(), r);
            final int pph = r.height();
            final int ppw = r.width();

            p.setTextSize(width/4);
            p.getTextBounds(perc, 0, perc.length(), r);
            final int tw = r.width(), th = r.height();

            final float xt = width /2-ppw/2.5f;
            final float yt = height/2+th/2.4f;
            final float xp = width /2 + tw /2+ppw/3f;
            final float yp = height/2+th/2.4f - pph;

            if (showInnerShadow) {
                saveState(p);
                ShadowRenderer.drawEmbossedText(perc, xt, yt, xp, yp, width / 4, width /8, true, canvas, p);
                restoreState(p);
            }

            p.setColor(textColor);
            p.setTextSize(width/4);
            canvas.drawText(perc, xt, yt, p);
            p.setTextSize(width/8);
            canvas.drawText("%", xp, yp, p);
        }

        // Draw the buffer to the actual canvas.
        canvas.drawBitmap(buffer,0,0 ,null);
    }

    /**
     * Renders the icon in the modern full 'gradient' icon style!
     */
    public static synchronized void drawGradientIcon(final Canvas c) {
        if (c == null || width == 0 || height == 0) return;

        ensureBuffer();


        final float ringWidth = width/3.0f; // this is also in the gradients!
        final float thumbRadius = width/4.2f; // this is also in the gradients!
        final float centerThickness = width/5.5f;

        final int insetTop = height / 4;
        final int insetBottom = height / 4;

        final int insetLeft = width /4;
        final int insetRight = width /4;
        final int relativeWidth = width - (insetLeft + insetRight);
        final int relativeHeight = height - insetTop-insetBottom;

        // Tilt angle of the gradient style: atan(insetTop / (relativeWidth + insetLeft)). With width
        // = height = 120 the top inset is 30 and the run is 60 + 30, so about 18.4 degrees.
        final float tiltAngle = (float)Math.toDegrees(Math.atan(insetTop*1.0f / (relativeWidth+insetLeft)));

        p.reset();
        p.setAntiAlias(true);
        p.setColor(topColor);
        c.drawColor(topColor);

        // This color, stroke and mode are set, then the mode is dropped with nothing drawn
        // between; only the color and stroke stay in effect.
        p.setColor(ColorUtils.withAlpha(Color.BLACK, 0.33f));
        p.setStrokeWidth(ringWidth);
        p.setXfermode(ColorUtils.DST_OUT_MODE);

        p.setXfermode(null);

        // Shaded band along the fill direction.
        saveState(p);
        p.setAlpha(0xff);
        c.save();

        c.translate(width /2, height /2);
        c.rotate(tiltAngle - 90);
        p.setShader(bandGradient);
        p.setXfermode(ColorUtils.DST_OUT_MODE);
        p.setDither(true);
        c.drawPath(bandPath, p);

        restoreState(p);
        c.restore();


        // Top circle edges
        saveState(p);
        c.save();
        c.translate(width/2.65f, width/3.0f);
        c.rotate(-ColorUtils.angleBetween(width/2.65f, width/3.5f, width/3.0f, 0, width/2.65f, width/2.65f, width/3.0f, 0));

        p.setShader(topEdgeGradient);
        p.setXfermode(ColorUtils.DST_OUT_MODE);
        c.drawPath(topEdgePath, p);

        c.restore();
        restoreState(p);

        // Bottom circle edges
        saveState(p);
        c.save();
        c.translate(0, width/1.3f);
        c.rotate(ColorUtils.angleBetween(0, width/2.65f, width/1.3f, width/3.0f, width/2.65f, width/2.65f, width/1.3f, width/3.0f));

        p.setShader(bottomEdgeGradient);
        p.setXfermode(ColorUtils.DST_OUT_MODE);
        c.drawPath(bottomEdgePath, p);

        c.restore();
        restoreState(p);


        // Bolt
        saveState(p);

        // The bolt is drawn at the untranslated origin, so boltPath must hold absolute icon
        // coordinates.
        p.setColor(ColorUtils.nearestColor(textColor));
        c.drawPath(boltPath, p);

        restoreState(p);

        // left-right fill border
        saveState(p);
        c.save();
        c.translate(width /2, height/2);
        c.rotate(tiltAngle);
        c.translate(-width /2, -height/2);

        c.translate(width *1.09f, 0);
        p.setShader(fillEdgeGradient);
        p.setXfermode(ColorUtils.DST_OUT_MODE);
        c.drawRect(-width *0.04f, 0, width*0.1f, height, p);


        // Only the paint is restored here; the canvas transform stays active until the restore
        // after the overlay.
        restoreState(p);

        // Overlay

        saveState(p);

        p.setColor(overlayColor);
        c.drawRect(0, 0, width, height, p);

        // This restore pops the canvas save taken for the fill border, so the overlay is drawn
        // still rotated and translated; moving it above the overlay draw would change where the
        // overlay lands.
        c.restore();

        // This save has no matching restore, so its stored fields are replaced by the next
        // saveState for the thumb circle.
        saveState(p);

        // Thumb center moves along the diagonal from (insetLeft, height - insetBottom) to (width -
        // insetRight, insetTop). At 50 percent with a 120 square, that is (60, 60).
        final float thumbX = insetLeft + relativeWidth*(percent/100.0f);
        final float thumbY = insetTop + relativeHeight*(1-percent/100.0f);

        final float cornerX = 0;
        final float cornerY = height;
        final double zx = Math.pow(cornerX - thumbX, 2);
        final double zy = Math.pow(cornerY - thumbY, 2);
        // Length from the bottom-left corner to the thumb; the fill line is drawn this long from
        // its rotated start.
        final float fillLength = (float)Math.sqrt(zx + zy);

        // The canvas diagonal. Starting the line half of it before the center, along the tilt,
        // puts its start beyond the icon edge.
        final float diagonal = (float)Math.sqrt( Math.pow(width,2)+Math.pow(height,2));

        // Thumb circle
        saveState(p);
        c.save();
        c.translate(thumbX,thumbY);

        p.setXfermode(ColorUtils.DST_OUT_MODE);
        p.setShader(glowGradient);
        p.setDither(true);
        c.drawCircle(0,0, thumbRadius*1.13f, p);

        c.restore();
        restoreState(p);

        // Edging of the left region.
        saveState(p);
        p.setShader(stripeGradient);
        p.setXfermode(ColorUtils.DST_OUT_MODE);
        p.setDither(true);
        p.setStrokeWidth(ringWidth*1.2f);


        c.save();
        c.translate(width /2, height/2);
        c.rotate(tiltAngle - 90);
        c.translate(-diagonal/2, 0);
        c.drawLine(0, 0, fillLength, 0, p);

        c.restore();
        restoreState(p);


        // Fill centerline

        p.setColor(bottomColor);
        p.setStrokeWidth(ringWidth);
        c.save();
        c.translate(width /2, height/2);
        c.rotate(tiltAngle - 90);
        c.translate(-diagonal/2, 0);
        c.drawLine(0,0, fillLength, 0, p);

        c.restore();


        // Cutoff circle
        p.setStyle(Paint.Style.FILL);
        p.setColor(bottomColor);
        c.drawCircle(thumbX, thumbY, thumbRadius, p);
        p.setColor(topColor);
        // The smaller topColor circle punches the center of the thumb, leaving a bottomColor ring
        // around it.
        c.drawCircle(thumbX, thumbY, centerThickness, p);

        if (showText) {
            final float pts = width/7;
            final float ppts = width/11;

            p.setTextAlign(Paint.Align.CENTER);

            p.setStyle(Paint.Style.FILL);
            p.setColor(textColor);

            if (tf!=null) {
                p.setTypeface(tf);
            }

            final String perc = String.valueOf((int) percent);
            p.setTextSize(ppts);
            p.getTextBounds("%", 0, "%".length(), r);
            final int pph1 = r.height(), ppw1 = r.width();

            p.setTextSize(pts);
            p.getTextBounds(perc, 0, perc.length(), r);
            final int th = r.height(), tw = r.width();

            final float yt = th/2;
            final float yp = th/2-pph1/2;
            final float xp = tw/2.0f + ppw1/1.5f - ppw1/2.5f;

            c.save();
            c.translate(thumbX,thumbY);
            // The text is rotated by the same tilt as the band, around the thumb center, so it
            // follows the fill direction.
            c.rotate(tiltAngle);

            p.setTextSize(pts);
            c.drawText(perc, 0-ppw1/2.5f, yt, p);
            p.setTextSize(ppts);
            c.drawText("%", 0 + xp, yp, p);
            c.restore();


        }
    }


    /**
     * Request that the next icon render with present percentage of charge to render the drawings at.
     * @param n a float between 0 and 100 inclusive.
     */
    public static void setPercent(final float n) {
        percent = n;
    }

    /**
     * Returns the percentage the next icon renders with.
     */
    public static float getPercent() {
        return percent;
    }

    /**
     * Request that the next icon render with a certain top fill.
     * @param i A solid (or alpha) ARGB color
     */
    public static void setTopColor(final int i) {
        topColor = i;
    }

    /**
     * Request that the next icon render with a bottom fill.
     * (Or the color of the circle icon.)
     * @param i A solid (or alpha) ARGB color
     */
    public static void setBottomColor(final int i) {
        bottomColor = i;
    }

    /**
     * Request that the next icon render the inner horizontal centered text in a certain color.
     * @param i A solid ARGB color
     */
    public static void setTextColor(int i) {
        textColor = i;
    }

    /**
     * Stores a border color; no current style draws with it.
     * @param i A solid ARGB color.
     */
    public static void setBorderColor(final int i) {
        borderColor = i;
    }


    /**
     * Stores an alternate color; no current style draws with it.
     * @param i A solid ARGB color.
     */
    public static void setAlternateColor(final int i) { alternateColor = i; }

    /**
     * Color of the rotated rectangle drawn in the "gradient" style.
     * @param i A solid ARGB color.
     */
    public static void setOverlayColor(final int i) {
        overlayColor = i;
    }

    /**
     * If the render style permits, draw a long shadow whenever rendering. The user may thus perceive the drawn area as being higher.
     */
    public static void setShowLongShadow(final boolean b) {
        showLongShadow = b;
    }

    /**
     * If the render style permits, draw an inner shadow whenever rendering. The user may thus perceive the drawn area as being lower.
     */
    public static void setShowInnerShadow(final boolean b) {
        showInnerShadow = b;
    }

    /**
     * When a style permits, will draw a QuickSettings style shadow of what would be currently filled against what stays unfilled.
     */
    public static void setShowShadow(final boolean b) {
        showShadow = b;
    }

    /**
     * Whether or not to draw centered percentage text. If the long shadow is set, a depth shadow will be drawn behind it.
     */
    public static void setShowText(final boolean b) {
        showText = b;
    }

    /**
     * When a style permits, draws the long text shadow with soft edges.
     */
    public static void setSoftEdges(final boolean b) {
        softEdges = b;
    }

    /**
     * Change the desired draw width parameter of an icon. This triggers dimension calculations where needed and must be called ahead of any draw.
     * @param n The desired width measurement.
     */
    public static void setWidth(final int n) {
        // Gradients and paths are rebuilt only on a real size change; setting the same size again
        // costs nothing.
        if (width != n) {
            // The field is written outside the class lock, while buildGradients and the draws take
            // it.
            width = n;
            buildGradients();
        }
    }

    /** Returns the saved width of the icon since the last setters. */
    public static int getWidth() {
        return width;
    }

    /**
     * Change the desired draw height parameter of an icon. This triggers dimension calculations where needed and must be called ahead of any draw.
     * @param n The desired height measurement.
     */
    public static void setHeight(final int n) {
        if (height != n) {
            height = n;
            buildGradients();
        }
    }

    /** Returns the saved height of the icon since the last setters. */
    public static int getHeight() {
        return height;
    }

    /**
     * Change the desired draw width/height parameters of an icon all at once.
     * This triggers dimension calculations where needed and must be called ahead of any draw.
     * @param n The desired width measurement.
     * @param m The desired height measurement.
     */
    public static void setSize(final int n, final int m) {
        // Both fields are set before the rebuild, so the gradients are built once with the new
        // pair, not twice with a mixed size.
        if (width != n || height != m) {
            height = m;
            width = n;
            buildGradients();
        }
    }

    /**
     * Form an internal buffer for the renderer.
     */
    public static synchronized void ensureBuffer() {
        // The bitmap is rebuilt only when the size changes, and the old one is recycled first so
        // its pixels are freed at once.
        if (buffer == null || bufferWidth != width || bufferHeight != height) {
            if (buffer!=null) {
                buffer.recycle();
            }
            // Bitmap creation fails on a zero or negative size; every draw path returns early on a
            // zero width or height before calling this method.
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            bufferWidth = width;
            bufferHeight = height;
        }

        // The buffer must still create a canvas if it doesn't have one.
        if (bufferCanvas==null) {
            bufferCanvas = new Canvas(buffer);
        }
    }


    private static Typeface tf;
    public static void setTypeface(final Typeface typeface) {
        tf = typeface;
    }

    /**
     * Requests the renderer to draw the simple legacy style flat rect icon.
     */
    public static synchronized void drawPlainRect(final Canvas canvas) {
        if (canvas==null || width == 0 || height==0) return;

        // Try to draw a background that matches the levels.

        canvas.drawColor(bottomColor);

        p.setStyle(Paint.Style.FILL);
        if (tf!=null) {
            p.setTypeface(tf);
        }

        p.setTextAlign(Paint.Align.CENTER);


        // Calculate bounds & save for use in a moment.
        String perc = ""+(int)percent;

        p.setTextSize(width/4);
        p.getTextBounds("%", 0, "%".length(), r);
        final int pph=r.height(), ppw=r.width();

        p.setTextSize(width/2);
        p.getTextBounds(perc, 0, perc.length(), r);
        final int th = r.height(), tw = r.width();

        // Unlike the other styles, this compares the float exactly, so 99.5 gets no shift.
        final int extraPadding = percent == 100.0f ? width/24 : 0;

        final float xt = (width/2-ppw/2.5f - extraPadding);
        final float yt = height/2+th/2.4f;
        final float xp = width /2 + tw /2+ppw/3f - extraPadding;
        final float yp = height/2+th/2.4f - pph;

        // Draw shadows.


        // Draw long shadow
        if (showLongShadow) {
            saveState(p);
            ShadowRenderer.drawAnimatedLongShadow(perc, xt, yt, xp, yp, width / 2, width/4, 0.1f, canvas, p, softEdges);
            restoreState(p);
        }

        if (showInnerShadow) { // Innershadow
            saveState(p);
            ShadowRenderer.drawInsetText(perc, xt, yt, xp, yp, canvas, p);
            restoreState(p);
        }


        p.setTextSize(width/2);
        p.setColor(textColor);
        canvas.drawText(perc, xt, yt, p);
        p.setTextSize(width/4);
        canvas.drawText("%", xp, yp, p);
    }

    /**
     * Requests the renderer to draw the flat style with the percentage text filled up to the charge level,
     * using the buffered canvas. The buffer has the same size as the icon.
     */
    public static synchronized void drawBufferedRect(final Canvas canvas) {
        if (canvas == null || width == 0 || height == 0) return;

        ensureBuffer();

        // Try to draw a background that matches the levels.
        canvas.drawColor(topColor);


        // Calculate percentage text.
        p.setTextAlign(Paint.Align.CENTER);

        String perc = String.valueOf((int)percent);
        p.setStyle(Paint.Style.FILL);
        if (tf!=null) {
            p.setTypeface(tf);
        }


        // Calculate bounds & save for use in a moment.
        p.setTextSize(width / 4f); // text %
        p.getTextBounds("%", 0, "%".length(), r);
        final int pph = r.height(), ppw=r.width();

        p.setTextSize(width /2.0f);
        p.getTextBounds(perc, 0, perc.length(), r);
        final int th = r.height(), tw = r.width();

        final int extraPadding = (int)percent == 100 ? width/24 : 0;

        final float xt = (width/2-ppw/2.5f - extraPadding);
        final float yt = height/2+th/2.4f;
        final float xp = width /2 + tw /2+ppw/3f - extraPadding;
        final float yp = height/2+th/2.4f - pph;

        // Draw shadows.


        if (showLongShadow) { // LONG SHADOW
            saveState(p);
            ShadowRenderer.drawAnimatedLongShadow(perc, xt, yt, xp, yp, width / 2, width/4, 0.1f, canvas, p, softEdges);
            restoreState(p);
        }

        if (showInnerShadow) { // INNERSHADOW
            saveState(p);
            ShadowRenderer.drawInsetText(perc, xt, yt, xp, yp, canvas, p);
            restoreState(p);
        }


        p.setTextSize(width/2);

        p.setColor(textColor);
        bufferCanvas.save();
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bufferCanvas.drawText(perc, xt, yt, p);
        p.setTextSize(width/4);
        bufferCanvas.drawText("%", xp, yp, p);

        // Erase the lower part of the buffered text, up to the charge level.
        saveState(p);
        // The paint is fully reset so this clear rect has no shader, typeface or text settings,
        // and only the clear mode acts.
        p.reset();
        p.setXfermode(ColorUtils.CLEAR_MODE);
        // Everything below this line is cleared from the buffered text, so the bottom-colored copy
        // drawn on the canvas shows through up to the level. Example: th = 40 at 50 percent clears
        // from yt - 20 down.
        bufferCanvas.drawRect(0, yt-(th*(percent/100.0f)), width, height, p);

        // Color is not restored, so it is set again before the text is drawn over the canvas.
        restoreState(p);
        p.setTextSize(width/2);
        p.setColor(bottomColor);
        canvas.drawText(perc, xt, yt, p);
        p.setTextSize(width/4);
        canvas.drawText("%", xp, yp, p);
        canvas.drawBitmap(buffer,0,0 ,null);
        // This pops the save taken before the buffer was cleared; no transform is applied to the
        // buffer in between.
        bufferCanvas.restore();
    }

    /**
     * Rebuilds the gradients and paths that depend on the icon size.
     */
    private static synchronized void buildGradients() {
        // These mirror the same factors in drawGradientIcon; change both together, or the shaders
        // stop lining up with the shapes they shade.
        final float ringWidth = width/3.0f; // this is also in the gradients!
        final float thumbRadius = width/4.2f; // this is also in the gradients!

        // Band gradient
        {
            final int[] color = {0x55000000, 0x00000000, 0x00000000, 0x55000000};
            final float[] pos = {0, 0.13f, 0.87f, 1.0f};
            // The gradient spans the band's thickness, running from -ringWidth/2 to +ringWidth/2,
            // dark at both edges and clear in the middle 74 percent.
            bandGradient = new LinearGradient(0, -ringWidth/2, 0, ringWidth/2, color, pos, Shader.TileMode.CLAMP);
        }
        bandPath.reset();
        // The band runs from -height to +height, so after rotating about the center it still
        // crosses the whole icon.
        bandPath.moveTo(-height, -ringWidth/2);
        bandPath.lineTo(-height, ringWidth/2);
        bandPath.lineTo(height, ringWidth/2);
        bandPath.lineTo(height, -ringWidth/2);
        bandPath.close();

        // Top fill edge
        {
            float com = width*0.05f;
            final int[] color = {0xff000000,0xaa000000,0x00000000};
            final float[] pos = {0, 0.4f,1};
            topEdgeGradient = new LinearGradient(0, 0, com, 0, color, pos, Shader.TileMode.CLAMP);
            topEdgePath.reset();
            topEdgePath.moveTo(0,0);
            topEdgePath.lineTo(com*1.2f,com*0.2f);
            topEdgePath.lineTo(com,-width/3.0f-com);
            topEdgePath.lineTo(0,-width/3.0f-com);
            topEdgePath.close();
        }

        // Bottom fill edge
        {
            float com = width*0.05f;
            final int[] color = {0xff000000,0xaa000000,0x00000000};
            final float[] pos = {0, 0.4f,0.9f};
            bottomEdgeGradient = new LinearGradient(0, 0, com, 0, color, pos, Shader.TileMode.CLAMP);
            // Length from the bolt's bottom point to its right point, so the bottom edge strip
            // spans that side of the bolt.
            final float dist = ColorUtils.distance(0f, width/1.3f, width/2.65f, width/3.0f);
            bottomEdgePath.reset();
            bottomEdgePath.moveTo(0,com);
            bottomEdgePath.lineTo(com,com);
            bottomEdgePath.lineTo(com,-dist-com);
            bottomEdgePath.lineTo(0,-dist);
            bottomEdgePath.close();
        }

        // fill left stripe
        {
            final int[] color = {0x00000000,0x99000000,0x99000000};
            final float[] pos = {0, 0.25f,1f};
            fillEdgeGradient = new LinearGradient(-width*0.04f, 0, width*0.1f, 0, color, pos, Shader.TileMode.CLAMP);
        }

        // Fill center stripe
        {
            final int[] color = {0x00000000, 0x99000000, 0x99000000, 0x00000000};
            final float[] pos = {0, 0.15f, 0.85f, 1.0f};
            stripeGradient = new LinearGradient(0, -1.2f*ringWidth/2, 0, 1.2f*ringWidth/2, color, pos, Shader.TileMode.CLAMP);
        }

        // Center circle shadow
        {
            final int[] color = {0x33000000,0x33000000,0};
            final float[] pos = {0,0.9f,1};
            // The radius matches the thumbRadius * 1.13 circle drawn in drawGradientIcon, so the
            // fade ends exactly at that circle's edge.
            glowGradient = new RadialGradient(0,0, thumbRadius*1.13f, color, pos, Shader.TileMode.CLAMP);
        }

        // Bolt
        boltPath.reset();
        boltPath.moveTo(0,0);
        boltPath.lineTo(0, width/1.3f);
        boltPath.lineTo(width/2.65f,width/3.0f);
        boltPath.lineTo(width/3.5f,0);
        boltPath.close();
    }

    // Rendering parameters.

    private static boolean showText;
    private static boolean showInnerShadow;
    private static boolean showLongShadow;
    private static boolean showShadow;
    private static float percent;
    private static int topColor;
    private static int bottomColor;
    private static int textColor;
    private static int borderColor;
    private static int width;
    private static int height;
    private static int alternateColor;
    private static int overlayColor; // used in a drawRect of the "gradient" icon.
    private static boolean softEdges;

    private static LinearGradient bandGradient, topEdgeGradient, bottomEdgeGradient, stripeGradient, fillEdgeGradient;
    private static RadialGradient glowGradient;

    private static Bitmap buffer;
    private static int bufferWidth; // width of buffer upon creation
    private static int bufferHeight; // height as above
    private static Canvas bufferCanvas;
    private static boolean savedAntiAlias;
    private static int savedAlpha;
    private static Paint.Style savedStyle;
    private static float savedTextSize;
    private static Paint.Align savedAlign;
    private static Xfermode savedXfermode;
    private static float savedStrokeWidth;
    private static Paint.Cap savedStrokeCap;
    private static Typeface savedTypeface;

    // Paint and Rect used as global statics.
    // The values may be preset to change every frame!
    // So, be careful when utilizing them.
    final private static Paint p = new Paint();
    /**
     * Scratch bounds filled by getTextBounds; each call overwrites the last, so width and height
     * are read into locals at once.
     */
    final private static Rect r = new Rect();
    final private static RectF arcRect = new RectF();

    // Paths rebuilt whenever the icon size changes.
    final private static Path boltPath = new Path(), bandPath = new Path(), topEdgePath = new Path(), bottomEdgePath = new Path();

    /**
     * Synchronized call to save the state of a Paint object.
     * Always be sure to call a corresponding restoreState!
     * @param p The paint object to save state of.
     */
    private static synchronized void saveState(final Paint p) {
        // The save slots are single static fields, so a second saveState before the matching
        // restoreState overwrites the first; nested save/restore pairs lose the outer state.
        savedAntiAlias = p.isAntiAlias();
        savedStyle = p.getStyle();
        savedTextSize = p.getTextSize();
        savedAlign = p.getTextAlign();
        savedXfermode = p.getXfermode();
        savedStrokeWidth = p.getStrokeWidth();
        savedStrokeCap = p.getStrokeCap();
        savedAlpha = p.getAlpha();
        savedTypeface = p.getTypeface();
    }

    /**
     * Synchronized call to restore the state of a Paint object.
     * Always be sure to call this after a save call!
     * @param p The paint object to load state into.
     */
    private static synchronized void restoreState(final Paint p) {
        // Reset wipes color, shader and dither, which are never saved, so after any restore the
        // caller must set those again; only the nine fields captured by saveState come back.
        p.reset();
        p.setAntiAlias(savedAntiAlias);
        p.setStyle(savedStyle);
        p.setTextSize(savedTextSize);
        p.setTextAlign(savedAlign);
        p.setXfermode(savedXfermode);
        p.setStrokeWidth(savedStrokeWidth);
        p.setStrokeCap(savedStrokeCap);
        p.setAlpha(savedAlpha);
        p.setTypeface(savedTypeface);
    }
}
