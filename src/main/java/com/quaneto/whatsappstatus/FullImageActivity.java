/*
 * Hands a list of photos from the caller to a swipeable pager, where each page's ImageView is
 * built on demand and filled by GlideApp. Two floating buttons act on whichever page is current:
 * one downloads that photo through the system DownloadManager, the other shares the saved copy.
 * shownFile maps the current page to one path on disk. That path serves as the download target
 * name, the already-downloaded check and the file handed to the share chooser, so the three always
 * agree. Back and the toolbar arrow both end in onBackPressed.
 */
package com.quaneto.whatsappstatus;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

/**
 * Pages through the full-size photos of "full_url_list", opening at "image_position". Back
 * returns the page shown as "pos". The shown photo is saved as WhatsappStatus/<name>.jpg, name
 * from "file_name_list", and shared from there.
 */
public class FullImageActivity extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager viewPager;
    FloatingTextButton ftb_downloadImage;
    FloatingTextButton ftb_shareImage;
    /**
     * urlList and nameList are parallel lists, and they are replaced in onCreate by the intent's
     * lists. getCount sizes the pager from urlList, while shownFile indexes nameList with the same
     * page number, so both extras have to be present and of equal length.
     */
    ArrayList<String> urlList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    DownloadManager downloadManager;
    /**
     * Computed when the activity object is constructed, under the primary external storage root.
     * setDestinationInExternalPublicDir("WhatsappStatus", ...) writes under that same public root,
     * so downloads land in the folder that shownFile checks.
     */
    File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsappStatus");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        toolbar = findViewById(R.id.toolbar_full_image);
        // The icon is set before setSupportActionBar, and its clicks arrive in
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24px);
        setSupportActionBar(toolbar);

        urlList = getIntent().getStringArrayListExtra("full_url_list");
        nameList = getIntent().getStringArrayListExtra("file_name_list");
        viewPager = findViewById(R.id.viewPager_full_image);
        // The pager asks for pages only near the current one and hands them back through
        // destroyItem, so at most a few ImageViews exist at once.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urlList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough here.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(FullImageActivity.this);
                // loading_icon is shown both while the image loads and when loading fails.
                // fitCenter scales the whole photo to fit inside the page.
                GlideApp.with(FullImageActivity.this)
                        .load(urlList.get(position))
                        .placeholder(R.drawable.loading_icon)
                        .error(R.drawable.loading_icon)
                        .fitCenter()
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // This is set after the adapter so the index refers to existing pages. For example,
        // image_position 1 with three URLs opens on the second photo. A missing extra opens the
        // first.
        viewPager.setCurrentItem(getIntent().getIntExtra("image_position", 0));

        ftb_downloadImage = findViewById(R.id.ftb_download_image);
        ftb_downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either permission is missing, both are requested with code 100 and the tap
                // ends there. The user must tap again after granting before anything is enqueued.
                if (ContextCompat.checkSelfPermission(FullImageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(FullImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FullImageActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    return;
                }
                // Checked before the folder is created or anything is enqueued, so a page whose
                // file is already on disk never starts a second download.
                if (shownFile().exists()) {
                    Toast.makeText(FullImageActivity.this, "File already downloaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!direct.exists()) {
                    direct.mkdirs();
                }
                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // With pages a, b, c and page 1 shown, this enqueues b's URL and saves it as
                // WhatsappStatus/b.jpg.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlList.get(viewPager.getCurrentItem())));
                request.setTitle("Image Download");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir("WhatsappStatus", shownFile().getName());
                // enqueue returns at once while the file is written later. Until the download
                // completes, the share button still reports that the file is missing.
                downloadManager.enqueue(request);
                Toast.makeText(FullImageActivity.this, "Downloading", Toast.LENGTH_SHORT).show();
            }
        });

        ftb_shareImage = findViewById(R.id.ftb_share_image);
        ftb_shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File f = shownFile();
                // Sharing works only from the file on disk. Nothing here starts a download on
                // demand.
                if (f.exists()) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    startActivity(Intent.createChooser(shareIntent, "Share Image!"));
                } else {
                    Toast.makeText(FullImageActivity.this, "Please Download the file first to share", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The saved file of the page shown: WhatsappStatus/<file_name_list[page]>.jpg. */
    private File shownFile() {
        // The file depends on the page shown at call time. For example, name "b" on the current
        // page gives WhatsappStatus/b.jpg.
        return new File(direct, nameList.get(viewPager.getCurrentItem()) + ".jpg");
    }

    @Override
    public void onBackPressed() {
        // The caller scrolls its grid to the page shown.
        setResult(RESULT_OK, new Intent().putExtra("pos", viewPager.getCurrentItem()));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The arrow goes through onBackPressed, so it returns "pos" just as back does. Any other
        // item returns false and is left to default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
