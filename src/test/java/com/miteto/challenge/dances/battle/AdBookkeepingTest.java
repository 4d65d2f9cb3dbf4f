/*
 * Checks how ad entries change state as MainActivity and VideoActivity load and show
 * interstitials. Each test builds a config with MainActivityTest.config, which takes an order
 * matrix and the ids whose placement ids are emptied so that they fail. It serves that config
 * through AppRun and runs the splash through to the screen under test. MainActivityTest.entry
 * reads an entry's state by its 1-based id. Some steps drive callbacks by hand, through
 * showLoadedInterstitial or by idling the main looper, and then check each entry's state and which
 * adapter fields exist.
 */
package com.miteto.challenge.dances.battle;

import com.google.gson.JsonObject;
import com.miteto.challenge.dances.battle.ads.AdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.miteto.challenge.dances.battle.MainActivityTest.config;
import static com.miteto.challenge.dances.battle.MainActivityTest.entry;
import static com.miteto.challenge.dances.battle.panel.InterstitialState.FAILED;
import static com.miteto.challenge.dances.battle.panel.InterstitialState.INIT;
import static com.miteto.challenge.dances.battle.panel.InterstitialState.LOADED;
import static com.miteto.challenge.dances.battle.panel.InterstitialState.SHOWED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AdBookkeepingTest {

    @Test
    public void callbacksSetTheEntrysStateAndAShownEntryLoadsAgain() throws Exception {
        // AdMob (1) and StartApp (3) fail; Main's row 1 is Facebook, AdMob, Appnext, StartApp
        try (AppRun run = AppRun.serve(config("[[1, 2, 3, 4], [2, 1, 4, 3]]", 1, 3))) {
            MainActivity main = run.runToMain();
            // Ids 1 to 4 map to list indexes 0 to 3. The emptied ids 1 and 3 end FAILED, and the
            // other two load.
            assertEquals(Arrays.asList(FAILED, LOADED, FAILED, LOADED), Arrays.asList(
                    entry(main, 1).getState(), entry(main, 2).getState(),
                    entry(main, 3).getState(), entry(main, 4).getState()));
            main.showLoadedInterstitial(); // Facebook
            main.showLoadedInterstitial(); // before it displays: its ad is spent, a timeout
            // The Facebook entry (id 2) drops back to INIT instead of staying LOADED. That is what
            // lets it load again once the looper runs.
            assertEquals(INIT, entry(main, 2).getState());
            // The current Appnext adapter is kept so the test can check that showing it replaces
            // the field with a new adapter.
            AdNetwork appnext = main.appnextInterstitial;
            main.showLoadedInterstitial(); // Appnext reports the show itself
            assertEquals(SHOWED, entry(main, 4).getState());
            assertNotSame(appnext, main.appnextInterstitial);
            // Idling runs the queued close and reload callbacks. Until then entry 4 stays SHOWED.
            MainActivityTest.idle();
            assertEquals(LOADED, entry(main, 4).getState()); // closed, then loaded again
            assertEquals(LOADED, entry(main, 2).getState());
        }
    }

    @Test
    public void unknownNetworkNamesAndIdsLoadNothing() throws Exception {
        // MainActivity reads row 1, so here only the unknown id 9 and entry 2 are asked to load.
        JsonObject config = config("[[1], [9, 2]]"); // no entry has id 9
        config.getAsJsonArray("interstitials").get(1).getAsJsonObject()
                .addProperty("networkType", "UNKNOWN");
        config.addProperty("firstBannerNetwork", "UNKNOWN");
        try (AppRun run = AppRun.serve(config)) {
            MainActivity main = run.runToMain();
            // Entry 2 now carries an unknown networkType, so no load starts and it stays INIT.
            assertEquals(INIT, entry(main, 2).getState());
            assertEquals(Arrays.asList(null, null, null, null), Arrays.asList(
                    main.admobInterstitial, main.facebookInterstitial,
                    main.startAppInterstitial, main.appnextInterstitial));
            // An unknown first banner network adds no view to the banner container.
            assertEquals(0, main.bannerContainer.getChildCount());
        }
    }

    @Test
    public void anOrderRowPastTheLastFallsBackToRowZero() throws Exception {
        // Row 0 holds id 1 (AdMob) and row 1 holds id 2 (Facebook). MainActivity reads row 1, so
        // only its Facebook adapter exists.
        try (AppRun run = AppRun.serve(config("[[1], [2]]"))) {
            MainActivity main = run.runToMain();
            assertNotNull(main.facebookInterstitial); // row 1 exists
            assertNull(main.admobInterstitial);
            // grid() measures and lays out the RecyclerView first, which is why child 0 exists to
            // be clicked.
            MainActivityTest.grid(main).getChildAt(0).performClick();
            VideoActivity video = AppRun.launch(VideoActivity.class, AppRun.nextStarted(main));
            // VideoActivity asks for a row past the end, so it falls back to row 0 and builds the
            // AdMob adapter instead.
            assertNotNull(video.admobInterstitial); // row 2 does not
            assertNull(video.facebookInterstitial);
        }
    }
}
