// Stand-in for ExoPlayer (not served here): a player that hands on to android.media.MediaPlayer
// and reports buffering, ready and ended to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer, SurfaceHolder.Callback {

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private boolean prepared;

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) mp.start();
                reportState(STATE_READY);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) reportState(STATE_BUFFERING);
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) reportState(STATE_READY);
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reportState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportError(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra, null));
                return true;
            }
        });
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        try {
            // Only an ExtractorMediaSource can be prepared here; any other MediaSource fails this
            // cast with ClassCastException, whereas ExoPlayer accepts any MediaSource.
            mediaPlayer.setDataSource(context, ((ExtractorMediaSource) mediaSource).uri);
        } catch (IOException | IllegalArgumentException e) {
            reportError(new ExoPlaybackException("Cannot open " + ((ExtractorMediaSource) mediaSource).uri, e));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                reportState(STATE_BUFFERING);
            }
        });
        mediaPlayer.prepareAsync();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Changing playWhenReady reports nothing to listeners here, whereas ExoPlayer calls
        // onPlayerStateChanged with the new flag.
        if (!prepared) return;
        if (playWhenReady) {
            mediaPlayer.start();
        } else {
            mediaPlayer.pause();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Shows the video on the holder's surface once it exists. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        holder.addCallback(this);
        if (holder.getSurface() != null && holder.getSurface().isValid()) mediaPlayer.setDisplay(holder);
    }

    public void release() {
        if (surfaceHolder != null) surfaceHolder.removeCallback(this);
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        mediaPlayer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }

    private void reportState(int state) {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void reportError(final ExoPlaybackException error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerError(error);
                    listener.onPlayerStateChanged(playWhenReady, STATE_IDLE);
                }
            }
        });
    }
}
