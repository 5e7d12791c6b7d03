/*
 * Builds the screen for one category from two sources. One is a list of folder names read live
 * from the database node named by the category. The other is a recent-items fragment added below
 * that list. A listener attached in onCreate refills the folder list on every database change and
 * is removed in onDestroy. The category string also chooses which collection activity a folder tap
 * starts and which recent fragment is added. Any value other than exactly "Photos" takes the video
 * path.
 */
package com.quaneto.whatsappstatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Lists the folders of the "Photos" or "Videos" node named by the extra "categoryName", above
 * that category's recent screen. Tapping a folder opens its collection screen.
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * Read once from the extra and used in three ways: as the database child key, as the toolbar
     * title, and as the photo/video switch.
     */
    String categoryName;
    Toolbar toolbar;
    private RecyclerView rcv_gallery_folders;
    private DatabaseReference databaseReferenceGallery;
    private ValueEventListener valueEventListenerGallery;
    /**
     * The listener writes this list and the adapter reads it. Both run on the main thread, where
     * Firebase delivers its callbacks on Android.
     */
    ArrayList<String> folderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        categoryName = getIntent().getExtras().getString("categoryName");
        toolbar = findViewById(R.id.toolbar_gallery);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24px);
        toolbar.setTitle(categoryName);
        setSupportActionBar(toolbar);

        final RecyclerView.Adapter<FolderViewHolder> folderAdapter = new RecyclerView.Adapter<FolderViewHolder>() {
            @NonNull
            @Override
            public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The root of simple_list_item_1 is a single TextView, which is why
                // onBindViewHolder casts itemView directly.
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                return new FolderViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
                final String folderName = folderList.get(position);
                ((TextView) holder.itemView).setText(folderName);
                // The click listener is set again on every bind, so a recycled row opens the
                // folder it now shows and not the one it showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The comparison is exact and case-sensitive: "photos" would open the
                        // video collection screen.
                        Intent intent = new Intent(GalleryActivity.this, categoryName.equals("Photos")
                                ? CollectionPhotoActivity.class : CollectionVideoActivity.class);
                        intent.putExtra("foldername", folderName);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return folderList.size();
            }
        };
        rcv_gallery_folders = findViewById(R.id.recylerView_gallery_folders);
        rcv_gallery_folders.setLayoutManager(new LinearLayoutManager(this));
        rcv_gallery_folders.setAdapter(folderAdapter);

        // The folders are the child keys of Photos or Videos, in the database's order.
        databaseReferenceGallery = FirebaseDatabase.getInstance().getReference().child(categoryName);
        // keepSynced(true) keeps a local copy of this node current, so a later visit can show
        // folders from the cache before the network answers.
        databaseReferenceGallery.keepSynced(true);
        // The returned listener is kept so that onDestroy can remove this exact instance.
        valueEventListenerGallery = databaseReferenceGallery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each callback delivers the whole node, so the list is rebuilt from scratch.
                // Without clear, an update from Love to Love, Nature would leave Love, Love,
                // Nature.
                folderList.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    folderList.add(snapshot.getKey());
                }
                folderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // On recreation the fragment manager restores the fragment already in the container.
        // Adding another would stack two recent lists.
        if (savedInstanceState == null) {
            Fragment recent = categoryName.equals("Photos") ? new Photorecent() : new Videorecent();
            getSupportFragmentManager().beginTransaction().add(R.id.container_gallery_recent, recent).commit();
        }
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        FolderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After removal, data that arrives later no longer touches folderList or the adapter.
        // NavigationTest relies on this when it closes the screen before the data arrives.
        databaseReferenceGallery.removeEventListener(valueEventListenerGallery);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
