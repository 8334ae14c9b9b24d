/*
 * List view that measures to the combined height of all its rows rather than scrolling them.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView
{
    public NoScrollListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // AT_MOST with the largest 30-bit MeasureSpec size lets ListView measure every child,
        // while the width stays as the parent asked.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);   
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
   
}
