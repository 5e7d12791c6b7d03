// Stand-in for ExoPlayer (not served here): plain holder types.
package com.google.android.exoplayer2;

public class Timeline {

    public static final class Window {
    }
}
