/*
 * Downloads the app's JSON configuration, may show a cross-promotion panel, then loads
 * interstitial ads from several networks and shows one before handing over to MainActivity.
 * ConfigTask fetches and parses the configuration off the main thread into the static config that
 * MainActivity and VideoActivity also read. applyConfig then chooses between the promotion panel
 * and onDownloaded. onDownloaded orders the interstitials and starts each load; adapter callbacks
 * update each entry's state, the first successful load starts a DelayTask, and after the delay
 * showInterstitial shows the earliest loaded entry in configured order. Closing that ad, every
 * load failing, or a setup error ends in startMainActivity.
 */
package com.miteto.challenge.dances.battle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miteto.challenge.dances.battle.ads.AdmobAdapter;
import com.miteto.challenge.dances.battle.ads.AdNetwork;
import com.miteto.challenge.dances.battle.ads.AppnextAdapter;
import com.miteto.challenge.dances.battle.ads.FacebookAdapter;
import com.miteto.challenge.dances.battle.ads.InterstitialListener;
import com.miteto.challenge.dances.battle.ads.NetworkType;
import com.miteto.challenge.dances.battle.ads.StartAppAdapter;
import com.miteto.challenge.dances.battle.util.AppUtils;
import com.miteto.challenge.dances.battle.panel.BlogDownloadCallback;
import com.miteto.challenge.dances.battle.panel.BlogEntity;
import com.miteto.challenge.dances.battle.panel.Interstitial;
import com.miteto.challenge.dances.battle.panel.InterstitialState;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.jsoup.Jsoup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity implements InterstitialListener, BlogDownloadCallback {

    /**
     * Static so other activities can read it after this one finishes; null until ConfigTask
     * completes, and null after a failed download.
     */
    static BlogEntity config;
    /**
     * Row of interstitialOrder used for the splash.
     */
    private static final Integer defaultPosition = 0;
    /**
     * Milliseconds between the first loaded interstitial and the attempt to show one.
     */
    private static final Integer splashDelay = 2000;

    private RelativeLayout loadingLayout;
    /**
     * Entries to load, in configured order; showInterstitial walks it from the front, so earlier
     * entries win when several are loaded.
     */
    private List<Interstitial> interstitials;
    /**
     * Lookup from interstitial id to entry, rebuilt on each orderInterstitials call.
     */
    private Map<Integer, Interstitial> interstitialsById;

    private AdNetwork admobLoader;
    private AdNetwork facebookLoader;
    private AdNetwork startAppLoader;
    private AdNetwork appnextLoader;

    public BlogDownloadCallback blogCallback = null;
    public InterstitialListener adListener = null;

    /**
     * Lets only the first onInterstitialLoaded start the delay; later loads just record their
     * state.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();

        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        this.adListener = this;
        this.blogCallback = this;

        loadingLayout = (RelativeLayout) findViewById(R.id.relativeLayoutLoading);

        try {
            ConfigTask task = new ConfigTask();
            // The task reports back through this callback when there is no promotion or once the
            // promotion is closed, so it must be set before execute.
            task.callback = this;
            task.execute(new String[]{getString(R.string.server_url)});

        } catch (Exception e) {
            e.printStackTrace();
            // If starting the task throws, the splash is skipped and MainActivity opens.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    @Override
    public void onDownloaded() {
        // orderInterstitials replaces interstitials with a new list before its try block, so after
        // any failure there the list is empty and the loop below starts no loads.
        this.orderInterstitials(defaultPosition);

        for (Interstitial interstitial : this.interstitials) {
            loadInterstitial(interstitial);
        }
    }

    /**
     * Each row of interstitialOrder lists interstitial ids. A position past the last row falls
     * back to row 0. Example: order [[3,1],[2]] with position 5 uses row 0, giving ids 3 then 1.
     * An empty order array throws IndexOutOfBounds, which logs and opens MainActivity, as do an
     * empty list and any other error. Duplicate ids in getInterstitials keep the later one.
     */
    private void orderInterstitials(int position) {
        this.interstitialsById = new HashMap<>();
        this.interstitials = new ArrayList<>();

        try {
            for (Interstitial interstitial : this.config.getInterstitials()) {
                interstitialsById.put(interstitial.getId(), interstitial);
            }

            position = (position >= this.config.getInterstitialOrder().length) ? 0 : position;

            int[] interstitialOrdered = this.config.getInterstitialOrder()[position];

            for (Integer interstitialId : interstitialOrdered) {
                // An id with no matching interstitial is skipped.
                if (interstitialsById.containsKey(interstitialId)) {
                    interstitials.add(interstitialsById.get(interstitialId));
                }
            }

            // With nothing to request, no load or failure would ever move the splash on.
            if (interstitials.isEmpty()) {
                startMainActivity();
            }

        } catch (IndexOutOfBoundsException e) {
            Log.e("SPLASH_ACTIVITY", "Add at least one interstitialOrder");
            startMainActivity();

        } catch (Exception e) {
            // A missing config (a failed download) or a config without interstitials lands here.
            e.printStackTrace();
            startMainActivity();
        }
    }

    protected void loadInterstitial(Interstitial interstitial) {
        NetworkType adType;

        try {
            // Network names must match a NetworkType constant exactly. Any other name maps to
            // DUMMY, which no case below handles, so that entry gets no loader and no callback.
            adType = NetworkType.valueOf(interstitial.getNetworkType());
        } catch (IllegalArgumentException e) {
            adType = NetworkType.DUMMY;
        }

        Log.d("SPLASH_ACTIVITY", "Loading " + interstitial.getNetworkType() + " - " + interstitial.getState().getInsterstitialState());

        // There is one loader field per network: a second entry of the same network replaces the
        // earlier loader, and showInterstitial then goes through the newest one.
        switch (adType) {
            case ADMOB:
                this.admobLoader = new AdmobAdapter();
                // The loader reports to this activity's InterstitialListener methods, which drive
                // the state changes below.
                this.admobLoader.listener = this;
                this.admobLoader.loadInterstitial(SplashActivity.this, interstitial);
                break;

            case STARTAPP:
                this.startAppLoader = new StartAppAdapter();
                this.startAppLoader.listener = this;
                this.startAppLoader.loadInterstitial(SplashActivity.this, interstitial);
                break;

            case FACEBOOK:
                this.facebookLoader = new FacebookAdapter();
                this.facebookLoader.listener = this;
                this.facebookLoader.loadInterstitial(SplashActivity.this, interstitial);
                break;

            case APPNEXT:
                this.appnextLoader = new AppnextAdapter();
                this.appnextLoader.listener = this;
                this.appnextLoader.loadInterstitial(SplashActivity.this, interstitial);
                break;
        }
    }

    protected void showInterstitial() {
        Log.d("SPLASH_ACTIVITY", "Showing Interstitial! :)");

        // Shows the first loaded interstitial in the configured order
        for (Interstitial interstitial : this.interstitials) {
            if (interstitial.getState().equals(InterstitialState.LOADED)) {
                switch (NetworkType.valueOf(interstitial.getNetworkType())) {
                    case ADMOB:
                        this.admobLoader.showInterstitial(interstitial);
                        break;

                    case STARTAPP:
                        this.startAppLoader.showInterstitial(interstitial);
                        break;

                    case FACEBOOK:
                        this.facebookLoader.showInterstitial(interstitial);
                        break;

                    case APPNEXT:
                        this.appnextLoader.showInterstitial(interstitial);
                        break;
                }
                // Only one ad is shown per call; the close or timeout callbacks decide what
                // follows.
                return;
            }
        }

        Log.d("SPLASH_ACTIVITY", "There are not insterstitial loaded to show. Starting MainActivity... ");
        startMainActivity();
    }

    @Override
    public void onInterstitialShowed(Interstitial interstitial) {
        // Only the state changes here; the splash waits for the close or timeout callback.
        interstitial.setState(InterstitialState.SHOWED);
        updateInterstitial(interstitial);
        Log.d("SPLASH_ACTIVITY", "On Interstitial Showed - INTERSTITIAL SHOWED " + interstitial.getNetworkType() + " - " + interstitial.getState().getInsterstitialState());
    }

    @Override
    public void onInterstitialLoaded(Interstitial interstitial) {
        interstitial.setState(InterstitialState.LOADED);
        updateInterstitial(interstitial);
        Log.d("SPLASH_ACTIVITY", "On Interstitial Loaded - INTERSTITIAL LOADED " + interstitial.getNetworkType() + " - " + interstitial.getState().getInsterstitialState());

        // Example: with order [A, B], if B loads at 1 s and A at 2.5 s, B's load starts the 2000
        // ms delay, which ends at 3 s. A is loaded by then and comes first, so A is shown.
        if (firstLoad) {
            firstLoad = false;
            new DelayTask().execute(splashDelay);
        }
    }

    @Override
    public void onInterstitialFailed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.FAILED);
        updateInterstitial(interstitial);
        Log.d("SPLASH_ACTIVITY", "On Interstitial Failed - INTERSTITIAL FAILED " + interstitial.getNetworkType() + " - " + interstitial.getState().getInsterstitialState());

        // Once every entry has failed none can load and start the delay, so MainActivity opens.
        for (Interstitial entry : this.interstitials) {
            // Any entry in another state makes this return, leaving the delay or a later callback
            // to move on.
            if (!entry.getState().equals(InterstitialState.FAILED)) {
                return;
            }
        }
        startMainActivity();
    }

    @Override
    public void onInterstitialClosed(Interstitial interstitial) {
        interstitial.setState(InterstitialState.CLOSED);
        updateInterstitial(interstitial);
        Log.d("SPLASH_ACTIVITY", "On Interstitial Closed - INTERSTITIAL CLOSED " + interstitial.getNetworkType() + " - " + interstitial.getState().getInsterstitialState());
        // Closing the ad moves on to MainActivity. Clicks only record state.
        startMainActivity();
    }

    @Override
    public void onInterstitialTimeout(Interstitial interstitial) {
        // Resetting to INIT instead of leaving LOADED keeps the following showInterstitial from
        // picking this same entry again.
        interstitial.setState(InterstitialState.INIT);
        updateInterstitial(interstitial);
        Log.d("SPLASH_ACTIVITY", "On Interstitial OutTime - INTERSTITIAL NOT LOADED IN TIME " + interstitial.getNetworkType() + " - " + interstitial.getState().getInsterstitialState());
        // Adapters time out only when asked to show, so the next loaded entry or MainActivity
        // follows.
        showInterstitial();
    }

    @Override
    public void onInterstitialClicked(Interstitial interstitial) {
        interstitial.setState(InterstitialState.OPENED);
        updateInterstitial(interstitial);
        Log.d("SPLASH_ACTIVITY", "On Interstitial Clicked - INTERSTITIAL CLICKED " + interstitial.getNetworkType() + " - " + interstitial.getState().getInsterstitialState());
    }

    @Override
    public void loadBanners() {
    }

    private void updateInterstitial(Interstitial interstitial) {
        // The entry must be in interstitials: indexOf gives -1 for a missing one, and set then
        // throws. The callbacks change the object in place, so this writes the same entry back at
        // its own index.
        int interstitialIndex = interstitials.indexOf(interstitial);
        interstitials.set(interstitialIndex, interstitial);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * finish removes the splash, so Back from MainActivity does not return to it.
     */
    private void startMainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * Raw AsyncTask: doInBackground runs fetchConfig on a worker thread, and onPostExecute runs
     * applyConfig on the main thread with its result, which is null on failure.
     */
    class ConfigTask extends AsyncTask {

        /**
         * Receives onDownloaded once applyConfig lets ads load; onCreate sets it.
         */
        private BlogDownloadCallback callback;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchConfig((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyConfig((BlogEntity) o);
        }

        protected BlogEntity fetchConfig(String... urls) {
            try {
                // Only the first URL is used.
                String url = urls[0];

                // The configuration JSON follows the #JSON# marker of the page
                String json = Jsoup.connect(url)
                        .data("query", "JavaScript")
                        .userAgent("Chrome")
                        .ignoreContentType(true)
                        .timeout(10000).get().text().split("#JSON#")[1];

                Type listType = new TypeToken<BlogEntity>() {
                }.getType();
                // Stored in the static field from the worker thread and also returned, so
                // applyConfig gets the same object.
                SplashActivity.config = new Gson().fromJson(json, listType);

                return SplashActivity.config;

            } catch (Exception e) {
                // A network, marker or parse failure ends here and yields null.
                Log.e("Configuration", e.getMessage());
                return null;
            }
        }

        protected void applyConfig(BlogEntity config) {
            super.onPostExecute(config);

            try {
                Gson gson = new Gson();
                // A save error is printed and does not stop the splash.
                AppUtils.savePreference(SplashActivity.this, "preferences", gson.toJson(config));
            } catch (Exception e) {
                e.printStackTrace();
            }

            SplashActivity.this.loadingLayout.setVisibility(View.VISIBLE);

            // A non-empty app package turns on the cross-promotion panel, and ad loading then
            // waits until the user closes it.
            if (config != null && config.getAppPackage().length() > 0) {
                SplashActivity.this.loadingLayout.setVisibility(View.GONE);
                final LinearLayout layout = (LinearLayout) findViewById(R.id.frameClose);
                final RelativeLayout crossPromotion = (RelativeLayout) findViewById(R.id.frameCrossPromotion);
                ImageView btnClose = (ImageView) findViewById(R.id.closeCrossPromotion);
                Button actionButton = (Button) findViewById(R.id.buttonCross);
                final ImageView imageCross = (ImageView) findViewById(R.id.imageCross);
                Picasso.with(getApplicationContext()).load(config.getAppLogoUrl()).into(imageCross);

                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The market scheme opens the store app; if no app handles it,
                            // startActivity throws and the catch opens the same listing as a web
                            // page.
                            Uri uri = Uri.parse("market://details?id=" + config.getAppPackage());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                            startActivity(goToMarket);
                        } catch (Exception e) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + config.getAppPackage());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                            startActivity(goToMarket);
                        }
                    }
                });

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.setVisibility(View.GONE);
                        crossPromotion.setVisibility(View.GONE);
                        Picasso.with(getApplicationContext()).load(R.drawable.bg_cross).into(imageCross);
                        SplashActivity.this.loadingLayout.setVisibility(View.VISIBLE);
                        // Closing the panel is what starts ordering and loading the interstitials.
                        ConfigTask.this.callback.onDownloaded();
                    }
                });
                layout.setVisibility(View.VISIBLE);
                crossPromotion.setVisibility(View.VISIBLE);
            } else {
                // With no promotion: without a network no ads can load, so MainActivity opens at
                // once. Otherwise loading starts even when config is null, and the catch in
                // orderInterstitials then opens MainActivity.
                if (!AppUtils.isNetworkAvailable(SplashActivity.this)) {
                    SplashActivity.this.startMainActivity();
                } else {
                    this.callback.onDownloaded();
                }
            }
        }
    }

    /**
     * Runs the splash delay without blocking the main thread.
     */
    class DelayTask extends AsyncTask<Integer, Void, String> {

        /**
         * The AsyncTask only launches a separate thread and returns null at once. That thread
         * sleeps for the delay and then posts showInterstitial to the main thread, where the views
         * and the interstitials list are used.
         */
        protected String waitThenShow(Integer... params) {

            final int delay = params[0];
            Log.d("SPLASH_ACTIVITY", "Waiting for " + delay + " miliseconds");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the sleep is interrupted, the show happens early rather than never.
                        Thread.sleep(delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    });
                }
            }).start();

            return null;
        }

        @Override
        protected String doInBackground(Integer... params) {
            return waitThenShow(params);
        }
    }
}
