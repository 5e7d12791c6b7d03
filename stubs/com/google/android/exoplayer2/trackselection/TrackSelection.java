// Stand-in for ExoPlayer (not served here): plain holder types.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
