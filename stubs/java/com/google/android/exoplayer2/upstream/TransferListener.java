// Stand-in for ExoPlayer 2.x (its decoders and renderers cannot run on the JVM under Robolectric):
// the listener type DefaultDataSourceFactory takes. Nothing is transferred, so it has no methods.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
