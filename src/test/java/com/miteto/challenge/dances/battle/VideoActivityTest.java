/*
 * Robolectric tests of VideoActivity's play button. Each test serves a config through AppRun and
 * launches VideoActivity with the intent that MainActivity starts when grid item 1 is tapped. The
 * first test checks that the play dialog's player gets that emote's URL and is set to play, and
 * that dismissing the dialog clears the activity's player field. The second test sets a position
 * extra of 99 and expects the error toast.
 */
package com.miteto.challenge.dances.battle;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void playOpensADialogPlayingTheEmoteAndDismissingReleasesThePlayer()
            throws Exception {
        JsonObject config = AppRun.sampleConfig();
        // Emote index 1 is read because the grid child tapped below is also at position 1, so the
        // test expects that child to stand for this emote.
        String url = config.getAsJsonArray("emotes").get(1).getAsJsonObject()
                .get("emoteUrl").getAsString();
        try (AppRun run = AppRun.serve(config)) {
            VideoActivity video = AppRun.launch(VideoActivity.class, tapEmote(run, 1));
            video.findViewById(R.id.layoutPlay).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            SimpleExoPlayer player =
                    ((SimpleExoPlayerView) dialog.findViewById(R.id.videoView)).getPlayer();
            // The media source and its uri are read by reflection using their field names, so
            // renaming either field makes this test fail at runtime, not at compile time.
            Object source = ReflectionHelpers.getField(player, "mediaSource");
            assertEquals(url, ReflectionHelpers.getField(source, "uri").toString());
            assertTrue(player.getPlayWhenReady());
            dialog.dismiss();
            // Idles the main looper so that any work queued by the dismissal runs before the
            // player field is checked.
            MainActivityTest.idle();
            assertNull(ReflectionHelpers.getField(video, "player"));
        }
    }

    @Test
    public void playAtABadPositionShowsTheErrorToast() throws Exception {
        try (AppRun run = AppRun.serve(AppRun.sampleConfig())) {
            // putExtra replaces any "position" extra that the tap already set, so VideoActivity
            // receives 99 instead of the tapped position.
            Intent intent = tapEmote(run, 1).putExtra("position", 99);
            VideoActivity video = AppRun.launch(VideoActivity.class, intent);
            video.findViewById(R.id.layoutPlay).performClick();
            assertEquals(video.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The intent MainActivity starts when the emote at this grid position is tapped. */
    private static Intent tapEmote(AppRun run, int position) throws Exception {
        // runToMain yields the app's MainActivity. Clicking a grid child makes it start another
        // activity, and nextStarted returns that intent unlaunched, so each test launches it
        // itself.
        MainActivity main = run.runToMain();
        MainActivityTest.grid(main).getChildAt(position).performClick();
        return AppRun.nextStarted(main);
    }
}
