/*
 * Shows one folder of videos as a grid of cards, each with a thumbnail and title. The launching
 * intent's "foldername" extra selects the "Videos/<folder>" node of Firebase Realtime Database. A
 * FirebaseRecyclerAdapter binds each child to a card, while a ValueEventListener on the same node
 * keeps three parallel lists of thumbnail URLs, file names and video URLs. Tapping a card opens
 * VideoActivity with the item's video URL, the file-name list and the position. Screen data sits
 * in static fields shared by every instance, and the first thumbnail that loads hides a static
 * progress bar; onDestroy detaches both listeners.
 */
package com.quaneto.whatsappstatus;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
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
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class CollectionVideoActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 12;
    /**
     * Static column count read when the grid is built; a screen under 2.5 inches matches no branch
     * in onCreate and keeps the value left by an earlier instance, starting at 1.
     */
    static int photoCount = 1;
    private RecyclerView rcv_video_collection;
    private RecyclerView.LayoutManager layoutManager;
    private DatabaseReference databaseReferenceVideoCollection;
    private ValueEventListener valueEventListenerVideoCollection;
    /**
     * Static so the static VideosViewHolder's Picasso callbacks can hide it; onDestroy clears it
     * only while it still refers to this activity's view.
     */
    private static ProgressBar progressBar_video_collection;
    private boolean rcv_scrolling_status_video_collection = false;
    private FirebaseRecyclerAdapter<VideoBeanClass, VideosViewHolder> firebaseRecyclerAdapter;
    String title, title_name_folder;
    private int previousPosition = 0;
    /**
     * These screen values are static, so each new instance of this activity overwrites the values
     * shared with any other.
     */
    static DisplayMetrics displayMetrics;
    static Display display;
    static float scale;
    static double screenInches;
    static int width, height, widthDisplay;
    DisplayMetrics dm = new DisplayMetrics();
    /**
     * Thumbnail URLs from each child's "i" value; index k here, in saveNameList and in
     * videoUrlList describes the same child.
     */
    ArrayList<String> imglist = new ArrayList<>();
    ArrayList<String> saveNameList = new ArrayList<>();
    ArrayList<String> videoUrlList = new ArrayList<>();
    Toolbar toolbar;
    String image_folder_name;
    AdView mAdView;
    FirebaseRecyclerOptions<VideoBeanClass> options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_video);

        mAdView = findViewById(R.id.adView_collection_videos);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        display = getWindowManager().getDefaultDisplay();
        scale = this.getResources().getDisplayMetrics().density;
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Intent intent = getIntent();

        // getExtras() must hold "foldername"; it is used as the toolbar title and as the child
        // under "Videos".
        title = intent.getExtras().getString("foldername");

        toolbar = findViewById(R.id.toolbar_video_collection);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24px);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        // Physical diagonal from pixels divided by dpi on each axis. For example, 720x1280 at 320
        // dpi gives sqrt(2.25 squared + 4.0 squared), about 4.59 inches, which lands in the first
        // branch and yields 1 column.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        width = display.getWidth();
        height = display.getHeight();

        // Pick the grid column count from the physical screen diagonal and orientation
        if ((screenInches >= 2.5) && (screenInches <= 6.5)) {
            // From 2.5 to 6.5 inches, both ends inclusive, one column in either orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                photoCount = 1;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 1;
                widthDisplay = dm.widthPixels;
            }
        }
        else if (screenInches > 6.5 && screenInches <= 7.0) {
            // Above 6.5 inches, both remaining branches keep portrait at 1 column and use 2 in
            // landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 1;
                widthDisplay = dm.widthPixels;

            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 7.0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 1;
                widthDisplay = dm.widthPixels;

            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        }
        progressBar_video_collection = findViewById(R.id.progress_bar_video_collection);
        // Stays visible until some card's thumbnail loads; if none loads it is never hidden.
        progressBar_video_collection.setVisibility(View.VISIBLE);
        // The grid adapter and the value listener both read this node; the click handler passes
        // the adapter position alongside the list the listener builds.
        databaseReferenceVideoCollection = FirebaseDatabase.getInstance().getReference().child("Videos").child(title);
        layoutManager = new GridLayoutManager(CollectionVideoActivity.this, photoCount);

        rcv_video_collection = findViewById(R.id.recylerView_video_collection);
        rcv_video_collection.setHasFixedSize(true);
        rcv_video_collection.setLayoutManager(layoutManager);

        // Keeps a local synced copy of this node, so both listeners can be served from the cache
        // while offline.
        databaseReferenceVideoCollection.keepSynced(true);
        valueEventListenerVideoCollection = databaseReferenceVideoCollection.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // All three lists are cleared and refilled together, so they stay the same length
                // and follow the children in the same order.
                imglist.clear();
                saveNameList.clear();
                videoUrlList.clear();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // A missing child gives null, which is still appended to keep the lists
                    // aligned; a non-string value would throw ClassCastException at the cast.
                    String thumb_url = (String) snapshot.child("i").getValue();
                    String file_name = (String) snapshot.child("n").getValue();
                    String video_url = (String) snapshot.child("u").getValue();

                    imglist.add(thumb_url);
                    saveNameList.add(file_name);
                    videoUrlList.add(video_url);
                    // This call sits inside the loop, so the adapter is notified once per appended
                    // child and not at all for an empty node.
                    if (firebaseRecyclerAdapter != null) {
                        firebaseRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        if (firebaseRecyclerAdapter == null) {
            // The adapter maps each child of the same node to VideoBeanClass; startListening below
            // pairs with stopListening in onDestroy.
            options = new FirebaseRecyclerOptions.Builder<VideoBeanClass>().setQuery(databaseReferenceVideoCollection, VideoBeanClass.class).build();
            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<VideoBeanClass, VideosViewHolder>(options) {
                @Override
                protected void onBindViewHolder(@NonNull VideosViewHolder viewHolder, final int position, @NonNull final VideoBeanClass model) {
                    // The card's thumbnail comes from getI and its caption from getT.
                    viewHolder.setImage(CollectionVideoActivity.this, model.getI());
                    viewHolder.setTitle(model.getT());
                    viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CollectionVideoActivity.this, VideoActivity.class);
                            intent.putExtra("video_url", model.getU());
                            intent.putStringArrayListExtra("file_name_list", saveNameList);
                            intent.putExtra("video_position", position);
                            // Launched with startActivity, so VideoActivity returns no result from
                            // this launch.
                            startActivity(intent);
                        }
                    });
                }

                @NonNull
                @Override
                public VideosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // Inflated without attaching to parent, because the RecyclerView attaches the
                    // holder's view itself.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videocollectionlayout, parent, false);
                    return new VideosViewHolder(view);
                }
            };
            firebaseRecyclerAdapter.startListening();
        }
        rcv_video_collection.setAdapter(firebaseRecyclerAdapter);

    }


    /**
     * Static nested class, so its only link to the activity is the static
     * progressBar_video_collection.
     */
    public static class VideosViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public VideosViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
        }

        public void setTitle(String title) {
            TextView cr_TextView_videoCollection = mView.findViewById(R.id.cr_textView_videocollection);
            cr_TextView_videoCollection.setText(title);
        }

        public void setImage(final Context context, final String image) {

            final ImageView imv_post_image = mView.findViewById(R.id.cr_imageView_videocollection);
            CardView cardView = mView.findViewById(R.id.cardView_videocollection);
            // Turns off CardView's extra inner padding that keeps content clear of its rounded
            // corners, so the image reaches the card edges.
            cardView.setPreventCornerOverlap(false);
            // Try the offline cache first, then fall back to loading from the network
            Picasso.with(context)
                    .load(image)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(imv_post_image, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The first success from any card hides the shared spinner; once
                            // onDestroy has cleared the field, late callbacks skip it.
                            if (progressBar_video_collection != null) {
                                progressBar_video_collection.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError() {
                            // The offline-only load missed or failed, so retry with the default
                            // policy, which may fetch from the network.
                            Picasso.with(context)
                                    .load(image)
                                    .into(imv_post_image, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            if (progressBar_video_collection != null) {
                                                progressBar_video_collection.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onError() {
                                            // One last identical attempt; if this also fails, the
                                            // error is ignored and the thumbnail stays empty.
                                            Picasso.with(context)
                                                    .load(image)
                                                    .into(imv_post_image, new Callback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            if (progressBar_video_collection != null) {
                                                                progressBar_video_collection.setVisibility(View.GONE);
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
            // On a result under REQUEST_CODE, reads "pos", defaulting to 0, and scrolls that item
            // into view.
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
        // Detaches the value listener added in onCreate so it stops delivering updates to a
        // destroyed activity.
        databaseReferenceVideoCollection.removeEventListener(valueEventListenerVideoCollection);
        // Pairs with startListening in onCreate so the adapter stops observing the database.
        firebaseRecyclerAdapter.stopListening();
        // Clears the static spinner only if it is still this activity's view, so a newer instance
        // that replaced it keeps its own.
        if (progressBar_video_collection == findViewById(R.id.progress_bar_video_collection)) {
            progressBar_video_collection = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back icon arrives as android.R.id.home and closes the screen; anything
        // else returns false for default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
