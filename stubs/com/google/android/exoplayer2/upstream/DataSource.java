// Stand-in for ExoPlayer (not served here): plain holder types.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
