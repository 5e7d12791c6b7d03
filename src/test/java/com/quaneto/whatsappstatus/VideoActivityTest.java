/*
 * Robolectric tests of VideoActivity: each test builds the activity through player(), which
 * registers a fake clip with ShadowMediaPlayer and keeps the shadow of the MediaPlayer it creates,
 * then checks playback and spinner state, download requests, toasts, share intents and permission
 * handling. The download and share tests create the file at saved() to switch the activity onto
 * its already-downloaded path, and removeSavedFile deletes it after each test so every test starts
 * without it.
 */
package com.quaneto.whatsappstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * The download destination the tests expect, WhatsappStatus/rain.mp4, has the same name as
     * this URL's last segment and as entry 1 of the file_name_list extra.
     */
    static final String URL = "http://localhost/v/rain.mp4";
    /** The path the activity checks for a downloaded file. */
    static File saved() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsappStatus/rain.mp4");
    }

    /**
     * Set by the create listener whenever a MediaPlayer is constructed, so it holds the shadow of
     * the most recent one, and it stays null until player() builds an activity.
     */
    ShadowMediaPlayer mediaPlayer;

    /**
     * Grants both storage permissions only when asked to, so the no-permission tests run with
     * neither one held.
     */
    ActivityController<VideoActivity> player(boolean permissionsHeld) {
        if (permissionsHeld) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // MediaInfo(5000, 1000) gives a 5000 ms clip with a 1000 ms preparation delay, so an async
        // prepare completes only after the main looper has advanced 1 s; the info must be
        // registered before the activity sets this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 1000));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = shadow);
        Intent intent = new Intent()
                .putExtra("video_url", URL)
                .putExtra("video_position", 1)
                .putStringArrayListExtra("file_name_list", new ArrayList<>(Arrays.asList("dance", "rain")));
        // setup() drives the activity to resumed, and idle() then runs the tasks already posted to
        // the main looper, but not the delayed 1000 ms preparation.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void saveFile() throws Exception {
        saved().getParentFile().mkdirs();
        saved().createNewFile();
    }

    @After
    public void removeSavedFile() {
        // The file is deleted first because the folder delete only succeeds once the folder is
        // empty.
        saved().delete();
        saved().getParentFile().delete();
    }

    @Test
    public void playsTheUrlWithASpinnerWhileBufferingAndReleasesOnStop() {
        // Playback is checked without permissions, so it does not depend on storage access.
        ActivityController<VideoActivity> controller = player(false);
        View spinner = controller.get().findViewById(R.id.progressbar_video);
        assertEquals(DataSource.toDataSource(URL), mediaPlayer.getDataSource());
        // The spinner is still visible because preparation is 1000 ms away at this point.
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // Advancing 1 s reaches the preparation delay, so preparation completes and playback
        // starts, and the spinner is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer.getState());
        assertEquals(View.GONE, spinner.getVisibility());

        controller.pause().stop();
        // END is the shadow's state after release(), so stopping the activity must release the
        // player.
        assertEquals(ShadowMediaPlayer.State.END, mediaPlayer.getState());
    }

    @Test
    @Config(sdk = 28)
    public void downloadEnqueuesOnceAndShowsTheInterstitial() throws Exception {
        VideoActivity activity = player(true).get();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        activity.findViewById(R.id.ftb_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("Video Download", shadowOf(request).getTitle());
        assertEquals(Uri.parse(URL), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/WhatsappStatus/rain.mp4"));
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
        // The count is read straight from the activity's field.
        assertEquals(1, activity.interstitial_shown_count);

        // With the file now present a second click must leave the count at 1, so an existing file
        // blocks a new request and only toasts.
        saveFile();
        activity.findViewById(R.id.ftb_download).performClick();
        assertEquals(1, downloads.getRequestCount());
        assertEquals("File already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(sdk = 28)
    public void downloadWithoutPermissionAsksAndEnqueuesNothing() {
        VideoActivity activity = player(false).get();
        // Neither storage permission is held, so the click must ask for permission and enqueue
        // nothing.
        activity.findViewById(R.id.ftb_download).performClick();
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void shareSendsTheDownloadedFileOnly() throws Exception {
        VideoActivity activity = player(true).get();
        // The file does not exist yet, so sharing must stop at the toast.
        activity.findViewById(R.id.ftb_share).performClick();
        assertEquals("Please Download the file first to share", ShadowToast.getTextOfLatestToast());

        saveFile();
        activity.findViewById(R.id.ftb_share).performClick();
        // The next started activity is the chooser wrapping the ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The stream is a file: Uri built straight from saved().
        assertEquals(Uri.fromFile(saved()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void permissionResultIsToasted() {
        VideoActivity activity = player(false).get();
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // The test calls the callback itself with request code 100; a granted result gives one
        // toast and a denied result gives the other.
        activity.onRequestPermissionsResult(100, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(100, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Go to settings and allow permission", ShadowToast.getTextOfLatestToast());
    }
}
