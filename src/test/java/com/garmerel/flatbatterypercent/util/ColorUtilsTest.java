/*
 * Checks the ColorUtils helpers against worked values.
 */
package com.garmerel.flatbatterypercent.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void theGradientSkinsBoltGeometry() {
        float w = 720;
        // The bolt's upper and lower edges against the vertical, as drawGradientIcon asks for them.
        assertEquals(15.4f, ColorUtils.angleBetween(w / 2.65f, w / 3.5f, w / 3.0f, 0, w / 2.65f, w / 2.65f, w / 3.0f, 0), 0.05f);
        assertEquals(40.9f, ColorUtils.angleBetween(0, w / 2.65f, w / 1.3f, w / 3.0f, w / 2.65f, w / 2.65f, w / 1.3f, w / 3.0f), 0.05f);
        // (1, 2) to (4, 6) is a 3-4-5 triangle.
        assertEquals(5f, ColorUtils.distance(1, 2, 4, 6), 0.0001f);
    }

    @Test
    public void alphaAndTheBoltsColour() {
        // 0.125 * 255 = 31.875 rounds to 32, 0x20, replacing the FF alpha.
        assertEquals(0x20123456, ColorUtils.withAlpha(0xFF123456, 0.125f));
        // 0x8A + 0xDF + 0xFF = 616, doubled 1232 > 765, so white; 0x0D1342 sums 98, so black.
        assertEquals(Color.WHITE, ColorUtils.nearestColor(0xFF8ADFFF));
        assertEquals(Color.BLACK, ColorUtils.nearestColor(0xFF0D1342));
    }
}
