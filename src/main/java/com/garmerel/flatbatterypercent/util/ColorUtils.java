/*
 * Stateless static helpers: two shared Porter-Duff transfer modes, alpha replacement on a packed
 * ARGB int, the distance between points, the angle between segments and a black-or-white choice by
 * brightness.
 */
package com.garmerel.flatbatterypercent.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

/**
 * Colour and geometry helpers shared by the renderers.
 */
public class ColorUtils {
    /**
     * CLEAR wipes the destination under what is drawn; DST_OUT keeps the destination only where
     * the source is transparent, cutting the source's shape out.
     */
    public static final Xfermode CLEAR_MODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    public static final Xfermode DST_OUT_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * Returns the color with its alpha channel set to alpha * 255, rounded; 0.125 gives 32.
     */
    public static int withAlpha(int color, float alpha) {
        // The mask keeps red, green and blue and drops the old alpha before the new one is shifted
        // into the top byte.
        return (color & 0x00ffffff) | (Math.round(alpha * 255) << 24);
    }

    /**
     * Returns the length between the points (x1, y1) and (x2, y2).
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        // Math.hypot avoids overflow in the squares; (0, 0) to (6, 8) gives 10.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Returns the unsigned angle in degrees between the segment (x1, y1)-(x2, y2) and the segment
     * (x3, y3)-(x4, y4). The coordinates come x first, then y, for each segment.
     */
    public static float angleBetween(float x1, float x2, float y1, float y2,
                                     float x3, float x4, float y3, float y4) {
        final double dx1 = x2 - x1, dy1 = y2 - y1, dx2 = x4 - x3, dy2 = y4 - y3;
        // atan2 of the cross and dot products gives the signed turn from the first segment to the
        // second in -180..180; abs folds it to 0..180, so reversing one segment turns 30 into 150.
        // A zero-length segment gives 0, as atan2(0, 0) is 0.
        return (float) Math.abs(Math.toDegrees(Math.atan2(dx1 * dy2 - dy1 * dx2, dx1 * dx2 + dy1 * dy2)));
    }

    /**
     * Returns the nearer of opaque black and opaque white to the color.
     */
    public static int nearestColor(int color) {
        final int sum = Color.red(color) + Color.green(color) + Color.blue(color);
        // Twice the channel sum against 3 * 255 tests an average above 127.5 without division:
        // 0x808080 sums 384, 768 > 765, white; 0x7F7F7F sums 381, black. Alpha is ignored.
        return sum * 2 > 3 * 255 ? Color.WHITE : Color.BLACK;
    }
}
