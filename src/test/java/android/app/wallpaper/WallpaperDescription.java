// Stands in for the host's missing class: Robolectric 4.18.1's wallpaper shadow names it, and
// SDK 35 does not have it.
package android.app.wallpaper;

public class WallpaperDescription {
}
