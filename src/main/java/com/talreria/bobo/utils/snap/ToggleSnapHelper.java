package com.talreria.bobo.utils.snap;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ae;
import android.view.View;

/**
 * Snap helper whose snapping can be switched off at runtime through disableSnap.
 */
public class ToggleSnapHelper extends ae {

    public boolean disableSnap = false;

    @Override
    public int[] a(RecyclerView.LayoutManager layoutManager, View targetView) {
        // While disabled, a zero offset for both axes is returned in place of the superclass
        // result.
        if (disableSnap) {
            return new int[]{0, 0};
        }

        return super.a(layoutManager, targetView);
    }
}
