/*
 * A LinearSnapHelper whose snapping callers can switch off at runtime by setting disableSnap,
 * which makes the snap distance zero on both axes so no settling scroll happens.
 */
package com.talreria.bobo.utils.snap;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.view.View;

public class ToggleSnapHelper extends LinearSnapHelper {

    public boolean disableSnap = false;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (disableSnap) {
            return new int[]{0, 0};
        }

        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
}
