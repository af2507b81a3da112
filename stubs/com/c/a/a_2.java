// Stand-in for the crash-report SDK's kit, which SettingsActivity and the wallpaper hand to a.a.a.a.c.
package com.c.a;

public class a_2 {
}
