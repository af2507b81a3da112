/*
 * Checks that the daydream draws the battery level in the wallpaper's bar colours and redraws
 * after a new level, on a 180 by 320 pixel mdpi screen.
 */
package com.garmerel.flatbatterypercent;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w180dp-h320dp-mdpi")
public class DreamTest {

    @Test
    public void drawsTheBatteryLevelAndRedrawsANewOne() {
        // Sent before the dream exists; being sticky, the level still reaches a receiver
        // registered later.
        Host.sendBattery(20);
        View window = Host.showDream().getWindow().getDecorView();

        Bitmap shown = Host.draw(window);
        // y=315 is 5 pixels above the bottom, inside the low bar; y=100 lies above a 20 percent
        // bar.
        assertEquals(WallpaperTest.MIN, shown.getPixel(1, 315));
        assertEquals(WallpaperTest.BG, shown.getPixel(1, 100));

        Host.sendBattery(90);
        shown = Host.draw(window);
        // At 90 the bar reaches y=100 and takes the max colour.
        assertEquals(WallpaperTest.MAX, shown.getPixel(1, 100));
    }
}
