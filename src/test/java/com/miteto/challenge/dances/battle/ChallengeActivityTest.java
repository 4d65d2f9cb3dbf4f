/*
 * Tests ChallengeActivity, reached by the app's own path: splash, a tap on the second emote in the
 * main grid, then VideoActivity's challenge area. The static helpers are shared. challengeIntent
 * captures the intent, openGranted grants the four permissions and waits until the download dialog
 * closes, and record plays, counts down and waits for the share intent; ShareActivityTest reuses
 * record. Results are checked in the files under the DancesChallenge directory of external
 * storage, in Robolectric's toast and log shadows, and in the views' visibility. The failure tests
 * break the emote URL in the config before serving it, so that either the download or the merge
 * fails.
 */
package com.miteto.challenge.dances.battle;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {

    /**
     * These are the four runtime permissions the screen asks for. The refusal test builds its
     * result array in this same order, so indexes 0 and 1 (storage) stay granted.
     */
    static final String[] PERMS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO};

    /** Splash, then a tap on emote 1 (Hype), then VideoActivity's challenge area. */
    static Intent challengeIntent(AppRun run) throws Exception {
        // The splash has to run first because it downloads the config that fills the grid.
        MainActivity main = run.runToMain();
        RecyclerView grid = main.findViewById(R.id.recyclerViewAllChannels);
        // Adapter position 1 is Hype in the sample config. The position travels on as the position
        // extra of each intent.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoActivity video = AppRun.launch(VideoActivity.class, AppRun.nextStarted(main));
        // Tapping the challenge area finishes VideoActivity as it starts the challenge, and the
        // assertion checks that it did.
        video.findViewById(R.id.layoutChallenge).performClick();
        assertTrue(video.isFinishing());
        return AppRun.nextStarted(video);
    }

    /**
     * Opens the challenge with every permission granted; waits for the download's end. Then the
     * user leaves the screen and comes back, which releases the player and builds it again.
     */
    static ChallengeActivity openGranted(AppRun run) throws Exception {
        Intent intent = challengeIntent(run);
        // Permissions are granted before the activity is built, so its onCreate finds them and
        // requests nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        ActivityController<ChallengeActivity> challenge =
                Robolectric.buildActivity(ChallengeActivity.class, intent).setup();
        // The latest dialog is the download's ProgressDialog. Once it is hidden, the download has
        // ended, whether it succeeded or failed.
        AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // This lifecycle round trip releases the player in pause/stop and builds it again on
        // resume.
        return challenge.pause().stop().restart().resume().get();
    }

    /** Records the dance and returns the intent that opens ShareActivity. */
    static Intent record(AppRun run) throws Exception {
        ChallengeActivity challenge = openGranted(run);
        // The log is cleared so the Appnext check below sees only log lines written during this
        // recording.
        ShadowLog.clear();
        View play = challenge.findViewById(R.id.playButton);
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, challenge.findViewById(R.id.tvCount).getVisibility());
        // 5 s countdown, playback ends, then the 1 s wait before the merge
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent share = AppRun.nextStarted(challenge);
        // ChallengeActivity's order row 3 puts Appnext first: it shows before the share screen
        assertTrue("Appnext shown first", ShadowLog.getLogsForTag("On Interstitial Showed")
                .get(0).msg.contains("APPNEXT"));
        return share;
    }

    /**
     * Both the downloaded dance and the merged output are written to this directory.
     */
    static File dancesDir() {
        return new File(Environment.getExternalStorageDirectory(), "DancesChallenge");
    }

    @Test
    public void challengeAreaOpensChallengeThatDownloadsTheDance() throws Exception {
        try (AppRun run = AppRun.serve(AppRun.sampleConfig())) {
            Intent intent = challengeIntent(run);
            assertEquals(1, intent.getIntExtra("position", -1));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
            ChallengeActivity challenge = AppRun.launch(ChallengeActivity.class, intent);
            // No permission request is made because all four were granted before launch.
            assertNull(shadowOf(challenge).getLastRequestedPermission());
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog);
            SimpleExoPlayerView videoView = challenge.findViewById(R.id.videoView);
            // A player is attached to the view only after the download, so its presence means the
            // download has finished.
            AppRun.waitFor(() -> videoView.getPlayer() != null);
            assertFalse(progress.isShowing());
            // The downloaded file must match the served video byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(run.site, "videos/hype.mp4").toPath()),
                    Files.readAllBytes(new File(dancesDir(), "videoDance.mp4").toPath()));
        }
    }

    @Test
    public void recordsAndMergesSideBySideThenOpensShareAfterTheAd() throws Exception {
        try (AppRun run = AppRun.serve(AppRun.sampleConfig())) {
            Intent share = record(run);
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            File merged = new File(share.getStringExtra("file"));
            assertEquals(dancesDir(), merged.getParentFile());
            // This needs ffprobe on the test machine's PATH. It prints the first video stream's
            // width and height as one CSV line.
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width,height", "-of", "csv=p=0", merged.getPath()).start();
            assertEquals("960,640", new Scanner(probe.getInputStream()).nextLine().trim());
        }
    }

    @Test
    public void failedMergeShowsItsErrorAndOpensNoShare() throws Exception {
        JsonObject config = AppRun.sampleConfig();
        // Emotes index 1 is Hype, the emote the helper taps.
        JsonObject hype = config.getAsJsonArray("emotes").get(1).getAsJsonObject();
        // The page downloads fine but is no video, so ffmpeg fails
        hype.addProperty("emoteUrl", hype.get("emoteUrl").getAsString()
                .replace("videos/hype.mp4", "index.html"));
        try (AppRun run = AppRun.serve(config)) {
            ChallengeActivity challenge = openGranted(run);
            challenge.findViewById(R.id.playButton).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            // The error toast comes after ffmpeg fails, which is not synchronous, so the test
            // polls for it.
            AppRun.waitFor(() -> "There is an error creating your video, please, try again!"
                    .equals(ShadowToast.getTextOfLatestToast()));
            // An extra second on the clock shows that no share screen starts even after the delay
            // that follows recording.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf(challenge).getNextStartedActivity());
        }
    }

    @Test
    public void refusedPermissionsShowNeedPermissionAndHidePlay() throws Exception {
        try (AppRun run = AppRun.serve(AppRun.sampleConfig())) {
            ChallengeActivity challenge = AppRun.launch(ChallengeActivity.class, challengeIntent(run));
            // The request code is 10, and the result below is sent back with the same code.
            assertEquals(10, shadowOf(challenge).getLastRequestedPermission().requestCode);
            assertTrue(Arrays.asList(shadowOf(challenge).getLastRequestedPermission()
                    .requestedPermissions).containsAll(Arrays.asList(PERMS)));
            // Storage granted, camera and microphone refused
            int[] denied = new int[PERMS.length];
            // A new int array holds 0, which is PERMISSION_GRANTED, so only indexes 2 and 3
            // (camera and microphone) become denied.
            Arrays.fill(denied, 2, PERMS.length, PackageManager.PERMISSION_DENIED);
            // Robolectric does not answer permission requests by itself, so the test calls the
            // callback directly.
            challenge.onRequestPermissionsResult(10, PERMS, denied);
            assertEquals(challenge.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
            assertEquals(View.INVISIBLE, challenge.findViewById(R.id.playButton).getVisibility());
        }
    }

    @Test
    public void failedDownloadShowsErrorAndHidesPlay() throws Exception {
        JsonObject config = AppRun.sampleConfig();
        JsonObject hype = config.getAsJsonArray("emotes").get(1).getAsJsonObject();
        // Swapping hype for gone points at a file the site does not hold, so the download fails.
        hype.addProperty("emoteUrl", hype.get("emoteUrl").getAsString().replace("hype", "gone"));
        try (AppRun run = AppRun.serve(config)) {
            ChallengeActivity challenge = openGranted(run);
            assertEquals("There is an error, please, try again with active connection to Internet",
                    ShadowToast.getTextOfLatestToast());
            assertEquals(View.INVISIBLE, challenge.findViewById(R.id.playButton).getVisibility());
            // No player is built after a failed download, even after openGranted's pause and
            // resume cycle.
            assertNull(((SimpleExoPlayerView) challenge.findViewById(R.id.videoView)).getPlayer());
        }
    }
}
