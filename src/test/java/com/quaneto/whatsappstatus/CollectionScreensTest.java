package com.quaneto.whatsappstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionScreensTest {

    @Test
    public void photoFolderShowsOneCellPerPhoto() {
        Intent intent = new Intent().putExtra("foldername", "Nature");
        CollectionPhotoActivity activity = Robolectric.buildActivity(CollectionPhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.recylerView_photo_collection);
        assertEquals(2, grid.getChildCount());
    }
}
