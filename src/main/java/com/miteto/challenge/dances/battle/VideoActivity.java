/*
 * Plays the emote clip whose index arrives in the "position" extra inside a dialog, and can pass
 * that index on to ChallengeActivity. Each tap on the play layout builds a new dialog and tries to
 * build an ExoPlayer for the matching URL in SplashActivity.config. Dismissing the dialog, pausing
 * or stopping, and Back all go through releasePlayer, which frees the current player and clears
 * the fields.
 */
package com.miteto.challenge.dances.battle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VideoActivity extends BaseAdActivity {

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Saved from the player on release; playVideo sets it back to true before each playback.
     */
    private boolean playWhenReady;
    /**
     * Index into config.getEmotes(), taken from the intent; 0 if the extra is missing.
     */
    private int position = 0;

    private RelativeLayout playLayout;
    private RelativeLayout challengeLayout;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.setup(savedInstanceState, R.layout.activity_video, 2);
        setContentView(R.layout.activity_video);

        playLayout = (RelativeLayout) findViewById(R.id.layoutPlay);
        challengeLayout = (RelativeLayout) findViewById(R.id.layoutChallenge);
        position = getIntent().getIntExtra("position", 0);
        setupClickListeners();
    }

    private void setupClickListeners() {
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(position);
            }
        });
        challengeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoActivity.this, ChallengeActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
                // This screen closes, so Back from the challenge does not return here.
                VideoActivity.this.finish();
            }
        });
    }

    private void playVideo(int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_dance_details);

        SimpleExoPlayerView videoView = (SimpleExoPlayerView) dialog.findViewById(R.id.videoView);
        try {
            videoView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Playback begins by itself once the source is prepared and buffered.
        playWhenReady = true;

        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        final DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(VideoActivity.this, "Mozilla Firefox 7.8/0", bandwidthMeter);
        try {
            // A null config or an index outside the emote list throws here, so the toast appears
            // and the dialog opens with no player attached.
            String href = SplashActivity.config.getEmotes().get(position).getEmoteUrl();
            final AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            videoView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);

            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            ExtractorMediaSource videoSource = new ExtractorMediaSource(
                    Uri.parse(href), dataSourceFactory, extractorsFactory, null, null);

            player.prepare(videoSource);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(VideoActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        // The listener is attached after show and runs on any dismissal, including Back, freeing
        // this dialog's player.
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                releasePlayer();
            }
        });
    }

    /**
     * The null check makes repeated calls harmless, because dismissal, onPause or onStop, and
     * onBackPressed can each reach here for the same player.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    // Up to API 23 the player is released in onPause, later in onStop
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The player is released here as well, and later onPause or onStop calls find it null and
        // skip the release.
        releasePlayer();
    }
}
