/*
 * Drives the two folder screens against the test database, using the start, open and close helpers
 * from NavigationTest. Each test checks what a folder shows, which activity a tap starts and which
 * extras it carries. The last test opens each screen and closes it before its data is delivered,
 * then checks that the lists stay empty.
 */
package com.quaneto.whatsappstatus;

import static com.quaneto.whatsappstatus.NavigationTest.adapter;
import static com.quaneto.whatsappstatus.NavigationTest.close;
import static com.quaneto.whatsappstatus.NavigationTest.open;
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
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CollectionScreensTest {

    @Test
    public void photoFolderShowsOneCellPerPhoto() {
        CollectionPhotoActivity activity = start(CollectionPhotoActivity.class, new Intent().putExtra("foldername", "Nature"));
        RecyclerView grid = activity.findViewById(R.id.recylerView_photo_collection);
        // The Nature folder holds two photos in the test data, so the grid lays out two cells.
        assertEquals(2, grid.getChildCount());
        assertEquals("Nature", activity.getSupportActionBar().getTitle());

        grid.getChildAt(1).performClick();
        // The photo collection starts the viewer for a result, so the intent is read from the
        // for-result queue.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FullImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/n/lake.jpg", intent.getStringExtra("singleImage_url"));
        // The position matches the tapped cell, index 1.
        assertEquals(1, intent.getIntExtra("image_position", -1));
        // The name list follows the folder's order, so index 1 is lake, the photo that was tapped.
        assertEquals(Arrays.asList("tree", "lake"), intent.getStringArrayListExtra("file_name_list"));

        // The toolbar arrow alone finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoFolderShowsTitlesAndOpensThePlayer() {
        CollectionVideoActivity activity = start(CollectionVideoActivity.class, new Intent().putExtra("foldername", "Funny"));
        RecyclerView list = activity.findViewById(R.id.recylerView_video_collection);
        assertEquals(Arrays.asList("Cat", "Dog"), texts(list, R.id.cr_textView_videocollection));

        list.getChildAt(1).performClick();
        // The player is started without a result, unlike the photo viewer.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/f/dog.mp4", intent.getStringExtra("video_url"));
        assertEquals(1, intent.getIntExtra("video_position", -1));
        assertEquals(Arrays.asList("cat", "dog"), intent.getStringArrayListExtra("file_name_list"));
    }

    @Test
    public void foldersLeftBeforeTheirDataArrivesStopListening() {
        ActivityController<CollectionPhotoActivity> photos = open(CollectionPhotoActivity.class, new Intent().putExtra("foldername", "Nature"));
        close(photos);
        // open does not idle the looper, so no data has been delivered yet. close idles it after
        // destroy, so an empty list shows the listener was already gone.
        assertEquals(Arrays.asList(), photos.get().list);
        assertEquals(0, adapter(photos.get(), R.id.recylerView_photo_collection).getItemCount());

        ActivityController<CollectionVideoActivity> videos = open(CollectionVideoActivity.class, new Intent().putExtra("foldername", "Funny"));
        close(videos);
        assertEquals(Arrays.asList(), videos.get().videoUrlList);
        assertEquals(0, adapter(videos.get(), R.id.recylerView_video_collection).getItemCount());
    }
}
