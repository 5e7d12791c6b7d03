/*
 * Covers three behaviours of the photo viewer: the page it opens on and the "pos" it returns, a
 * download that waits for storage permission, and a share that needs the saved file. viewer builds
 * the same three-photo intent for every test, varying only the starting page.
 */
package com.quaneto.whatsappstatus;

import static com.quaneto.whatsappstatus.NavigationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FullImageActivityTest {

    /**
     * The parallel lists a, b, c give the names that shownFile turns into
     * WhatsappStatus/<name>.jpg.
     */
    static FullImageActivity viewer(int position) {
        Intent intent = new Intent()
                .putStringArrayListExtra("full_url_list", new ArrayList<>(Arrays.asList("http://localhost/a.jpg", "http://localhost/b.jpg", "http://localhost/c.jpg")))
                .putStringArrayListExtra("file_name_list", new ArrayList<>(Arrays.asList("a", "b", "c")))
                .putExtra("singleImage_url", "http://localhost/b.jpg")
                .putExtra("image_position", position);
        return start(FullImageActivity.class, intent);
    }

    @Test
    public void opensAtPositionAndReturnsThePageShown() {
        FullImageActivity activity = viewer(1);
        ViewPager pager = activity.findViewById(R.id.viewPager_full_image);
        assertEquals(1, pager.getCurrentItem());

        // Moving from page 1 to page 2 before back checks that the returned "pos" is the page
        // shown, not the starting one.
        pager.setCurrentItem(2);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    @Config(sdk = 28)
    public void downloadSavesThePageShownOnceThePermissionIsHeld() {
        FullImageActivity activity = viewer(0);
        ((ViewPager) activity.findViewById(R.id.viewPager_full_image)).setCurrentItem(1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));

        activity.findViewById(R.id.ftb_download_image).performClick();
        // The first tap only asks for permissions, so nothing is enqueued.
        assertEquals(0, downloads.getRequestCount());
        // The request lists READ first and WRITE second.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The second tap, now with both permissions granted, enqueues page 1, photo b.
        activity.findViewById(R.id.ftb_download_image).performClick();
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse("http://localhost/b.jpg"), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/WhatsappStatus/b.jpg"));
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareNeedsTheSavedFile() throws Exception {
        FullImageActivity activity = viewer(2);
        activity.findViewById(R.id.ftb_share_image).performClick();
        assertEquals("Please Download the file first to share", ShadowToast.getTextOfLatestToast());

        // Creating the file by hand stands in for a finished download. The share path checks only
        // that the file exists.
        File saved = new File(Environment.getExternalStorageDirectory(), "WhatsappStatus/c.jpg");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        activity.findViewById(R.id.ftb_share_image).performClick();
        // The started activity is the chooser, and the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
