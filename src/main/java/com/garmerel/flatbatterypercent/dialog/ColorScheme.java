/*
 * Holds one fixed set of background, three battery-bar and text colours, given to the constructor
 * in that order, and copies them into the shared preferences through saveTo under the keys the
 * wallpaper and the colour pickers read. All fields are final, so a scheme never changes after
 * construction.
 */
package com.garmerel.flatbatterypercent.dialog;

import android.content.SharedPreferences;

/**
 * A named set of the five wallpaper colours.
 */
public class ColorScheme {
    private final int id;
    private final int backgroundColor;
    private final int batteryMinColor;
    private final int batteryMedColor;
    private final int batteryMaxColor;
    private final int textColor;
    private final int name;

    public ColorScheme(int id, int backgroundColor, int batteryMinColor, int batteryMedColor,
                       int batteryMaxColor, int textColor, int name) {
        this.id = id;
        this.backgroundColor = backgroundColor;
        this.batteryMinColor = batteryMinColor;
        this.batteryMedColor = batteryMedColor;
        this.batteryMaxColor = batteryMaxColor;
        this.textColor = textColor;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBatteryMinColor() {
        return batteryMinColor;
    }

    public int getBatteryMedColor() {
        return batteryMedColor;
    }

    public int getBatteryMaxColor() {
        return batteryMaxColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Writes the five colours under the keys that the wallpaper reads.
     */
    public void saveTo(SharedPreferences prefs) {
        // One editor writes all five keys as one batch; apply updates the in-memory values at once
        // and writes to disk in the background, and listeners hear only of keys whose value
        // changed.
        prefs.edit()
                .putInt("prefColorBG", backgroundColor)
                .putInt("prefColorBatteryBarMin", batteryMinColor)
                .putInt("prefColorBatteryBarMed", batteryMedColor)
                .putInt("prefColorBatteryBarMax", batteryMaxColor)
                .putInt("prefColorText", textColor)
                .apply();
    }
}
