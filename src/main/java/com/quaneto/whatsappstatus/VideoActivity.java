/*
 * Plays one remote video full screen with ExoPlayer and lets the user save it to, or share it
 * from, a WhatsappStatus folder on external storage. The launching list passes the stream URL, an
 * index and a list of file names. The index picks the name used both as the download target and
 * for the share lookup, so sharing only works once a download has produced that file. The player
 * is built and released in lifecycle callbacks chosen by API level, and releasing it keeps the
 * play/pause flag for the next build. A banner ad loads on creation, and an interstitial is
 * requested after each queued download until one has been shown.
 */
package com.quaneto.whatsappstatus;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

/**
 * Fields are set in onCreate and read later by the click handlers and the player methods:
 * video_url and path drive playback and download, while position and nameList choose the local
 * file name.
 */
public class VideoActivity extends AppCompatActivity{

    String video_url;
    MediaController mediaController;
    VideoView videoView;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Starts true. releasePlayer copies the player's play-when-ready state here and
     * initializePlayer applies it again, so a paused video stays paused after the player is
     * rebuilt.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    /**
     * Built once in onCreate and reused by every initializePlayer call.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private Timeline.Window window;
    Uri path;
    ProgressBar pb_video;
    private SimpleExoPlayerView simpleExoPlayerView;
    Button button;
    FloatingTextButton ftb_downloadVideo;
    DownloadManager downloadManager;
    /**
     * Index sent by the list screen. nameList.get(position) plus ".mp4" is the file name used by
     * both download and share.
     */
    int position;
    AdView mAdView;
    FloatingTextButton ftb_shareVideo;
   private InterstitialAd interstitial=null;
    /**
     * Counts interstitials actually shown. While it is 0, every queued download builds and loads a
     * fresh interstitial; displayInterstitial raises it once an ad is displayed.
     */
    int interstitial_shown_count=0;
    Random r=new Random();
    ArrayList<String> nameList=new ArrayList<>();
    int positionTemp;
    /**
     * Folder the downloads land in. DownloadManager's public directory "WhatsappStatus" resolves
     * to this same path under the external storage root, which is why the existence checks below
     * look here.
     */
    File direct=new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/WhatsappStatus");
    int random;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, otherwise Android throws
        // when it is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        ftb_downloadVideo=findViewById(R.id.ftb_download);
        ftb_shareVideo=findViewById(R.id.ftb_share);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        mAdView=findViewById(R.id.adView_video_playing);

        //Loading Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        pb_video=findViewById(R.id.progressbar_video);
        //exoPlayer source link
        shouldAutoPlay=true;
        bandwidthMeter=new DefaultBandwidthMeter();
        // The bandwidth meter doubles as the transfer listener, so bytes read through this factory
        // feed the estimate that AdaptiveTrackSelection uses in initializePlayer.
        mediaDataSourceFactory=
                new DefaultDataSourceFactory(
                        this,
                        Util.getUserAgent(this,"Exoplayer"),
                        (TransferListener<? super DataSource>) bandwidthMeter);
        window=new Timeline.Window();
        videoView=findViewById(R.id.videoview);
        // These three extras come from the list fragment. position indexes into the name list, so
        // that list must hold at least position+1 entries.
        video_url=getIntent().getExtras().getString("video_url");
        position=getIntent().getExtras().getInt("video_position");
        nameList=getIntent().getStringArrayListExtra("file_name_list");
        path=Uri.parse(video_url);
        // On API 23 and up both storage permissions must already be granted. If they are not,
        // runtimePermission only starts the request and this click does nothing more, so the user
        // taps again after granting.
        ftb_downloadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                  runtimePermission();
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(VideoActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)&&
                          Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&& ContextCompat.checkSelfPermission(VideoActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                      // Example: the name "abc" gives <external storage>/WhatsappStatus/abc.mp4.
                      // If that file exists, no download is queued.
                      File file1 = new File(Environment.getExternalStorageDirectory()+"/WhatsappStatus/"+nameList.get(position)+".mp4");
                      if(file1.exists()){
                          Toast.makeText(VideoActivity.this, "File already downloaded", Toast.LENGTH_SHORT).show();
                      }
                      else {

                          if (!direct.exists())
                          {
                              direct.mkdirs();
                          }

                          else{
                                      requestPermissions(new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

                              if (!direct.exists())
                              {
                                  direct.mkdirs();
                              }
                          }
                          // DownloadManager fetches video_url in the background. enqueue returns
                          // at once, and the notification stays visible after completion.
                          downloadManager=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);
                          Uri videoUri=Uri.parse(video_url);
                          DownloadManager.Request request =new DownloadManager.Request(videoUri);
                          request.setTitle("Video Download");
                          request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                          // Writes to the same folder and name that the existence check above
                          // looks at, so later taps find the finished file.
                          request.setDestinationInExternalPublicDir("WhatsappStatus","" + nameList.get(position) + ".mp4");
                          downloadManager.enqueue(request);
                          Toast.makeText(VideoActivity.this, "Downloading", Toast.LENGTH_SHORT).show();
                          //Show intersial Ad
                          if(interstitial_shown_count==0) {
                              // A new ad object is built for each download while none has been
                              // shown yet. The listener below shows it as soon as it has loaded.
                              AdRequest adRequest = new AdRequest.Builder().build();
                              interstitial = new InterstitialAd(VideoActivity.this);
                              interstitial.setAdUnitId(getString(R.string.inter_ad_unit_video_download));
                              interstitial.loadAd(adRequest);
                              interstitial.setAdListener(new AdListener() {
                                  @Override
                                  public void onAdLoaded() {
                                      displayInterstitial();
                                  }
                              });

                          }

                      }

                  }
              }else{
                // Below API 23 storage permissions are granted at install time, so this path runs
                // the same download steps without any runtime checks.
                String root = Environment.getExternalStorageDirectory().toString();
                  File file1 = new File(root+"/WhatsappStatus/"+nameList.get(position)+".mp4");
                  if(file1.exists()){
                      Toast.makeText(VideoActivity.this, "File already downloaded", Toast.LENGTH_SHORT).show();
                  }
                  else {

                      if (!direct.exists())
                      {
                          direct.mkdirs();
                      }
                      downloadManager=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);
                      Uri videoUri=Uri.parse(video_url);
                      DownloadManager.Request request =new DownloadManager.Request(videoUri);
                      request.setTitle("Video Download");
                      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                      request.setDestinationInExternalPublicDir("WhatsappStatus","" + nameList.get(position) + ".mp4");
                      downloadManager.enqueue(request);
                      Toast.makeText(VideoActivity.this, "Downloading", Toast.LENGTH_SHORT).show();

                  }

              }



            }

        });
        // Shares the downloaded local copy, not the stream URL. If there is no local file, it only
        // shows a toast.
        ftb_shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    runtimePermission();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(VideoActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)&&
                            Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&& ContextCompat.checkSelfPermission(VideoActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/mp4");
                        File f = new File(Environment.getExternalStorageDirectory()+"/WhatsappStatus/"+nameList.get(position)+".mp4");
                        if(f.exists()) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                            startActivity(Intent.createChooser(shareIntent, "Share Video!"));
                        }
                        else {
                            Toast.makeText(VideoActivity.this, "Please Download the file first to share", Toast.LENGTH_SHORT).show();

                        }
                    }
                }else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/mp4");
                    String root = Environment.getExternalStorageDirectory().toString();
                    File f = new File(root + "/WhatsappStatus/" + nameList.get(position) + ".mp4");
                    if (f.exists()) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                        startActivity(Intent.createChooser(shareIntent, "Share Video!"));
                    } else {
                        Toast.makeText(VideoActivity.this, "Please Download the file first to share", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    /**
     * Called from onAdLoaded. Shows the ad if it is ready and counts it, which stops further
     * interstitial loads on later downloads.
     */
    public  void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitial_shown_count=interstitial_shown_count+1;
        }
    }
    /**
     * Returns true at once when READ_EXTERNAL_STORAGE is already granted. Otherwise it starts an
     * asynchronous request with code 100 and rechecks straight away; the dialog has not been
     * answered by then, so the recheck returns false.
     */
    private boolean runtimePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        }else{
            return true;
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {

            return true;
        }else {
            return false;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Both permission requests in this class use code 100 and ask for a single permission
        // each, so grantResults[0] is the answer to whichever one was asked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty results
        if(requestCode==100 && grantResults.length>0){
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Toast.makeText(VideoActivity.this, "Permission granted", Toast.LENGTH_SHORT).show();
            }else if(grantResults[0]==PackageManager.PERMISSION_DENIED){
                Toast.makeText(VideoActivity.this, "Go to settings and allow permission", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a fresh player on every call, because releasePlayer nulls the old one. It needs
     * bandwidthMeter, mediaDataSourceFactory and path from onCreate, so it can only run after
     * onCreate.
     */
    private void initializePlayer(){

        simpleExoPlayerView=findViewById(R.id.exovideoview);
        simpleExoPlayerView.requestFocus();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player= ExoPlayerFactory.newSimpleInstance(this,trackSelector);
        simpleExoPlayerView.setPlayer(player);
        player.setPlayWhenReady(shouldAutoPlay);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            // The spinner shows only while buffering; the idle, ready and ended states all hide
            // it.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if(playbackState==ExoPlayer.STATE_BUFFERING){
                    pb_video.setVisibility(View.VISIBLE);
                }else{
                    pb_video.setVisibility(View.GONE);
                }


            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        DefaultExtractorsFactory extractorsFactory=new DefaultExtractorsFactory();
        // Reads the progressive file at path. The null handler and listener mean that load events
        // are not reported anywhere.
        MediaSource mediaSource=new ExtractorMediaSource(path,mediaDataSourceFactory,extractorsFactory,null,null);

        player.prepare(mediaSource);
        // Hidden right after prepare. The state listener shows it again once buffering starts.
        pb_video.setVisibility(View.GONE);
    }
    /**
     * Does nothing when no player exists. Otherwise it saves play-when-ready, frees the player and
     * drops the references, so onResume's null check builds a new one.
     */
    private void releasePlayer(){
        if(player != null){

            shouldAutoPlay=player.getPlayWhenReady();
            player.release();
            player=null;
            trackSelector=null;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop, so it keeps playing while visible
        // in multi-window. At API 23 and below it lives from onResume to onPause.
        if(Util.SDK_INT>Build.VERSION_CODES.M){
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // At API 23 and below this is the only place the player is built. Above that, the null
        // check rebuilds it only when onStart did not.
        if((Util.SDK_INT <=Build.VERSION_CODES.M) || (player == null)){

            initializePlayer();

        }
    }
    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the onResume build at API 23 and below.
        if(Util.SDK_INT <=Build.VERSION_CODES.M){
            releasePlayer();
        }
    }
    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the onStart build above API 23.
        if(Util.SDK_INT >Build.VERSION_CODES.M){
            releasePlayer();
        }
    }
}
