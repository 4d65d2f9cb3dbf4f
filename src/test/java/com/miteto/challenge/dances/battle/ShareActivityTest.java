/*
 * Takes the intent that ChallengeActivityTest.record produces after a real recording and merge,
 * and launches ShareActivity with it. It checks that the merged file plays. It checks the rating
 * prompt's two buttons: the negative one starts nothing, and the positive one opens the store page
 * for the app's own package. It then checks that the share button sends the file as video/mp4
 * through a chooser, using a content URI from the app's provider authority rather than a raw file
 * path. Because it records first, this test needs everything that record needs, including ffmpeg.
 */
package com.miteto.challenge.dances.battle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void playsTheMergedVideoAsksForARatingAndSharesItAsMp4() throws Exception {
        try (AppRun run = AppRun.serve(AppRun.sampleConfig())) {
            Intent intent = ChallengeActivityTest.record(run);
            String file = intent.getStringExtra("file");
            ShareActivity share = AppRun.launch(ShareActivity.class, intent);
            VideoView video = share.findViewById(R.id.videoView);
            // The file extra is used directly as the video URI string.
            assertEquals(file, shadowOf(video).getVideoURIString());
            assertTrue(video.isPlaying());

            AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(rating.isShowing());
            // The negative button only dismisses the prompt, so no activity starts.
            rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppRun.waitFor(() -> !rating.isShowing());
            assertNull(shadowOf(share).getNextStartedActivity());
            // the prompt opens each time the screen is created
            share = AppRun.launch(ShareActivity.class, intent);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent market = AppRun.nextStarted(share);
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            // The store link names the app's own package.
            assertEquals("market://details?id=com.miteto.challenge.dances.battle", market.getDataString());

            share.findViewById(R.id.btnShare).performClick();
            // The share button starts a chooser that wraps the actual send intent.
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("video/mp4", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The file goes out as a content URI from the provider, and its last path segment is
            // the merged file's name.
            assertEquals("content", stream.getScheme());
            assertEquals("com.miteto.challenge.dances.battle.provider", stream.getAuthority());
            assertEquals(new File(file).getName(), stream.getLastPathSegment());
        }
    }
}
