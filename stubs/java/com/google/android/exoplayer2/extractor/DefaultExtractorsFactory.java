// Stand-in for ExoPlayer 2.x (its decoders and renderers cannot run on the JVM under Robolectric):
// an extractors factory that extracts nothing; the media is never parsed.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
