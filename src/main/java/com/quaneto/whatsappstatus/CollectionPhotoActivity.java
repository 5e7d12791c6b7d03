/*
 * Shows one folder of photos as a grid of square cells. The launching intent's "foldername" extra
 * selects the "Photos/<folder>" node of Firebase Realtime Database. Two listeners read that node:
 * a FirebaseRecyclerAdapter binds each child into a cell, and a ValueEventListener copies each
 * child's "i" and "n" values into two parallel lists that go to FullImageActivity on a tap.
 * onCreate stores the column count and screen width in static fields because the static view
 * holder reads them to size cells; the first cell image that loads hides a shared static progress
 * bar. onDestroy detaches both listeners.
 */
package com.quaneto.whatsappstatus;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Results from FullImageActivity return through onActivityResult under REQUEST_CODE and scroll the
 * grid to the reported position.
 */
public class CollectionPhotoActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 12;
    /**
     * Static so PhotoscollectionViewHolder can divide the screen width by it; being shared, a
     * screen that matches no branch in onCreate keeps the count left by an earlier instance,
     * starting at 2.
     */
    private static int photoCount = 2;
    private RecyclerView rcv_photo_collection;
    private RecyclerView.LayoutManager layoutManager;
    private DatabaseReference databaseReferencePhoto_collection;
    private ValueEventListener valueEventListenerPhoto_collection;
    /**
     * Static so the static view holder's Picasso callbacks can hide it; onDestroy clears it only
     * while it still refers to this activity's own view.
     */
    private static ProgressBar progressBar_photo_collection;
    /**
     * Screen width in pixels, set in onCreate and read by setImage to size cells; static for the
     * same reason as photoCount.
     */
    private static int widthDisplay;
    Display display;
    DisplayMetrics dm = new DisplayMetrics();
    private boolean rcv_scrolling_status_photo_collection = false;
    double screenInches;
    int width, height;
    String title;
    float scale;
    Toolbar toolbar;

    FirebaseRecyclerAdapter<PhotoBeanClass, PhotoscollectionViewHolder> firebaseRecyclerAdapter;
    FirebaseRecyclerOptions<PhotoBeanClass> options;
    AdView mAdView;
    /**
     * Full image URLs read from each child's "i" value, in the order the listener sees the
     * children; index k here and in saveNameList describe the same child.
     */
    ArrayList<String> list = new ArrayList<>();
    ArrayList<String> saveNameList = new ArrayList<>();
    private int previousPosition = 0;
    private int firstVisibleInListview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_photo);

        mAdView = findViewById(R.id.adView_collection_photos);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        display = getWindowManager().getDefaultDisplay();
        scale =this.getResources().getDisplayMetrics().density;
        // Fills dm with the display's pixel size and dots per inch, which the diagonal calculation
        // below needs.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Intent intent = getIntent();
        // The intent must carry a "foldername" extra; it becomes both the toolbar title and the
        // database child read below.
        title = intent.getExtras().getString("foldername");
        toolbar = findViewById(R.id.toolbar_photo_collection);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24px);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        // Physical diagonal from pixels divided by dpi on each axis. For example, 1080x1920 at 420
        // dpi gives sqrt(2.571 squared + 4.571 squared), about 5.24 inches, which falls in the 5.0
        // to 5.5 branch and yields 2 columns.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        width = display.getWidth();
        height = display.getHeight();

        // Pick the grid column count from the physical screen diagonal and orientation
        if (screenInches > 2.5 && screenInches <= 4.5) {

            // Every branch up to 6.5 inches gives 2 columns in either orientation; each upper
            // bound is inclusive, so exactly 4.5 inches takes this first branch.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 4.5 && screenInches <= 5.0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;

            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 5.0 && screenInches <= 5.5) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;

            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 5.5 && screenInches <= 6.5) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;

            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }

        } else if (screenInches > 6.5 && screenInches <= 7.0) {

            // Between 6.5 and 7.0 inches only landscape widens, to 3 columns.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;

            } else {
                photoCount = 3;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 7.0) {
            // Above 7 inches: 3 columns in portrait and 4 in landscape. A diagonal of 2.5 inches
            // or less matches no branch and leaves both static fields unchanged.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {    //portrait
                photoCount = 3;
                widthDisplay = dm.widthPixels;

            } else {
                photoCount = 4;
                widthDisplay = dm.widthPixels;
            }
        }
        progressBar_photo_collection = findViewById(R.id.progress_bar_photo_collection);
        // Stays visible until some cell's image loads; if no image ever loads it is never hidden.
        progressBar_photo_collection.setVisibility(View.VISIBLE);
        // The grid adapter and the value listener both read this node, and the click handler uses
        // the adapter position as an index into the lists the listener builds.
        databaseReferencePhoto_collection = FirebaseDatabase.getInstance().getReference().child("Photos").child(title);
        layoutManager = new GridLayoutManager(CollectionPhotoActivity.this, photoCount);

        rcv_photo_collection = findViewById(R.id.recylerView_photo_collection);
        rcv_photo_collection.setHasFixedSize(true);
        rcv_photo_collection.setLayoutManager(layoutManager);

        // Keeps a local copy of this node synced, so both listeners can be served from the cache
        // while offline.
        databaseReferencePhoto_collection.keepSynced(true);
        valueEventListenerPhoto_collection = databaseReferencePhoto_collection.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Rebuilt from scratch on each change so the lists match the current children; an
                // empty node leaves both lists empty.
                list.clear();
                saveNameList.clear();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // A missing child yields null, which is still added so the two lists stay the
                    // same length; a non-string value would throw ClassCastException at this cast.
                    String full_url = (String) snapshot.child("i").getValue();
                    String save_name = (String) snapshot.child("n").getValue();
                    list.add(full_url);
                    saveNameList.add(save_name);
                }
                if (firebaseRecyclerAdapter != null) {
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        if (firebaseRecyclerAdapter == null) {
            // The adapter maps each child of the same node to PhotoBeanClass and updates itself
            // while listening; startListening here pairs with stopListening in onDestroy.
            options = new FirebaseRecyclerOptions.Builder<PhotoBeanClass>().setQuery(databaseReferencePhoto_collection, PhotoBeanClass.class).build();
            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<PhotoBeanClass, PhotoscollectionViewHolder>(options) {

                @Override
                protected void onBindViewHolder(@NonNull PhotoscollectionViewHolder viewHolder, final int position, @NonNull final PhotoBeanClass model) {

                    // The cell shows model.getIt(), while a tap passes model.getI() as the single
                    // image URL.
                    viewHolder.setImage(CollectionPhotoActivity.this, model.getIt());
                    previousPosition = position;

                    // position and model are captured per bind; the lists are the activity's
                    // fields, so the intent carries their contents at the moment of the tap.
                    viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CollectionPhotoActivity.this, FullImageActivity.class);
                            intent.putExtra("singleImage_url", model.getI());
                            intent.putStringArrayListExtra("full_url_list", list);
                            intent.putExtra("image_position", position);
                            intent.putStringArrayListExtra("file_name_list", saveNameList);
                            // The position FullImageActivity reports comes back to
                            // onActivityResult under REQUEST_CODE.
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    });
                }

                @NonNull
                @Override
                public PhotoscollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // Inflated without attaching to parent, because the RecyclerView attaches the
                    // returned holder's view itself.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photocollectionlayout, parent, false);
                    return new PhotoscollectionViewHolder(view);
                }
            };
            firebaseRecyclerAdapter.startListening();
        }
        rcv_photo_collection.setAdapter(firebaseRecyclerAdapter);
    }

    /**
     * Static nested class, so it reaches the activity only through the static fields photoCount,
     * widthDisplay and progressBar_photo_collection.
     */
    public static class PhotoscollectionViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public PhotoscollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
        }

        public void setImage(final Context context, final String image) {
            // Square side is width divided by columns minus 5, with integer division first: 1080
            // px and 2 columns give 535, and the 2 px margins on each side make 539 per cell, 1078
            // for the row.
            LinearLayout.LayoutParams cv_parameter = new LinearLayout.LayoutParams(widthDisplay / photoCount-5, widthDisplay / photoCount-5);
            cv_parameter.setMargins(2, 2, 2, 2);
            final ImageView imv_post_image = mView.findViewById(R.id.photo_collection_imageview);
            imv_post_image.setLayoutParams(cv_parameter);
            // CENTER_CROP fills the square without distortion and crops whatever overflows.
            imv_post_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Try the offline cache first, then fall back to loading from the network
            Picasso.with(context)
                    .load(image)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(imv_post_image, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The first success from any cell hides the shared spinner; once
                            // onDestroy has cleared the field, late callbacks do nothing.
                            if(progressBar_photo_collection!=null) {
                                progressBar_photo_collection.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError() {
                            // The offline-only load missed or failed, so retry with Picasso's
                            // default policy, which may use the network.
                            Picasso.with(context)
                                    .load(image)
                                    .into(imv_post_image, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            if(progressBar_photo_collection!=null) {
                                                progressBar_photo_collection.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onError() {
                                            // Second failure: one more identical network attempt;
                                            // if it also fails, the error is ignored and the cell
                                            // stays blank.
                                            Picasso.with(context)
                                                    .load(image)
                                                    .into(imv_post_image, new Callback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            if(progressBar_photo_collection!=null) {
                                                                progressBar_photo_collection.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError() {

                                                        }
                                                    });
                                        }
                                    });
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Reads the "pos" extra, defaulting to 0, and scrolls the grid so it shows the image
            // the user last viewed.
            int position = data.getIntExtra("pos", 0);
            layoutManager.scrollToPosition(position);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the value listener registered in onCreate; without this it would keep
        // delivering updates to a destroyed activity.
        databaseReferencePhoto_collection.removeEventListener(valueEventListenerPhoto_collection);
        // Pairs with startListening in onCreate so the adapter stops observing the database.
        firebaseRecyclerAdapter.stopListening();
        // Clears the static spinner only if it is still this activity's view, so a newer instance
        // that already replaced it keeps its own.
        if (progressBar_photo_collection == findViewById(R.id.progress_bar_photo_collection)) {
            progressBar_photo_collection = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon arrives as android.R.id.home and closes the screen; other
        // items return false so default handling applies.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
