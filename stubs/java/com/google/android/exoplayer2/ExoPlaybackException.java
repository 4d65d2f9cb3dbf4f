// Stand-in for ExoPlayer 2.x (its decoders and renderers cannot run on the JVM under Robolectric):
// the error type of EventListener.onPlayerError. This stand-in never raises it.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException() {
    }
}
