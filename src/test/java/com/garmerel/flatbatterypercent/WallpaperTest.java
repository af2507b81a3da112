/*
 * Runs the wallpaper engine on a bitmap surface and reads pixels back to check the bar colour for
 * each battery range, that every skin draws its own picture and that preference changes redraw at
 * once. The bitmap is the engine's surface, so each sendBattery or committed change must already
 * show in it when the call returns; tests copy it where a picture must be kept.
 */
package com.garmerel.flatbatterypercent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * The background and bar colours the tests expect under the default settings; DreamTest uses
     * them too.
     */
    static final int BG = 0xFF0D1342, MAX = 0xFF39B0FF, MED = 0xFF8ADFFF, MIN = 0xFFFF6314;

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void drawsEachLevelWithTheBarColourOfItsRange() {
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Host.showWallpaper(screen);

        // The rect skin fills the screen from the bottom up to the level; the left edge is free of
        // the text and its shadows.
        int[][] levelBarAndTop = {{30, MED, BG}, {29, MIN, BG}, {80, MED, MED}, {81, MAX, MAX}};
        // Each row holds a level, the colour at y=630, 10 pixels above the bottom, and the colour
        // at y=200. The pairs sit at range edges, 29/30 and 80/81, where 30 and 80 both give the
        // middle colour. On 640 pixels a 30 percent bar rises to y=448, below y=200, while an 80
        // percent bar rises to y=128, above it.
        for (int[] expected : levelBarAndTop) {
            Host.sendBattery(expected[0]);
            assertEquals("bar at " + expected[0], expected[1], screen.getPixel(1, 630));
            assertEquals("y=200 at " + expected[0], expected[2], screen.getPixel(1, 200));
        }
    }

    @Test
    public void eachSkinDrawsOnANarrowSurface() {
        // Below 170 pixels of width the long shadow of skins 0 to 2 steps one pixel at a time.
        Bitmap screen = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
        Host.showWallpaper(screen);
        Host.sendBattery(64);

        List<Bitmap> drawn = new ArrayList<>();
        for (int skin = 0; skin <= 5; skin++) {
            // On the main thread commit notifies listeners before returning, so the surface
            // already shows the skin when copied.
            prefs.edit().putString("prefSkin", String.valueOf(skin)).commit();
            // A copy, since the next skin redraws the same bitmap.
            Bitmap copy = screen.copy(Bitmap.Config.ARGB_8888, false);
            assertTrue("skin " + skin + " shows the bar colour", contains(copy, MED));
            // Every pair of skins must differ somewhere.
            for (Bitmap other : drawn) {
                assertFalse("skin " + skin + " draws its own picture", copy.sameAs(other));
            }
            drawn.add(copy);
        }
    }

    @Test
    public void aChangedSettingIsDrawnAtOnce() {
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Host.showWallpaper(screen);
        Host.sendBattery(50);

        // No sendBattery follows, so the change alone must redraw; y=100 lies above a 50 percent
        // bar, on the background.
        prefs.edit().putInt("prefColorBG", 0xFF00FF00).commit();

        assertEquals(0xFF00FF00, screen.getPixel(1, 100));
    }

    @Test
    public void theRectSkinsFillTheirTextAfterTheCircleSkinWithoutText() {
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Host.showWallpaper(screen);
        Host.sendBattery(64);
        for (String skin : new String[] {"1", "2"}) {
            // Putting 0 first makes the next put a change, as putting the value already stored
            // notifies no listener, so each pass draws the skin fresh after skin 0.
            prefs.edit().putString("prefSkin", "0").commit();
            prefs.edit().putString("prefSkin", skin).commit();
            Bitmap afterRect = screen.copy(Bitmap.Config.ARGB_8888, false);

            prefs.edit().putBoolean("prefText", false).putString("prefSkin", "3").commit();
            // Text returns in the same commit as the skin, and the picture must then equal the one
            // drawn after skin 0, with nothing left from skin 3.
            prefs.edit().putBoolean("prefText", true).putString("prefSkin", skin).commit();

            assertTrue("skin " + skin, screen.sameAs(afterRect));
        }
    }

    static boolean contains(Bitmap bitmap, int color) {
        // Scans every pixel for an exact ARGB match, so a blended edge pixel does not count.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            if (pixel == color) return true;
        }
        return false;
    }
}
