/*
 * Shows a grid of images listed under the PhotoRecent node of Firebase Realtime Database and opens
 * FullImageActivity when one is tapped. onCreate measures the screen diagonal to pick a column
 * count and a width, both static so the static view holder can size its cells, and attaches a
 * value listener that copies each child's "i" and "n" strings into two lists. onCreateView builds
 * the grid and, at most once per fragment instance, a FirebaseRecyclerAdapter over the same node.
 * Each click hands those lists and the tapped position to the full-image screen, and the position
 * it returns scrolls the grid. onDestroy detaches both database listeners.
 */
package com.quaneto.whatsappstatus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class Photorecent extends Fragment{

    /**
     * Sent with startActivityForResult and checked in onActivityResult so only results from
     * FullImageActivity move the grid.
     */
    public static final int REQUEST_CODE=12;
    Display display;
    private DatabaseReference databaseReferencePhoto_recent;
    private ValueEventListener valueEventListenerPhoto_recent;
    FirebaseRecyclerAdapter<GalleryPage,PhotosViewHolder> firebaseRecyclerAdapter;
    FirebaseRecyclerOptions<GalleryPage> options;

    private int firstVisibleInListview;
    private RecyclerView rcv_photo_recent;
    private RecyclerView.LayoutManager layoutManager;
    private boolean rcv_scrolling_status_photo_recent = false;
    /**
     * Static so PhotosViewHolder can hide it after an image loads; it is cleared in onDestroyView
     * and null-checked before use.
     */
    private static ProgressBar progressBar_photo_recent;
    private ProgressDialog progressDialog_photo_recent;
    /**
     * Static pixel width shared with PhotosViewHolder, which divides it by photoCount to size each
     * square cell.
     */
    private static int widthDisplay;

    /**
     * Filled by the value listener from each child's "i" value. Because it reads the same node as
     * the adapter, an adapter position can index into this list and into saveNameList.
     */
    ArrayList<String> list = new ArrayList<>();
    ArrayList<String> saveNameList = new ArrayList<>();

    /**
     * Column count for the grid. Being static, it is shared by every instance, and it keeps its
     * last value when no size branch below matches.
     */
    private static int photoCount=2;
    DisplayMetrics dm = new DisplayMetrics();
    double screenInches;

    float scale;
    int width;
    int height;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        display = getActivity().getWindowManager().getDefaultDisplay();
        scale = getResources().getDisplayMetrics().density;

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Pixels divided by dots per inch gives inches per side, and Pythagoras gives the
        // diagonal. For example 1080 by 1920 pixels at 480 dpi gives 2.25 and 4.0 inches, squares
        // 5.0625 and 16, diagonal about 4.59, which selects the 4.5 to 5.0 branch and two columns.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        screenInches = Math.sqrt(x+y);

        width=display.getWidth();
        height=display.getHeight();

        progressDialog_photo_recent = new ProgressDialog(getActivity());
        progressDialog_photo_recent.setCancelable(true);

        // Every branch sets widthDisplay to the full pixel width. Only the column count differs:
        // three for landscape 6.5 to 7.0 inch screens, three for portrait screens above 7.0
        // inches, four for landscape screens above 7.0 inches. A diagonal of 2.5 inches or less
        // matches no branch.
        if(screenInches>2.5 && screenInches <=4.5){
            //screens up to 4.5 inch
           if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
             photoCount=2;
             widthDisplay=dm.widthPixels;
           }
           else{
               photoCount=2;
               widthDisplay=dm.widthPixels;
           }
        }
        else if(screenInches >4.5 && screenInches<=5.0){
            //screens from 4.5 inch up to 5.0 inch
           if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
             photoCount=2;
             widthDisplay=dm.widthPixels;
           }
           else{
               photoCount=2;
               widthDisplay=dm.widthPixels;
           }
        }
        else if(screenInches >5.0 && screenInches<=5.5){
            //screens from 5.0 inch up to 5.5 inch
            if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
              photoCount=2;
              widthDisplay=dm.widthPixels;
            }
            else{
                photoCount=2;
                widthDisplay=dm.widthPixels;
            }
        }
        else if(screenInches >5.5 && screenInches<=6.5){
            //screens from 5.5 inch up to 6.5 inch
          if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
              photoCount=2;
              widthDisplay=dm.widthPixels;
          }
          else{
              photoCount=2;
              widthDisplay=dm.widthPixels;
          }
        }
        else if(screenInches >6.5 && screenInches<=7.0){
            //screens from 6.5 inch up to 7.0 inch
          if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
              photoCount=2;
              widthDisplay=dm.widthPixels;
          }
          else{
              photoCount=3;
              widthDisplay=dm.widthPixels;
          }
        }

        else if(screenInches >7.0){
            //screens above 7.0 inch
            if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                photoCount=3;
                widthDisplay=dm.widthPixels;
            }
            else{
                photoCount=4;
                widthDisplay=dm.widthPixels;
            }
        }

        //Firebase Related stuffs
        databaseReferencePhoto_recent = FirebaseDatabase.getInstance().getReference().child("PhotoRecent");
        // Keeps this node's local copy current, so the lists and the adapter can fill from cached
        // data.
        databaseReferencePhoto_recent.keepSynced(true);

        // The returned listener is stored so onDestroy can remove this exact listener.
        valueEventListenerPhoto_recent = databaseReferencePhoto_recent.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each update a full rebuild, so entries that were removed do
                // not linger and positions stay aligned with the adapter.
                list.clear();
                saveNameList.clear();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String imageUrl = (String) snapshot.child("i").getValue();
                    String saveTitle = (String) snapshot.child("n").getValue();
                    String downloadUrl = (String) snapshot.child("u").getValue();

                    list.add(imageUrl);
                    saveNameList.add(saveTitle);
                }

                // The adapter may not exist yet if data arrives before onCreateView runs, hence
                // the null check.
                if(firebaseRecyclerAdapter!=null) {
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = layoutInflater.inflate(R.layout.fragment_photorecent, container, false);

        rcv_photo_recent = rootView.findViewById(R.id.recylerView_photo_recent);
        rcv_photo_recent.setHasFixedSize(true);

        // The column count must already be set by onCreate. A GridLayoutManager is a
        // LinearLayoutManager, which is why the cast on the next line works.
        rcv_photo_recent.setLayoutManager(new GridLayoutManager(getActivity(),photoCount));
        firstVisibleInListview = ((LinearLayoutManager)rcv_photo_recent.getLayoutManager()).findFirstVisibleItemPosition();

        // The flag goes true when a drag starts and false at idle; the settling state leaves it as
        // it was.
        rcv_photo_recent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(RecyclerView.SCROLL_STATE_DRAGGING==newState){
                    rcv_scrolling_status_photo_recent=true;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    rcv_scrolling_status_photo_recent=false;
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        progressBar_photo_recent = rootView.findViewById(R.id.progress_bar_photo_recent);
        // Shown until the first image finishes loading, when the Glide listener in
        // PhotosViewHolder hides it.
        progressBar_photo_recent.setVisibility(View.VISIBLE);

        // The adapter outlives the view. When the view is recreated, the existing adapter, which
        // is still listening, is attached again instead of being built and started a second time.
        if(firebaseRecyclerAdapter==null) {

            options = new FirebaseRecyclerOptions.Builder<GalleryPage>()
                    .setQuery(databaseReferencePhoto_recent, GalleryPage.class)
                    .build();

            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<GalleryPage, PhotosViewHolder>(options) {
                 @Override
                 protected void onBindViewHolder(PhotosViewHolder viewHolder, final int position, final GalleryPage model) {

                   // The cell shows the getIt value, while a click passes the getI value as the
                   // single image.
                   viewHolder.setImage(getActivity(),model.getIt());

                   viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {

                         Intent intent = new Intent(getActivity(), FullImageActivity.class);
                         intent.putExtra("singleImage_url", model.getI());
                         // The current lists are passed along with the position, so the full-image
                         // screen can page through every image and its save name starting from the
                         // tapped one.
                         intent.putStringArrayListExtra("full_url_list", list);
                         intent.putExtra("image_position", position);
                         intent.putExtra("meme_or_template", "meme");
                         intent.putStringArrayListExtra("file_name_list", saveNameList);
                         startActivityForResult(intent, REQUEST_CODE);
                       }
                     });
                   }

                   @NonNull
                   @Override
                    public PhotosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
                       View itemView = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.custom_row_photo_gallery, parent, false);

                      return new PhotosViewHolder(itemView);
                   }

             };
            firebaseRecyclerAdapter.startListening();
        }
        rcv_photo_recent.setAdapter(firebaseRecyclerAdapter);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE){
            Log.e("result", "result0");
            if(resultCode == Activity.RESULT_OK){
                // With no "pos" extra the grid scrolls back to position 0.
                int updatePosition = data.getIntExtra("pos",0);
                rcv_photo_recent.scrollToPosition(updatePosition);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The progress bar field is static, so it is cleared only if it still refers to this
        // view's bar and not one set by another instance.
        if (progressBar_photo_recent == getView().findViewById(R.id.progress_bar_photo_recent)) {
            progressBar_photo_recent = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener and stopping the adapter here pairs with the one-time setup in
        // onCreate and onCreateView, so neither keeps receiving updates after the fragment is
        // gone.
        databaseReferencePhoto_recent.removeEventListener(valueEventListenerPhoto_recent);
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.stopListening();
        }
    }


    /**
     * Static, so it holds no fragment reference and reads the static width and column count
     * instead.
     */
    public static class PhotosViewHolder extends RecyclerView.ViewHolder{
        View mView;
        public PhotosViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
        }

        public  void setImage(final Context ctx, final String galleryImage){

            LinearLayout.LayoutParams params;
                            // Each cell is a square of widthDisplay / photoCount minus 5 pixels.
                            // For example 1080 / 2 − 5 = 535 pixels, with 2 pixels of margin on
                            // each side.
                            params = new LinearLayout.LayoutParams((widthDisplay/photoCount)-5,(widthDisplay/photoCount)-5);
                            params.setMargins(2,2,2,2);
            ImageView galleryImageView = mView.findViewById(R.id.cr_imageView_gallery_image);
            galleryImageView.setLayoutParams(params);
            galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


            // Loads a half-size thumbnail first, then the full image with a 300 ms cross-fade. The
            // loading icon is used while loading, on error and for a null source.
            GlideApp.with(ctx)
                    .load(galleryImage)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .placeholder(R.drawable.loading_icon)
                    .error(R.drawable.loading_icon)
                    .fallback(R.drawable.loading_icon)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on to show the error drawable itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            // The null check covers images that finish after onDestroyView has
                            // cleared the field. Returning false lets Glide still place the image
                            // into the view.
                            if (progressBar_photo_recent != null) {
                                progressBar_photo_recent.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    })

                    .into(galleryImageView);

        }
    }

}
