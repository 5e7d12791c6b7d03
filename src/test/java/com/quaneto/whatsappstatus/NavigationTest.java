/*
 * Holds shared helpers used by the other test classes, plus tests that walk from the category grid
 * through a gallery to the viewer and the player. The helpers are start, open, close, adapter,
 * gallery and texts. start runs an activity through its full setup and idles the main looper, so
 * queued database callbacks are delivered before any checks. open stops short of both, and close
 * destroys the activity and only then idles. That order lets a test check whether data arriving
 * after destroy still reaches a screen.
 */
package com.quaneto.whatsappstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup runs create, start, postCreate, resume and visible. The idle that follows delivers
        // the database data and lays out the lists.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen with its data not yet delivered; close(...) leaves it and lets the data come. */
    static <T extends Activity> ActivityController<T> open(Class<T> activityClass, Intent intent) {
        // Only create and start run, and the looper is not idled, so listeners are attached but
        // nothing has been delivered.
        return Robolectric.buildActivity(activityClass, intent).create().start();
    }

    static void close(ActivityController<?> controller) {
        // The destroy runs before the idle, so any data delivered now finds the listeners already
        // removed.
        controller.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView.Adapter<?> adapter(Activity activity, int recyclerViewId) {
        return ((RecyclerView) activity.findViewById(recyclerViewId)).getAdapter();
    }

    static Intent gallery(String categoryName) {
        return new Intent().putExtra("categoryName", categoryName);
    }

    /** The texts of the given TextView in each cell that the list shows. */
    static List<String> texts(RecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // An id of 0 means the cell itself is the TextView, as in the gallery's folder rows.
            TextView textView = textViewId == 0 ? (TextView) list.getChildAt(i) : list.getChildAt(i).findViewById(textViewId);
            texts.add(textView.getText().toString());
        }
        return texts;
    }

    @Test
    public void categoryGridShowsTitlesAndOpensGalleryForPhotosAndVideosOnly() {
        MainActivity activity = start(MainActivity.class, null);
        RecyclerView grid = activity.findViewById(R.id.recylerView_category);
        assertEquals(Arrays.asList("Photos", "Videos", "Quotes"), texts(grid, R.id.cr_textView_category));

        ShadowActivity shadow = shadowOf(activity);
        grid.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns. Each later call therefore sees
        // only what was started after this.
        Intent photos = shadow.getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("Photos", photos.getStringExtra("categoryName"));
        grid.getChildAt(1).performClick();
        assertEquals("Videos", shadow.getNextStartedActivity().getStringExtra("categoryName"));
        grid.getChildAt(2).performClick();
        // Quotes starts nothing, so after the Videos intent has been consumed the queue is empty.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void galleryListsFoldersAndOpensTheirCollectionScreen() {
        GalleryActivity photos = start(GalleryActivity.class, gallery("Photos"));
        RecyclerView folders = photos.findViewById(R.id.recylerView_gallery_folders);
        // The folders appear in the order of the keys under Photos.
        assertEquals(Arrays.asList("Love", "Nature"), texts(folders, 0));
        folders.getChildAt(1).performClick();
        Intent intent = shadowOf(photos).getNextStartedActivity();
        assertEquals(CollectionPhotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Nature", intent.getStringExtra("foldername"));

        GalleryActivity videos = start(GalleryActivity.class, gallery("Videos"));
        ((RecyclerView) videos.findViewById(R.id.recylerView_gallery_folders)).getChildAt(0).performClick();
        intent = shadowOf(videos).getNextStartedActivity();
        assertEquals(CollectionVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Funny", intent.getStringExtra("foldername"));
    }

    @Test
    public void recentPhotosOpenTheViewerAndScrollToTheReturnedPosition() {
        GalleryActivity activity = start(GalleryActivity.class, gallery("Photos"));
        RecyclerView grid = activity.findViewById(R.id.recylerView_photo_recent);
        // The adapter holds all eight recent photos, but only four are laid out at the default
        // screen size, so the last one visible is index 3.
        assertEquals(8, grid.getAdapter().getItemCount());
        LinearLayoutManager layout = (LinearLayoutManager) grid.getLayoutManager();
        assertEquals(3, layout.findLastVisibleItemPosition());

        grid.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(FullImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/p/full2.jpg", intent.getStringExtra("singleImage_url"));
        // The viewer receives the whole recent list, not just the tapped photo. Index 7 is the
        // eighth photo.
        assertEquals(8, intent.getStringArrayListExtra("full_url_list").size());
        assertEquals("http://localhost/p/full8.jpg", intent.getStringArrayListExtra("full_url_list").get(7));
        assertEquals(1, intent.getIntExtra("image_position", -1));
        assertEquals("photo2", intent.getStringArrayListExtra("file_name_list").get(1));

        // This simulates the viewer returning page 7. The idle lets the grid's scroll take effect,
        // so item 7 becomes visible.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("pos", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, layout.findLastVisibleItemPosition());
    }

    @Test
    public void recentVideosShowTitlesAndOpenThePlayer() {
        GalleryActivity activity = start(GalleryActivity.class, gallery("Videos"));
        RecyclerView list = activity.findViewById(R.id.recylerView_video_recent);
        assertEquals(Arrays.asList("Dance", "Rain"), texts(list, R.id.cr_textView_videorecnt));

        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Recent videos open the player directly, without a result.
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/v/rain.mp4", intent.getStringExtra("video_url"));
        assertEquals(1, intent.getIntExtra("video_position", -1));
        assertEquals(Arrays.asList("dance", "rain"), intent.getStringArrayListExtra("file_name_list"));
    }

    @Test
    public void screensLeftBeforeTheirDataArrivesStopListening() {
        // Opening without idling leaves each screen with no data. After close, every list a
        // screen's listeners fill must still be empty.
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        CategoryFragment categories = (CategoryFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.container_main);
        RecyclerView.Adapter<?> categoryGrid = adapter(main.get(), R.id.recylerView_category);
        close(main);
        assertEquals(Arrays.asList(), categories.imglist);
        assertEquals(0, categoryGrid.getItemCount());

        ActivityController<GalleryActivity> photos = open(GalleryActivity.class, gallery("Photos"));
        // The fragment and adapter are taken before close, while the activity is still alive.
        Photorecent recentPhotos = (Photorecent) photos.get().getSupportFragmentManager().findFragmentById(R.id.container_gallery_recent);
        RecyclerView.Adapter<?> photoGrid = adapter(photos.get(), R.id.recylerView_photo_recent);
        close(photos);
        assertEquals(Arrays.asList(), photos.get().folderList);
        assertEquals(Arrays.asList(), recentPhotos.list);
        assertEquals(0, photoGrid.getItemCount());

        ActivityController<GalleryActivity> videos = open(GalleryActivity.class, gallery("Videos"));
        Videorecent recentVideos = (Videorecent) videos.get().getSupportFragmentManager().findFragmentById(R.id.container_gallery_recent);
        RecyclerView.Adapter<?> videoList = adapter(videos.get(), R.id.recylerView_video_recent);
        close(videos);
        // For videos the test checks saveNameList and the adapter count.
        assertEquals(Arrays.asList(), recentVideos.saveNameList);
        assertEquals(0, videoList.getItemCount());
    }
}
