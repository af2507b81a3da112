/*
 * Runs all three components in turn on the shared Host: the battery level goes out first so each
 * starts with it, then each picture is drawn into a bitmap and written by Host.savePng, whose path
 * is printed. It asserts nothing; it fails only on an exception.
 */
package com.garmerel.flatbatterypercent;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (mvn test -Dtest=Start): the settings screen, the wallpaper and the
 * daydream at a battery level of 64 percent, each saved as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Host.sendBattery(64);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        System.out.println("settings: " + Host.savePng(Host.draw(settings.getWindow().getDecorView()), "settings"));

        // The qualifiers give 360 by 640 dp at xhdpi, two pixels per dp, so the display is 720 by
        // 1280 pixels and this bitmap matches it.
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Host.showWallpaper(screen);
        System.out.println("wallpaper: " + Host.savePng(screen, "wallpaper"));

        FlatDreamService dream = Host.showDream();
        System.out.println("daydream: " + Host.savePng(Host.draw(dream.getWindow().getDecorView()), "daydream"));
    }
}
