/*
 * Draws the battery level through the static BatteryIconRenderer, reading the current preferences
 * on every draw so a setting change shows on the next redraw; setBatteryPerc stores the level and
 * requests that redraw.
 */
package com.garmerel.flatbatterypercent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.garmerel.flatbatterypercent.render.BatteryIconRenderer;

/**
 * Shows the battery level in the daydream, drawn with the wallpaper's settings.
 */
public class DreamView extends View {
    /**
     * 0 until the first setBatteryPerc call.
     */
    private float batteryPerc;

    public DreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBatteryPerc(float batteryPerc) {
        this.batteryPerc = batteryPerc;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The renderer's size is static state, so it is set again to this view's current size
        // before each draw.
        BatteryIconRenderer.setSize(getWidth(), getHeight());
        BatteryIconRenderer.drawWithSettings(canvas,
                PreferenceManager.getDefaultSharedPreferences(getContext()), batteryPerc);
    }
}
