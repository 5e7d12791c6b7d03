/*
 * Checks how many columns each of the five grids gets on a phone screen and on a tablet screen. It
 * uses the start helper from NavigationTest and reads the span count from each RecyclerView's
 * layout manager.
 */
package com.quaneto.whatsappstatus;

import static com.quaneto.whatsappstatus.NavigationTest.gallery;
import static com.quaneto.whatsappstatus.NavigationTest.start;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColumnCountTest {

    static int columns(Activity activity, int gridId) {
        // Every grid checked here must use a GridLayoutManager, or this cast fails.
        return ((GridLayoutManager) ((RecyclerView) activity.findViewById(gridId)).getLayoutManager()).getSpanCount();
    }

    /** Columns of the category, recent photos, recent videos, photo folder and video folder grids. */
    static String columnsOfEachGrid() {
        return columns(start(MainActivity.class, null), R.id.recylerView_category)
                + " " + columns(start(GalleryActivity.class, gallery("Photos")), R.id.recylerView_photo_recent)
                + " " + columns(start(GalleryActivity.class, gallery("Videos")), R.id.recylerView_video_recent)
                + " " + columns(start(CollectionPhotoActivity.class, new Intent().putExtra("foldername", "Love")), R.id.recylerView_photo_collection)
                + " " + columns(start(CollectionVideoActivity.class, new Intent().putExtra("foldername", "Funny")), R.id.recylerView_video_collection);
    }

    @Test
    public void columnsFollowScreenDiagonalAndOrientation() {
        // 720x1280 px at 320 dpi: a 4.6 inch phone.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi");
        // At both sizes the photo grids get twice the columns of the category and video grids. The
        // tablet values double the phone's.
        assertEquals("1 2 1 2 1", columnsOfEachGrid());
        // 1280x800 px at 160 dpi: a 9.4 inch tablet.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land-mdpi");
        assertEquals("2 4 2 4 2", columnsOfEachGrid());
    }
}
