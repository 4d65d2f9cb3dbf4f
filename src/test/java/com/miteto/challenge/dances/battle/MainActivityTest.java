/*
 * Tests MainActivity's emote grid, search, banner fallback and the interstitial shown before a
 * video opens. It also holds static helpers that the other test classes use. config takes a fresh
 * sample config, replaces the interstitial order and empties the placement ids of the given
 * entries. entry reads an activity's ad entry by 1-based id, idle drains the main looper, and grid
 * forces a measure and layout pass so that the grid's children exist. search types a query and
 * polls until the visible titles match.
 */
package com.miteto.challenge.dances.battle;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miteto.challenge.dances.battle.panel.Interstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheEmotesInATwoColumnGrid() throws Exception {
        try (AppRun run = AppRun.serve(AppRun.sampleConfig())) {
            MainActivity main = run.runToMain();
            RecyclerView rv = grid(main);
            // The grid shows the emotes in two columns.
            assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
            assertEquals(Arrays.asList("Floss", "Hype", "Take the L", "Electro Shuffle"),
                    titles(main));
            TextView title = rv.getChildAt(0).findViewById(R.id.textViewChannelTitle);
            // Comparing against a plain TextView's typeface shows that the title uses a different
            // font from the default.
            assertNotEquals(new TextView(main).getTypeface(), title.getTypeface());
            ImageView thumb = rv.getChildAt(0).findViewById(R.id.imageView);
            // Each waitFor round advances the clock by only 50 ms, so the lambda adds 200 ms more
            // to let Picasso's batch come due.
            AppRun.waitFor(() -> {
                // Picasso hands its results over in batches 200 ms apart on the paused clock
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return thumb.getDrawable() != null;
            });
        }
    }

    @Test
    public void searchFiltersByNameInEitherCaseFromTheFullList() throws Exception {
        try (AppRun run = AppRun.serve(AppRun.sampleConfig())) {
            MainActivity main = run.runToMain();
            search(main, "hype", "Hype");
            search(main, "FLOSS", "Floss"); // searches all emotes, not the last result
            search(main, "Take The", "Take the L"); // a mixed-case query
            search(main, "", "Floss", "Hype", "Take the L", "Electro Shuffle");
        }
    }

    @Test
    public void firstBannerNetworkGoesIntoTheContainer() throws Exception {
        try (AppRun run = AppRun.serve(AppRun.sampleConfig())) {
            ViewGroup ads = run.runToMain().findViewById(R.id.frameLayoutAd);
            // When the first banner loads, only that one view is added.
            assertEquals(1, ads.getChildCount());
            assertTrue(ads.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
            assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
        }
    }

    @Test
    public void failedBannerAddsTheSecondNetworkOnce() throws Exception {
        JsonObject config = AppRun.sampleConfig();
        // Empty placement ids make both banner networks fail.
        config.addProperty("firstBannerPlacementId", "");
        config.addProperty("secondBannerPlacementId", ""); // fails too, yet adds no third
        try (AppRun run = AppRun.serve(config)) {
            ViewGroup ads = run.runToMain().findViewById(R.id.frameLayoutAd);
            // The failed first AdView stays at index 0 and the second network's view is appended
            // once. Its own failure appends nothing further.
            assertEquals(2, ads.getChildCount());
            assertTrue(ads.getChildAt(1) instanceof com.facebook.ads.AdView);
        }
    }

    @Test
    public void tapShowsALoadedInterstitialThenOpensTheVideo() throws Exception {
        try (AppRun run = AppRun.serve(AppRun.sampleConfig())) {
            MainActivity main = run.runToMain();
            // This precondition ensures the tap below goes through the ad path.
            assertTrue(main.hasLoadedInterstitial());
            grid(main).getChildAt(1).performClick();
            // peek does not consume the intent, so nextStarted still finds it once the ad is done.
            assertNull(Shadows.shadowOf(main).peekNextStartedActivity()); // the ad shows first
            Intent next = AppRun.nextStarted(main);
            assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
            // Position 1 is Hype's index in the unfiltered list.
            assertEquals(1, next.getIntExtra("position", -1));
        }
    }

    @Test
    public void tapWithoutLoadedInterstitialOpensTheVideoAtOnceAtItsFullListPosition()
            throws Exception {
        // Main's row 1 holds only the Facebook entry, which fails
        try (AppRun run = AppRun.serve(config("[[1], [2]]", 2))) {
            MainActivity main = run.runToMain();
            search(main, "shuffle", "Electro Shuffle");
            grid(main).getChildAt(0).performClick();
            // Nothing is waited for here, because without a loaded ad the video starts at once
            // during the click.
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
            // The extra is 3, the emote's index in the full list (Floss, Hype, Take the L, Electro
            // Shuffle), not 0, its index in the filtered grid.
            assertEquals(3, next.getIntExtra("position", -1));
        }
    }

    /** The sample config with this interstitial order and the given entries' ids emptied. */
    static JsonObject config(String order, int... failing) throws Exception {
        // Each call reads the sample file again, so edits never carry over between tests.
        JsonObject config = AppRun.sampleConfig();
        // The order string is parsed as JSON: an array of rows, each row a list of entry ids.
        config.add("interstitialOrder", JsonParser.parseString(order));
        for (int id : failing) {
            // Id n edits array element n − 1. An empty placement id is what makes that entry fail
            // to load in these tests.
            config.getAsJsonArray("interstitials").get(id - 1).getAsJsonObject()
                    .addProperty("placementId", "");
        }
        return config;
    }

    static Interstitial entry(BaseAdActivity activity, int id) {
        // This uses the same 1-based mapping as config, so entry(activity, 2) is list index 1.
        return activity.settings.getInterstitials().get(id - 1);
    }

    static void idle() {
        // This runs every task due now without moving the clock forward.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid, laid out so that its children exist. */
    static RecyclerView grid(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.recyclerViewAllChannels);
        // With exact 1080 by 1920 specs the RecyclerView lays out its items. Without this pass it
        // has no children to read or click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static List<String> titles(MainActivity main) {
        RecyclerView rv = grid(main);
        List<String> titles = new ArrayList<>();
        // This reads only the children that were laid out, in display order.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.textViewChannelTitle);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    private static void search(MainActivity main, String text, String... expected)
            throws Exception {
        ((EditText) main.findViewById(R.id.etSearch)).setText(text);
        List<String> want = Arrays.asList(expected);
        try {
            AppRun.waitFor(() -> titles(main).equals(want));
        } catch (AssertionError e) {
            assertEquals(want, titles(main));
            throw e;
        }
    }
}
