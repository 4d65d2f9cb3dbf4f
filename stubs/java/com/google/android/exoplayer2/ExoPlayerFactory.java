// Stand-in for ExoPlayer 2.x (its decoders and renderers cannot run on the JVM under Robolectric):
// builds the SimpleExoPlayer stand-in. The track selector is accepted and not used.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
