/*
 * Plays the video whose location arrives in the "file" extra, asks the user to rate the app, and
 * lets them send that video to another app. The rating dialog is raised before playback starts,
 * and the share button reads the same extra again and wraps it in a send intent.
 */
package com.miteto.challenge.dances.battle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

public class ShareActivity extends BaseAdActivity {

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.setup(savedInstanceState, R.layout.activity_share, 3);
        setContentView(R.layout.activity_share);

        final Button shareBtn = (Button) findViewById(R.id.btnShare);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);

        // Runs on every onCreate, so the prompt appears each time this screen is created.
        showRatingDialog();

        // The extra is read as a URI here but as a plain file path in the share handler, so the
        // same string must work both ways.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("file")));
        videoView.setMediaController(new MediaController(this));
        videoView.requestFocus();
        videoView.start();

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The MIME type limits the chooser to apps that accept MP4 video.
                share.setType("video/mp4");
                File videoFile = new File(getIntent().getStringExtra("file"));
                Uri videoURI = Uri.fromFile(videoFile);
                // From Android 7.0 on, files must be shared through the content provider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority string must match the provider declared for this app, or
                    // getUriForFile throws.
                    videoURI = FileProvider.getUriForFile(ShareActivity.this, "com.miteto.challenge.dances.battle.provider", videoFile);
                }
                share.putExtra(Intent.EXTRA_STREAM, videoURI);

                // createChooser shows the app picker with this title each time instead of a
                // remembered default app.
                startActivity(Intent.createChooser(share, "Share Video!"));
            }
        });
    }

    public void showRatingDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Please, vote app.")
                .setMessage(getResources().getString(R.string.sucessfull))
                .setPositiveButton(getResources().getString(R.string.yes_rate),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's own store listing through the market scheme,
                                // built from the package name at runtime.
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                                startActivity(goToMarket);
                            }
                        }).setNegativeButton(getResources().getString(R.string.no_rate),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only closes the dialog and records nothing.
                        dialog.cancel();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
