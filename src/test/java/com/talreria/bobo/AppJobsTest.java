package com.talreria.bobo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.talreria.bobo.activity.MainActivity;
import com.talreria.bobo.view.CitySelectedDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppJobsTest extends AppTest {
    @Test
    public void probe() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        CitySelectedDialog dialog = (CitySelectedDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.nv_province);
        StartApp.run(200);
        System.out.println("PROBE h=" + picker.getHeight() + " value=" + picker.getValue());
        for (int i = 0; i < 6; i++) { drag(picker, -picker.getHeight() / 3); System.out.println("PROBE value=" + picker.getValue() + " " + ((com.talreria.bobo.view.NumberPickerView) picker).getContentByCurrValue()); }
    }

    private static void drag(android.view.View view, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, slop = android.view.ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 1;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, y - slop, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_MOVE, x, y - slop + dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 4000, android.view.MotionEvent.ACTION_UP, x, y - slop + dy, 0));
    }
}
