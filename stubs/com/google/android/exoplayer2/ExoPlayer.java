// Stand-in for ExoPlayer (not served here): the player type that holds the STATE_* values.
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
}
