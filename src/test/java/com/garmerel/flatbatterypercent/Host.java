/*
 * Drives the app's components inside Robolectric as a device would: battery levels go out as
 * sticky broadcasts, the wallpaper engine is pushed through its surface callbacks onto a surface
 * backed by the caller's bitmap, and the daydream gets a phone window. The wallpaper then draws
 * straight into that bitmap whenever it redraws, while draw() lays out and renders a view into a
 * fresh bitmap on request. A level may be sent before or after a component is shown, since a
 * sticky broadcast also reaches later registrations.
 */
package com.garmerel.flatbatterypercent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.internal.policy.PhoneWindow;
import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part, which Android plays on a device: the battery, a surface for the wallpaper and
 * a window for the daydream. The start and the tests share it.
 */
public class Host {

    /** Answers isPreview(), which needs the wallpaper system: this is the home screen, no preview. */
    @Implements(className = "android.service.wallpaper.WallpaperService$Engine", isInAndroidSdk = false)
    public static class ShadowEngine {
        /**
         * The shadow replaces only this method; every other Engine method runs its real code.
         */
        @Implementation
        protected boolean isPreview() {
            return false;
        }
    }

    /** A surface that draws into a bitmap. */
    static class BitmapSurface extends Surface {
        /**
         * The bitmap every canvas from lockCanvas draws into; the caller keeps it and reads the
         * pixels after each redraw.
         */
        final Bitmap bitmap;

        BitmapSurface(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public boolean isValid() {
            // Always valid, so drawing code that checks the surface before locking never skips a
            // frame.
            return true;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // A new Canvas on the same bitmap for each lock; the dirty rect is ignored, so the
            // whole bitmap is drawable.
            return new Canvas(bitmap);
        }

        /**
         * Posting has nothing to do: the pixels are already in the bitmap once the lock's canvas
         * is drawn on.
         */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    /**
     * With a scale of 100 the level reads as a percentage. Idling the main looper delivers the
     * broadcast to current receivers before returning, so callers can read pixels right after.
     */
    static void sendBattery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the wallpaper's engine and shows it on a visible surface of the given bitmap. */
    static void showWallpaper(Bitmap screen) {
        // setupService runs the service's onCreate before the engine is made.
        WallpaperService.Engine engine = Robolectric.setupService(FlatBatteryPercentService.class).onCreateEngine();
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        // The holder's surface becomes the bitmap surface, and the frame size makes the holder
        // report the bitmap's dimensions.
        holder.mSurface = new BitmapSurface(screen);
        holder.setSurfaceFrameSize(screen.getWidth(), screen.getHeight());
        // The engine's holder locks a canvas only while this flag is true, and no window
        // attachment sets it here.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        // Created, sized, then made visible, in the order the host calls them.
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
        engine.onVisibilityChanged(true);
    }

    /** Makes the daydream and attaches it to a window. */
    static FlatDreamService showDream() {
        // create runs the dream's onCreate; the window is built afterwards, as nothing here
        // attaches one.
        FlatDreamService dream = Robolectric.buildService(FlatDreamService.class).create().get();
        WindowManager wm = (WindowManager) dream.getSystemService(Context.WINDOW_SERVICE);
        PhoneWindow window = new PhoneWindow(dream);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The feature request must come before the decor view exists, which getDecorView below
        // creates.
        window.setWindowManager(wm, null, "dream");
        wm.addView(window.getDecorView(), window.getAttributes());
        // getWindow() answers from mWindow, so it is set before onAttachedToWindow runs the
        // dream's own setup and before callers read the decor view.
        ReflectionHelpers.setField(dream, "mWindow", window);
        dream.onAttachedToWindow();
        return dream;
    }

    /** Lays the view out on the whole screen and draws it. */
    static Bitmap draw(View view) {
        // The display metrics follow the Config qualifiers, e.g. 180 by 320 pixels for
        // w180dp-h320dp-mdpi.
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the full screen size whatever the layout asks for; layout then
        // places the view at the origin before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Each call draws into a new bitmap, so earlier results stay as they were.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static String savePng(Bitmap bitmap, String name) throws IOException {
        // The path is relative to the working directory, and target must already exist or the
        // stream throws FileNotFoundException. PNG is lossless, so the quality 100 has no effect.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
