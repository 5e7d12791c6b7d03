// Stand-in for ExoPlayer (not served here): a plain holder type.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
}
