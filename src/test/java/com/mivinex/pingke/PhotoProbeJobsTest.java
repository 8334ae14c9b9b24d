package com.mivinex.pingke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.pingke.db.PictureInfoContract;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;
import com.mivinex.pingke.module.photo.PhotoActivity;
import com.mivinex.pingke.module.photo.PhotoDetailsActivity;
import com.mivinex.pingke.module.photo.PhotoGridActivity;
import com.mivinex.pingke.module.probe.ProbeActivity;
import com.talreria.bobo.AppTest;
import com.talreria.bobo.R;
import com.talreria.stubserver.PingkePhotoRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The earlier front end's picture library (paid in points on the stand-in server) and its explore tab. */
public class PhotoProbeJobsTest extends AppTest {

    @Before
    public void newUser() {
        PingkePhotoRoutes.points.clear();
        PingkePhotoRoutes.unlocked.clear();
        PingkePhotoRoutes.bought.clear();
    }

    private GridView openTypes(PhotoActivity[] screen) throws Exception {
        screen[0] = open(PhotoActivity.class, new Intent());
        GridView grid = screen[0].getGridView();
        until(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFreeTypeOpensItsFirstNinePictures() throws Exception {
        PhotoActivity[] types = new PhotoActivity[1];
        GridView grid = openTypes(types);
        assertEquals(4, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);  // 风景, free
        until(() -> shadowOf(types[0]).peekNextStartedActivity() != null);
        Intent next = shadowOf(types[0]).getNextStartedActivity();
        assertEquals(PhotoGridActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, new PictureInfoContract(app).getPictureCount(1));
        PhotoGridActivity pictures = open(PhotoGridActivity.class, next);
        until(() -> pictures.getGridView().getCount() == 9);
        assertEquals(9, pictures.getGridView().getCount());
        assertEquals("风景", ((TextView) pictures.findViewById(R.id.title_middle)).getText().toString());
    }

    @Test
    public void aPaidTypeIsRefusedWhenPointsAreShortAndOpensForPointsOtherwise() throws Exception {
        PhotoActivity[] types = new PhotoActivity[1];
        GridView grid = openTypes(types);
        PingkePhotoRoutes.points.put("0", 15);
        shadowOf(grid).performItemClick(1);  // 明星, 20 points
        assertTrue(((TextView) dialog().findViewById(R.id.confirm_message)).getText().toString().contains("20积分"));
        dialog().findViewById(R.id.confirm_single).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("积分不足：需要20积分，余额15积分", ShadowToast.getTextOfLatestToast());
        assertEquals(15, (int) PingkePhotoRoutes.points.get("0"));

        PingkePhotoRoutes.points.put("0", 50);
        shadowOf(grid).performItemClick(1);
        dialog().findViewById(R.id.confirm_single).performClick();
        until(() -> dialog().findViewById(R.id.result_ok) != null);
        assertEquals("积分余额:30", ((TextView) dialog().findViewById(R.id.result_message)).getText().toString());
        dialog().findViewById(R.id.result_ok).performClick();
        assertEquals(PhotoGridActivity.class.getName(), shadowOf(types[0]).getNextStartedActivity().getComponent().getClassName());
        assertEquals(30, (int) PingkePhotoRoutes.points.get("0"));
        shadowOf(grid).performItemClick(1);  // opened now: no cost, straight to the grid
        assertEquals(PhotoGridActivity.class.getName(), shadowOf(types[0]).getNextStartedActivity().getComponent().getClassName());
    }
}
