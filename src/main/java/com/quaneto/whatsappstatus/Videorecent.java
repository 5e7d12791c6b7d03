/*
 * Shows the recent videos from the Firebase node VideoRecent as a grid of thumbnail cards and
 * opens VideoActivity for the tapped item. Two readers watch that node: a value listener copies
 * each child's n field into saveNameList, and a FirebaseRecyclerAdapter binds each child as a
 * BannerPage. Both walk the same children in the same key order, so adapter position i matches
 * name i. The column count comes from the screen diagonal and orientation in onCreate, before
 * onCreateView builds the grid. Both readers are stopped in onDestroy, while the shared progress
 * bar is tied to the current view.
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

public class Videorecent extends Fragment {
    private RecyclerView rcv_video_recent;
    private RecyclerView.LayoutManager layoutManager;
    private boolean rcv_scrolling_status_video_recent=false;
    private int previousPosition=0;
    DisplayMetrics dm = new DisplayMetrics();
    private DatabaseReference databaseReferenceVideo_recent;
    private ValueEventListener valueEventListenerVideo_recent;
    private FirebaseRecyclerAdapter<BannerPage,VideoViewHolder>firebaseRecyclerAdapter;
    public static final int REQUEST_CODE = 12;
    /**
     * Static so that the static VideoViewHolder's image callbacks can hide it. It is cleared in
     * onDestroyView, and every callback checks for null first.
     */
    private static ProgressBar pb_video_recent;
    /**
     * Rebuilt in full on each change of the node and sent to VideoActivity, which indexes it with
     * the tapped position.
     */
    ArrayList<String>saveNameList=new ArrayList<>();
    static int widthDisplay;
    FirebaseRecyclerOptions<BannerPage>options;
    String title;
    static int width;
    static int height;
    static DisplayMetrics displayMetrics;
    static Display display;
    static float scale;
    static double screenInches;
    /**
     * Column count for the grid. It is static and starts at 1, so a diagonal under 2.5 inches,
     * which matches no branch below, keeps the last value set.
     */
    static int photoCount=1;
    public Videorecent() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Screen method implementation (for responsive layout)
        displayMetrics=getResources().getDisplayMetrics();
        display=getActivity().getWindowManager().getDefaultDisplay();
        scale=getResources().getDisplayMetrics().density;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal in inches, from the pixels divided by the dots per inch on each axis. Example:
        // 1080×1920 at 420 dpi gives about 2.57 and 4.57 inches and a diagonal near 5.24, so the
        // phone branch sets one column.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels/dm.xdpi,2)+Math.pow(dm.heightPixels/dm.ydpi,2));
        width= display.getWidth();
        height=display.getHeight();
        // Screens from 2.5 to 6.5 inches get one column in both orientations. Above 6.5 inches,
        // landscape gets two columns and portrait gets one.
        if(screenInches>=2.5&&screenInches<=6.5)
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 1;
                widthDisplay=dm.widthPixels;

            } else {
                photoCount = 1;
                widthDisplay=dm.widthPixels;

            }
        }
        //7 inches tablet
        else if(screenInches>6.5&&screenInches<=7.0)
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 1;
                widthDisplay=dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay=dm.widthPixels;
            }
        }
        //10 inches tablet
        else if(screenInches>7.0)
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 1;
                widthDisplay=dm.widthPixels;

            } else {
                photoCount = 2;
                widthDisplay=dm.widthPixels;
            }
        }
        //Screen method implementation end (for responsive layout)

        databaseReferenceVideo_recent= FirebaseDatabase.getInstance().getReference().child("VideoRecent");
        // Keeps a local copy of the node up to date, so both the list and the name list can fill
        // from cache.
        databaseReferenceVideo_recent.keepSynced(true);
        valueEventListenerVideo_recent = databaseReferenceVideo_recent.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared first so that each change replaces the list rather than appending to it.
                // A child without n adds null, which keeps the indices aligned with the adapter.
                saveNameList.clear();
                for(DataSnapshot snapshot : dataSnapshot.getChildren()){
                    String name=(String) snapshot.child("n").getValue();
                    saveNameList.add(name);
                }

                // The adapter is built in onCreateView, so it may not exist yet when the first
                // callback arrives.
                if(firebaseRecyclerAdapter!=null) {
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        //layout list view fragment
        View v=inflater.inflate(R.layout.fragment_videorecent,container,false);
        rcv_video_recent=v.findViewById(R.id.recylerView_video_recent);
        rcv_video_recent.setHasFixedSize(true);
        // photoCount must already be set by onCreate; it becomes the grid's span count.
        rcv_video_recent.setLayoutManager(new GridLayoutManager(getActivity(),photoCount));

        // Records whether a drag is in progress: the flag is set when dragging starts and cleared
        // when scrolling goes idle.
        rcv_video_recent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(RecyclerView.SCROLL_STATE_DRAGGING==newState){
                    rcv_scrolling_status_video_recent=true;
                }
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    rcv_scrolling_status_video_recent=false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    pb_video_recent=v.findViewById(R.id.progress_bar_video_recent);
        pb_video_recent.setVisibility(View.VISIBLE);

        // Built only once per fragment instance, so a recreated view reuses the adapter that is
        // already listening instead of starting a second one.
        if(firebaseRecyclerAdapter==null) {

            options=new FirebaseRecyclerOptions.Builder<BannerPage>()
                    .setQuery(databaseReferenceVideo_recent,BannerPage.class) .build();
            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<BannerPage, VideoViewHolder>(options) {
                @Override
                @NonNull
                public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_row_video_gallery, viewGroup, false);
                    return new VideoViewHolder(view);
                }

                @Override
                protected void onBindViewHolder(@NonNull VideoViewHolder videoViewHolder, final int i, final BannerPage model) {
                    videoViewHolder.setImage(getActivity(),model.getI());
                    videoViewHolder.setTitle(model.getT());
                    previousPosition=i;
                     videoViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View view) {
                                                                     // Sends the stream URL, the bound position and the
                                                                     // whole name list. VideoActivity looks up the file
                                                                     // name with that position.
                                                                     Intent intent=new Intent(getActivity(),VideoActivity.class);
                                                                     intent.putExtra("video_url",model.getU());
                                                                     intent.putExtra("video_position",i);
                                                                     intent.putStringArrayListExtra("file_name_list",saveNameList);
                                                                     startActivity(intent);
                                                                 }
                                                             }
                     );
                }
            };

            firebaseRecyclerAdapter.startListening();
        }
        rcv_video_recent.setAdapter(firebaseRecyclerAdapter);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared static bar only if it is still the one inside this fragment's view.
        if(pb_video_recent==getView().findViewById(R.id.progress_bar_video_recent)) {
            pb_video_recent=null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches both Firebase readers registered in onCreate and onCreateView, so the node
        // stops feeding a destroyed fragment.
        databaseReferenceVideo_recent.removeEventListener(valueEventListenerVideo_recent);
        if(firebaseRecyclerAdapter!=null) {
            firebaseRecyclerAdapter.stopListening();
        }
    }
    /**
     * Static, so it holds no reference to the fragment; it reaches the progress bar only through
     * the static field.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder{
        View mView;
        public VideoViewHolder(View itemView)
        {
            super(itemView);
            mView=itemView;
        }
        public  void setTitle(String title)
        {
            TextView textView_title=mView.findViewById(R.id.cr_textView_videorecnt);
            textView_title.setText(title);
        }
        /**
         * First tries Picasso's cache only. On failure it does a normal load, and on a second
         * failure it tries one more normal load before giving up. Any success hides the shared
         * progress bar, so the bar goes away once the first thumbnail appears.
         */
        public void setImage(final Context context, final String uri)
        {
            final ImageView imv_post_image=mView.findViewById(R.id.cr_imageView_videorecent);
            android.support.v7.widget.CardView cardView=mView.findViewById(R.id.cardView_videorecent);
            cardView.setPreventCornerOverlap(false);
            Picasso.with(context).load(uri).networkPolicy(NetworkPolicy.OFFLINE).into(imv_post_image, new Callback() {
                @Override
                public void onSuccess() {
                    if(pb_video_recent!=null) {
                        pb_video_recent.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError() {
                    Picasso.with(context).load(uri).into(imv_post_image, new Callback() {
                        @Override
                        public void onSuccess() {
                            if(pb_video_recent!=null) {
                                pb_video_recent.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError() {
                            Picasso.with(context).load(uri).into(imv_post_image, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if(pb_video_recent!=null) {
                                        pb_video_recent.setVisibility(View.GONE);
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
}
