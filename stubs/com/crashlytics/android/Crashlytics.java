// Stand-in for Crashlytics, the crash-report kit that SettingsActivity and the wallpaper hand to
// Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
