// Part of the test host, not of the app: Robolectric 4.18.1's wallpaper shadow names this class of a
// later Android in its method signatures, and the SDK 35 jar lacks it, so WallpaperManager calls end
// in NoClassDefFoundError. Only the member the shadow calls.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
