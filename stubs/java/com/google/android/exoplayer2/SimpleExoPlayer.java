// Stand-in for ExoPlayer 2.x (its decoders and renderers cannot run on the JVM under Robolectric):
// a player that renders nothing. prepare reports STATE_READY; once prepared with playWhenReady
// true the clip counts as played and STATE_ENDED is reported. Both reports are posted to the main
// looper, so a listener added right after the triggering call still gets them. release drops
// the listeners and any report not yet delivered.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ExoPlayer.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private ExtractorMediaSource mediaSource;
    private boolean prepared;
    private boolean ended;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void addListener(ExoPlayer.EventListener listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        endIfPlaying();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        if (released) {
            return;
        }
        this.mediaSource = mediaSource;
        prepared = true;
        ended = false;
        report(STATE_READY);
        endIfPlaying();
    }

    public void release() {
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void endIfPlaying() {
        if (prepared && playWhenReady && !ended && !released) {
            ended = true;
            report(STATE_ENDED);
        }
    }

    private void report(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayer.EventListener listener : new ArrayList<>(listeners)) {
                    if (released) {
                        return;
                    }
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }
}
