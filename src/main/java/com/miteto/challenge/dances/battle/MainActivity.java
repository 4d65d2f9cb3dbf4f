/*
 * Shows the channel grid built from the downloaded configuration's emotes, filters it as the user
 * types in the search box, and opens VideoActivity for a tapped item. A tap stores the item's id
 * in selectedPosition. If BaseAdActivity reports a loaded interstitial, that ad is shown first and
 * onInterstitialClosed later opens the video with the stored id; otherwise the video opens at
 * once. The banner, grid, adapter and search watcher are all wired in onCreate, after
 * BaseAdActivity.setup.
 */
package com.miteto.challenge.dances.battle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.miteto.challenge.dances.battle.adapter.ChannelAdapter;
import com.miteto.challenge.dances.battle.panel.Interstitial;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class MainActivity extends BaseAdActivity {

    private ChannelAdapter adapter;
    /**
     * Carries the chosen item from the tap to onInterstitialClosed, which runs later once the ad
     * is dismissed; it is 0 until the first tap.
     */
    private int selectedPosition = 0;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.setup(savedInstanceState, R.layout.activity_main, 1);
        setContentView(R.layout.activity_main);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        bannerContainer = (RelativeLayout) findViewById(R.id.frameLayoutAd);

        // A layout without the ad frame gets no banner, and banner errors are printed without
        // stopping the screen from loading.
        if (bannerContainer != null) {
            try {
                addBanner(settings.getFirstBannerNetwork(), settings.getFirstBannerPlacementId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final EditText etSearch = (EditText) findViewById(R.id.etSearch);

        RecyclerView recyclerViewAllChannels = (RecyclerView) findViewById(R.id.recyclerViewAllChannels);
        recyclerViewAllChannels.setHasFixedSize(true);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerViewAllChannels.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerViewAllChannels.setLayoutManager(new GridLayoutManager(this, 2));
        }

        // SplashActivity.config is static and filled by the splash download; if it is absent or
        // building the adapter throws, the grid stays empty and adapter stays null.
        try {
            adapter = new ChannelAdapter(SplashActivity.config.getEmotes(), MainActivity.this);
            adapter.notifyDataSetChanged();
            adapter.setItemClickListener(new ChannelAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // The adapter's item id, not the on-screen position, is what VideoActivity
                    // later uses as the index into config.getEmotes().
                    selectedPosition = (int) adapter.getItemId(position);
                    if (hasLoadedInterstitial()) {
                        showLoadedInterstitial();
                    } else {
                        openVideo(selectedPosition);
                    }
                }

                @Override
                public void onItemLongClick(int position, View v){

                }
            });
            recyclerViewAllChannels.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the adapter was never built, the null access here is caught, so typing has no
                // effect.
                try {
                    adapter.getFilter().filter(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onInterstitialClosed(Interstitial interstitial) {
        super.onInterstitialClosed(interstitial);
        // Opens the video that was waiting behind the ad, using the id stored by the last tap.
        openVideo(selectedPosition);
    }

    private void openVideo(int position) {
        Intent i = new Intent(MainActivity.this, VideoActivity.class);
        i.putExtra("position", position);
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // StartApp's back handler runs before the default back handling finishes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
