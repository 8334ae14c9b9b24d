/*
 * RecyclerView that caps each fling velocity component at 8000 in either direction before passing
 * it to the normal fling handling.
 */
package com.talreria.bobo.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SpeedRecyclerView extends RecyclerView {
    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Both axes are capped separately, so a diagonal fling can be cut on one axis only.
        velocityX = clampFlingVelocity(velocityX);
        velocityY = clampFlingVelocity(velocityY);
        return super.fling(velocityX, velocityY);
    }

    private int clampFlingVelocity(int velocity) {
        //限制最大速度
        int max = 8000;
        // Examples: 12000 becomes 8000, -9500 becomes -8000, 3000 is unchanged, and 0 stays 0
        // through the else branch.
        if (velocity > 0) {
            return Math.min(velocity, max);
        } else {
            return Math.max(velocity, -max);
        }
    }
}
