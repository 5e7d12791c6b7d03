package com.quaneto.whatsappstatus;

import static com.quaneto.whatsappstatus.NavigationTest.start;
import static com.quaneto.whatsappstatus.NavigationTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CollectionScreensTest {

    @Test
    public void photoFolderShowsOneCellPerPhoto() {
        CollectionPhotoActivity activity = start(CollectionPhotoActivity.class, new Intent().putExtra("foldername", "Nature"));
        RecyclerView grid = activity.findViewById(R.id.recylerView_photo_collection);
        assertEquals(2, grid.getChildCount());
        assertEquals("Nature", activity.getSupportActionBar().getTitle());

        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FullImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/n/lake.jpg", intent.getStringExtra("singleImage_url"));
        assertEquals(1, intent.getIntExtra("image_position", -1));
        assertEquals(Arrays.asList("tree", "lake"), intent.getStringArrayListExtra("file_name_list"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoFolderShowsTitlesAndOpensThePlayer() {
        CollectionVideoActivity activity = start(CollectionVideoActivity.class, new Intent().putExtra("foldername", "Funny"));
        RecyclerView list = activity.findViewById(R.id.recylerView_video_collection);
        assertEquals(Arrays.asList("Cat", "Dog"), texts(list, R.id.cr_textView_videocollection));

        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/f/dog.mp4", intent.getStringExtra("video_url"));
        assertEquals(1, intent.getIntExtra("video_position", -1));
        assertEquals(Arrays.asList("cat", "dog"), intent.getStringArrayListExtra("file_name_list"));
    }
}
