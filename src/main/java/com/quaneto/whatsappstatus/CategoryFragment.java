/*
 * Shows a grid of categories from the "Category" node of the Firebase Realtime Database, with an
 * image and a title in each cell. onCreate works out how many columns to use from the screen's
 * size and orientation, and starts a value listener that copies every category into two
 * index-aligned lists. onCreateView builds the grid and creates the FirebaseUI adapter once, then
 * reuses it each time the view is rebuilt. Tapping the "Photos" or "Videos" cell opens
 * GalleryActivity with that name. onDestroy detaches both database listeners.
 */
package com.quaneto.whatsappstatus;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {

    public static final int REQUEST_CODE = 12;
    private DatabaseReference databaseReferenceCategory;
    private ValueEventListener valueEventListenerCategory;

    //recylar
    private RecyclerView rcv_category;
    private RecyclerView.LayoutManager layoutManager;
    private boolean rcv_scrolling_status_category = false;
    /**
     * Holds the position of the cell bound most recently, which is not always the highest one
     * because cells are also bound when scrolling upward.
     */
    private int previousPosition = 0;

    //progressBar
    private static ProgressBar progressBar_category;

    //Firebase
    private FirebaseRecyclerAdapter<CategoryPage, CategoryViewHolder> firebaseRecyclerAdapter;
    FirebaseRecyclerOptions<CategoryPage> options;

    static double screenInches;
    static float scale;
    static int width;
    static int height;
    /**
     * Column count for the grid. It is static and is only reassigned inside the size branches
     * below, so a screen under 2.5 inches keeps whatever value it held before, which starts at 1.
     */
    static int photoCount = 1;
    DisplayMetrics dm = new DisplayMetrics();
    static int widthDisplay;
    static Display display;
    static DisplayMetrics displayMetrics ;
    /**
     * imglist and saveNameList are parallel: index k in both comes from the same child snapshot,
     * in the order the children are returned.
     */
    ArrayList<String> imglist = new ArrayList<String>();
    ArrayList<String> saveNameList = new ArrayList<String>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        displayMetrics = getResources().getDisplayMetrics();
        display = getActivity().getWindowManager().getDefaultDisplay();
        scale = getResources().getDisplayMetrics().density;

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal in inches from the pixel size divided by the physical dpi on each axis. For
        // 1080x1920 pixels at 420 dpi this is sqrt(2.571² + 4.571²) ≈ 5.25, which falls in the
        // first branch and gives one column.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels /dm.xdpi,2) + Math.pow(dm.heightPixels/dm.ydpi,2));

        width = display.getWidth();

        height = display.getHeight();
        // Only screens larger than 6.5 inches held in landscape get two columns; every other case
        // uses one. widthDisplay is set to the full pixel width in each branch.
        if (screenInches >= 2.5 && screenInches <= 6.5) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                photoCount = 1;
                widthDisplay = dm.widthPixels;
            }else{
                photoCount = 1;
                widthDisplay = dm.widthPixels;
            }

        }else if (screenInches > 6.5 && screenInches <= 7.0) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                photoCount = 1;
                widthDisplay = dm.widthPixels;
            }else{
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        }else if (screenInches > 7.0) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                photoCount = 1;
                widthDisplay = dm.widthPixels;
            }else{
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        }

        databaseReferenceCategory = FirebaseDatabase.getInstance().getReference().child("Category");
        // keepSynced keeps a local copy of this node, so the listener and the adapter query can be
        // served while offline.
        databaseReferenceCategory.keepSynced(true);

        // Each change rebuilds both lists from scratch, clearing them first, so repeated events
        // never add duplicate entries.
        valueEventListenerCategory = databaseReferenceCategory.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                imglist.clear();
                saveNameList.clear();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String category_i = (String) snapshot.child("i").getValue();
                    String category_n = (String) snapshot.child("n").getValue();

                    imglist.add(category_i);
                    saveNameList.add(category_n);
                }

                // onCreate runs before onCreateView, so the first snapshot can arrive before the
                // adapter exists; in that case there is nothing to refresh.
                if (firebaseRecyclerAdapter != null) {
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        View mView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        public void setTitle(String title) {
            TextView textView_category = mView.findViewById(R.id.cr_textView_category);
            textView_category.setText(title);
        }

        public void setImage(final Context context, final String category_image) {
            // Views are found on every call instead of being stored in the holder, so each bind
            // looks them up again.
            final ImageView imv_post_image = mView.findViewById(R.id.cr_imageView_category);

            CardView cardView_layout = mView.findViewById(R.id.cardView_category);
            // With corner-overlap prevention turned off, the CardView does not add inner padding
            // to keep the image away from its rounded corners.
            cardView_layout.setPreventCornerOverlap(false);

            // Try the offline cache first, then fall back to the network (retried once)
            Picasso.with(context).load(category_image).networkPolicy(NetworkPolicy.OFFLINE).into(imv_post_image, new Callback() {
                @Override
                public void onSuccess() {
                    // The first successful load of any cell hides the shared progress bar, so it
                    // shows only until one image has appeared, not until all of them have.
                    if(progressBar_category != null)
                        progressBar_category.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    // Runs when the image is not in the offline cache. This load has no network
                    // policy, so Picasso may fetch it over the network.
                    Picasso.with(context).load(category_image).into(imv_post_image, new Callback() {
                        @Override
                        public void onSuccess() {
                            if(progressBar_category != null)
                                progressBar_category.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            Picasso.with(context).load(category_image).into(imv_post_image, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if(progressBar_category != null)
                                        progressBar_category.setVisibility(View.GONE);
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category, container, false);

        rcv_category = view.findViewById(R.id.recylerView_category);
        rcv_category.setHasFixedSize(true);
        // Uses the photoCount worked out in onCreate, so a change of orientation only changes the
        // column count once the fragment is created again.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), photoCount);
        rcv_category.setLayoutManager(mLayoutManager);
        rcv_category.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SCROLL_STATE_DRAGGING marks the start of a drag by the user.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    rcv_scrolling_status_category = true;
                }
                // The flag is true from the start of a drag until scrolling fully stops, and
                // settling does not reset it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    rcv_scrolling_status_category = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The bar is re-fetched for every new view and shown until an image callback hides it.
        progressBar_category = view.findViewById(R.id.progress_bar_category);
        progressBar_category.setVisibility(View.VISIBLE);

        // The fragment keeps the adapter across view rebuilds, so it is built and starts listening
        // only once. It is then attached to each new RecyclerView.
        if (firebaseRecyclerAdapter == null) {

            // The adapter queries the same "Category" reference as the value listener, turning
            // each child into a CategoryPage.
            options = new FirebaseRecyclerOptions.Builder<CategoryPage>()
                    .setQuery(databaseReferenceCategory, CategoryPage.class)
                    .build();

            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<CategoryPage, CategoryFragment.CategoryViewHolder>(options) {

                @Override
                protected void onBindViewHolder(@NonNull final CategoryFragment.CategoryViewHolder holder, final int position, @NonNull final CategoryPage model) {

                    // The model's getI value is used as the image source and its getN value as the
                    // cell title.
                    holder.setImage(getActivity(), model.getI());

                    holder.setTitle(model.getN());

                    previousPosition = position;

                    // A new listener replaces the old one on every bind, so a recycled view always
                    // opens the category of its current model.
                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The title is matched exactly and is case-sensitive. Cells with any
                            // other title have a click listener that does nothing.
                            if("Photos".equals(model.getN())){
                                Intent categoryPhotoIntent = new Intent(getActivity(), GalleryActivity.class);
                                categoryPhotoIntent.putExtra("categoryName","Photos");
                                startActivity(categoryPhotoIntent);
                            }else if("Videos".equals(model.getN())){
                                Intent categoryVideoIntent = new Intent(getActivity(), GalleryActivity.class);
                                categoryVideoIntent.putExtra("categoryName","Videos");
                                startActivity(categoryVideoIntent);
                            }

                        }
                    });
                }


                @NonNull
                @Override
                public CategoryFragment.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // attachToRoot is false because the RecyclerView adds the row view itself.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_category, parent, false);
                    return new CategoryFragment.CategoryViewHolder(view);
                }
            };
            firebaseRecyclerAdapter.startListening();
        }
        rcv_category.setAdapter(firebaseRecyclerAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static bar only if it still points to this view's bar. This avoids nulling a
        // bar that another instance's onCreateView has assigned since.
        if (progressBar_category == getView().findViewById(R.id.progress_bar_category)) {
            progressBar_category = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the value listener added in onCreate and ends the adapter's listening that
        // onCreateView started. Both are released only when the fragment itself is destroyed, not
        // when its view is.
        databaseReferenceCategory.removeEventListener(valueEventListenerCategory);
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.stopListening();
        }
    }

}
