package com.miteto.challenge.dances.battle;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miteto.challenge.dances.battle.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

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
            assertEquals("Floss", SplashActivity.config.getEmotes().get(0).getEmoteName());
        }
    }

    @Test
    public void withoutNetworkGoesStraightToMain() throws Exception {
        JsonObject config = AppRun.sampleConfig();
        // Ads that fail keep a connected splash waiting; without a network none is requested.
        for (com.google.gson.JsonElement ad : config.getAsJsonArray("interstitials")) {
            ad.getAsJsonObject().addProperty("placementId", "");
        }
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (AppRun run = AppRun.serve(config)) {
            Intent next = run.runSplash();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
