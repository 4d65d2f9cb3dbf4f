/*
 * Tests SplashActivity, which downloads the config page, saves its JSON under the preferences key
 * and in the static SplashActivity.config, and then opens MainActivity. Before MainActivity opens,
 * it loads the interstitial entries of order row 0 and shows the first one that loaded. The tests
 * cover the online and offline paths, the cross-promotion panel, failing and unknown ads, an empty
 * order and a page without the config markers. The private interstitials list is read by
 * reflection, and assertStates compares entry states in that list's order, which follows the row's
 * order.
 */
package com.miteto.challenge.dances.battle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miteto.challenge.dances.battle.panel.Interstitial;
import com.miteto.challenge.dances.battle.panel.InterstitialState;
import com.miteto.challenge.dances.battle.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The application context opens the same preferences file the app writes to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadsAndSavesTheConfigThenOpensMain() throws Exception {
        JsonObject config = AppRun.sampleConfig();
        try (AppRun run = AppRun.serve(config)) {
            Intent next = run.runSplash();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            JsonObject saved = JsonParser.parseString(
                    AppUtils.getPreference(context, "preferences")).getAsJsonObject();
            assertEquals(config.get("emotes"), saved.get("emotes"));
            assertEquals(config.get("interstitialOrder"), saved.get("interstitialOrder"));
            // The static config is filled too, and its first emote is Floss in the sample.
            assertEquals("Floss", SplashActivity.config.getEmotes().get(0).getEmoteName());
        }
    }

    @Test
    public void withoutNetworkGoesStraightToMain() throws Exception {
        JsonObject config = AppRun.sampleConfig();
        // Ads that fail keep a connected splash waiting; without a network none is requested.
        for (JsonElement ad : config.getAsJsonArray("interstitials")) {
            // Every placement id is emptied, so any ad that is requested fails.
            ad.getAsJsonObject().addProperty("placementId", "");
        }
        // With no active network, AppUtils.isNetworkAvailable returns false.
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (AppRun run = AppRun.serve(config)) {
            MainActivity main = run.runToMain();
            // Offline no interstitial is loaded, so a tap opens the video at once.
            MainActivityTest.grid(main).getChildAt(2).performClick();
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
            // Index 2 is the third emote in the full list.
            assertEquals(2, next.getIntExtra("position", -1));
        }
    }

    @Test
    public void crossPromotionShowsLogoInstallAndCloseResumesTheAds() throws Exception {
        JsonObject config = AppRun.sampleConfig();
        // Setting appPackage makes the splash show the cross-promotion panel for that package.
        config.addProperty("appPackage", "com.example.dance");
        try (AppRun run = AppRun.serve(config)) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View promotion = splash.findViewById(R.id.frameCrossPromotion);
            // The panel appears only after the config arrives, so the test polls for it.
            AppRun.waitFor(() -> promotion.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.frameClose).getVisibility());
            assertEquals(View.GONE, splash.findViewById(R.id.relativeLayoutLoading).getVisibility());
            ImageView logo = splash.findViewById(R.id.imageCross);
            // The logo is loaded from the served site, and the test waits for the decoded bitmap.
            AppRun.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
            assertEquals(128, logo.getDrawable().getIntrinsicWidth());

            // The install button opens the store page for the promoted package.
            splash.findViewById(R.id.buttonCross).performClick();
            Intent store = Shadows.shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.example.dance", store.getDataString());

            // Closing hides the panel, shows the loading view again, and the splash goes on to
            // MainActivity.
            splash.findViewById(R.id.closeCrossPromotion).performClick();
            assertEquals(View.GONE, promotion.getVisibility());
            assertEquals(View.VISIBLE, splash.findViewById(R.id.relativeLayoutLoading).getVisibility());
            assertEquals(MainActivity.class.getName(),
                    AppRun.nextStarted(splash).getComponent().getClassName());
        }
    }

    @Test
    public void showsTheFirstLoadedInterstitialOfRowZeroThenMain() throws Exception {
        JsonObject config = AppRun.sampleConfig();
        // Index 1 is entry id 2. Row 0 then asks for ids 2, 3 and 1 in that order.
        config.getAsJsonArray("interstitials").get(1).getAsJsonObject().addProperty("placementId", "");
        config.add("interstitialOrder", JsonParser.parseString("[[2,3,1],[4]]"));
        try (AppRun run = AppRun.serve(config)) {
            // This is real time, because the check below requires the splash to take at least 2000
            // ms before opening main.
            long start = System.currentTimeMillis();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(),
                    AppRun.nextStarted(splash).getComponent().getClassName());
            assertTrue(System.currentTimeMillis() - start >= 2000);
            // FACEBOOK (2) failed; STARTAPP (3) is the first loaded in the row, shown and closed.
            assertStates(splash, InterstitialState.FAILED, InterstitialState.CLOSED,
                    InterstitialState.LOADED);
        }
    }

    @Test
    public void showWithAReplacedAdapterTimesOutThenMainAndUnknownNetworksLoadNothing()
            throws Exception {
        JsonObject config = AppRun.sampleConfig();
        // All entries are replaced with three: id 1 on AdMob that loads, id 5 on AdMob with an
        // empty placement id, and id 6 on an unknown network. JsonParser reads the unquoted keys
        // and single-quoted strings leniently.
        JsonArray ads = JsonParser.parseString("[{id:1,placementId:'a',networkType:'ADMOB'},"
                + "{id:5,placementId:'',networkType:'ADMOB'},"
                + "{id:6,placementId:'u',networkType:'UNKNOWN'}]").getAsJsonArray();
        config.add("interstitials", ads);
        config.add("interstitialOrder", JsonParser.parseString("[[1,5,6]]"));
        try (AppRun run = AppRun.serve(config)) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The list is null until the splash builds it, so the null check comes first.
            AppRun.waitFor(() -> entries(splash) != null
                    && entries(splash).get(0).getState() == InterstitialState.LOADED);
            // The second ADMOB entry's adapter, which failed, is the one asked to show the first.
            AppRun.waitFor(() -> entries(splash).get(0).getState() == InterstitialState.INIT);
            // Entry id 6 stays INIT because its unknown network never starts a load.
            assertStates(splash, InterstitialState.INIT, InterstitialState.FAILED,
                    InterstitialState.INIT);
            assertEquals(MainActivity.class.getName(),
                    AppRun.nextStarted(splash).getComponent().getClassName());
        }
    }

    @Test
    public void unknownIdsAreSkippedAndMainOpensOnceEveryEntryFailed() throws Exception {
        // FACEBOOK (2) fails; id 9 names no entry
        try (AppRun run = AppRun.serve(MainActivityTest.config("[[9, 2]]", 2))) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(),
                    AppRun.nextStarted(splash).getComponent().getClassName());
            // Unknown id 9 is dropped, so the list holds only the Facebook entry.
            assertEquals(1, entries(splash).size());
            assertStates(splash, InterstitialState.FAILED);
        }
    }

    @Test
    public void emptyOrderOrARowOfUnknownIdsOpensMain() throws Exception {
        // An empty order and a row made only of an unknown id both have to lead straight to main.
        for (String order : new String[] {"[]", "[[9]]"}) {
            try (AppRun run = AppRun.serve(MainActivityTest.config(order))) {
                assertEquals(MainActivity.class.getName(),
                        run.runSplash().getComponent().getClassName());
            }
        }
    }

    @Test
    public void pageWithoutMarkerSavesNoConfigAndOpensMain() throws Exception {
        // The static field is cleared first, so the null check below reflects only this run.
        SplashActivity.config = null;
        try (AppRun run = AppRun.serve("<html><body>No config here</body></html>")) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AppRun.waitFor(() -> AppUtils.getPreference(context, "preferences") != null);
            // With no marker, the stored value is the text null, not a missing key, which is why
            // the poll above ends.
            assertEquals("null", AppUtils.getPreference(context, "preferences"));
            assertNull(SplashActivity.config);
            // The loading view stays visible because no cross-promotion panel appears.
            assertEquals(View.VISIBLE, splash.findViewById(R.id.relativeLayoutLoading).getVisibility());
            assertEquals(MainActivity.class.getName(),
                    AppRun.nextStarted(splash).getComponent().getClassName());
        }
    }

    private static List<Interstitial> entries(SplashActivity splash) {
        // The splash's private interstitials field is read by reflection.
        return ReflectionHelpers.getField(splash, "interstitials");
    }

    private static void assertStates(SplashActivity splash, InterstitialState... states) {
        List<Interstitial> entries = entries(splash);
        for (int i = 0; i < states.length; i++) {
            // The entry's toString is the failure message, so a mismatch names the entry it
            // concerns.
            assertEquals(entries.get(i).toString(), states[i], entries.get(i).getState());
        }
    }
}
