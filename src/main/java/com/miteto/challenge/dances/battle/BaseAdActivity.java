/*
 * Base activity that reads ad settings from a stored JSON preference, loads interstitials from
 * several ad networks in a configured priority order, and adds a banner when asked. Subclasses
 * call setup from their creation path: it sets the layout, parses settings and, when the network
 * is reachable, builds the ordered list and starts a load for each entry. Adapters report back
 * through the InterstitialListener callbacks, which write each entry's new state into the shared
 * list. showLoadedInterstitial and hasLoadedInterstitial read that state, and an entry that
 * reaches SHOWED is loaded again.
 */
package com.miteto.challenge.dances.battle;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miteto.challenge.dances.battle.ads.AdNetwork;
import com.miteto.challenge.dances.battle.ads.AdmobAdapter;
import com.miteto.challenge.dances.battle.ads.AppnextAdapter;
import com.miteto.challenge.dances.battle.ads.FacebookAdapter;
import com.miteto.challenge.dances.battle.ads.InterstitialListener;
import com.miteto.challenge.dances.battle.ads.NetworkType;
import com.miteto.challenge.dances.battle.ads.StartAppAdapter;
import com.miteto.challenge.dances.battle.util.AppUtils;
import com.miteto.challenge.dances.battle.panel.BlogEntity;
import com.miteto.challenge.dances.battle.panel.Interstitial;
import com.miteto.challenge.dances.battle.panel.InterstitialState;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdActivity extends AppCompatActivity implements
        InterstitialListener {

    /**
     * Views from addBanner are appended here. It is never assigned in this class, so a subclass
     * must set it before any banner is added.
     */
    protected RelativeLayout bannerContainer;
    /**
     * Parsed ad configuration. If the stored JSON fails to parse, an empty BlogEntity is used
     * instead.
     */
    protected BlogEntity settings;

    /**
     * Latest interstitial adapter for each network. Each loadInterstitial call for a network
     * replaces its field, and showLoadedInterstitial shows through whichever adapter is stored.
     */
    protected AdNetwork admobInterstitial;
    protected AdNetwork facebookInterstitial;
    protected AdNetwork startAppInterstitial;
    protected AdNetwork appnextInterstitial;

    /**
     * Banner adapters, one field per network, replaced on each addBanner for that network.
     */
    protected AdNetwork admobBanner;
    protected AdNetwork appnextBanner;
    protected AdNetwork facebookBanner;
    protected AdNetwork startAppBanner;

    /**
     * Lets loadBanners add the fallback banner only once during this activity's life.
     */
    private boolean firstLoad = true;
    /**
     * Interstitials in show priority order. buildInterstitialOrder rebuilds the list, and the
     * callbacks update its entries in place.
     */
    private List<Interstitial> interstitials = new ArrayList<>();
    /**
     * Maps a configured id to its interstitial, used while the order is built.
     */
    private Map<Integer, Interstitial> interstitialsById;
    public InterstitialListener listener = null;

    /**
     * Runs the creation work: the parent's onCreate, the layout, then settings. index picks the
     * row of interstitialOrder to use. Without network access nothing is built or loaded, so the
     * list stays empty and hasLoadedInterstitial returns false.
     */
    protected void setup(final Bundle savedInstanceState, final int layoutId,
            final int index) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        listener = this;

        // The TypeToken gives Gson its target type. Catching every exception lets setup carry on
        // with default settings when the stored JSON is malformed.
        Type type = new TypeToken<BlogEntity>() {
        }.getType();
        Gson gson = new Gson();
        try {
            settings = gson.fromJson(AppUtils.getPreference(this, "preferences"), type);
        } catch (Exception e) {
            settings = new BlogEntity();
        }

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            buildInterstitialOrder(index);
            // A load starts for each entry at once, so networks load in parallel. The order only
            // matters when showLoadedInterstitial picks the first LOADED entry.
            for (Interstitial i : interstitials) {
                loadInterstitial(i);
            }
        }
    }

    /**
     * Each callback below sets its state on the entry, writes the entry back into the list and
     * logs it. The position in the list does not change.
     */
    @Override
    public void onInterstitialShowed(final Interstitial interstitial) {
        interstitial.setState(InterstitialState.SHOWED);
        updateInterstitial(interstitial);
        Log.d("On Interstitial Showed", "INTERSTITIAL SHOWED "
                + interstitial.getNetworkType() + " - "
                + interstitial.getState().getInsterstitialState());
    }

    @Override
    public void onInterstitialLoaded(final Interstitial interstitial) {
        interstitial.setState(InterstitialState.LOADED);
        updateInterstitial(interstitial);
        Log.d("On Interstitial Loaded", "INTERSTITIAL LOADED "
                + interstitial.getNetworkType() + " - "
                + interstitial.getState().getInsterstitialState());
    }

    /**
     * A FAILED entry is not loaded again here, so it stays out of the rotation.
     */
    @Override
    public void onInterstitialFailed(final Interstitial interstitial) {
        interstitial.setState(InterstitialState.FAILED);
        updateInterstitial(interstitial);
        Log.d("On Interstitial Failed", "INTERSTITIAL FAILED "
                + interstitial.getNetworkType() + " - "
                + interstitial.getState().getInsterstitialState());
    }

    @Override
    public void onInterstitialClosed(final Interstitial interstitial) {
        interstitial.setState(InterstitialState.CLOSED);
        updateInterstitial(interstitial);
        Log.d("On Interstitial Closed", "INTERSTITIAL CLOSED "
                + interstitial.getNetworkType() + " - "
                + interstitial.getState().getInsterstitialState());
    }

    /**
     * A timeout resets the entry to INIT rather than FAILED, and no new load is started for it.
     */
    @Override
    public void onInterstitialTimeout(final Interstitial interstitial) {
        interstitial.setState(InterstitialState.INIT);
        updateInterstitial(interstitial);
        Log.d("On Interstitial OutTime", "INTERSTITIAL NOT LOADED IN TIME "
                + interstitial.getNetworkType() + " - "
                + interstitial.getState().getInsterstitialState());
    }

    /**
     * OPENED is neither LOADED nor SHOWED, so a clicked entry starts no reload and is skipped when
     * the next interstitial is shown.
     */
    @Override
    public void onInterstitialClicked(final Interstitial interstitial) {
        interstitial.setState(InterstitialState.OPENED);
        updateInterstitial(interstitial);
        Log.d("On Interstitial Clicked", "INTERSTITIAL CLICKED "
                + interstitial.getNetworkType() + " - "
                + interstitial.getState().getInsterstitialState());
    }

    /**
     * Finds the entry through equals and stores it back at that position. The entry must be in the
     * list, because indexOf returns -1 otherwise. Adapters pass back the same list element they
     * were given to load.
     */
    private void updateInterstitial(final Interstitial interstitial) {
        final int index = interstitials.indexOf(interstitial);
        interstitials.set(index, interstitial);
        // A shown entry is loaded again so it can return to LOADED. Its state stays SHOWED until
        // the adapter reports.
        if (interstitial.getState().equals(InterstitialState.SHOWED)) {
            loadInterstitial(interstitial);
        }
    }

    /**
     * An unknown network name becomes DUMMY, and the entry then gets no load and keeps its state.
     * Each call makes a new adapter for the network. If the order holds two ADMOB entries, the
     * second load replaces admobInterstitial, and both entries then show through that adapter.
     */
    protected void loadInterstitial(final Interstitial interstitial) {
        NetworkType network;
        try {
            network = NetworkType.valueOf(interstitial.getNetworkType());
        } catch (IllegalArgumentException e) {
            network = NetworkType.DUMMY;
        }
        Log.d("LOADING INTERSTITIAL", "Loading "
                + interstitial.getNetworkType() + " - "
                + interstitial.getState().getInsterstitialState());
        switch (network) {
            case STARTAPP:
                startAppInterstitial = new StartAppAdapter();
                // The listener is set before the load starts, so the adapter's callbacks reach
                // this activity.
                startAppInterstitial.listener = this;
                startAppInterstitial.loadInterstitial(this, interstitial);
                break;
            case ADMOB:
                admobInterstitial = new AdmobAdapter();
                admobInterstitial.listener = this;
                admobInterstitial.loadInterstitial(this, interstitial);
                break;
            case FACEBOOK:
                facebookInterstitial = new FacebookAdapter();
                facebookInterstitial.listener = this;
                facebookInterstitial.loadInterstitial(this, interstitial);
                break;
            case APPNEXT:
                appnextInterstitial = new AppnextAdapter();
                appnextInterstitial.listener = this;
                appnextInterstitial.loadInterstitial(this, interstitial);
                break;
            default:
                break;
        }
    }

    /**
     * Shows only the first LOADED entry in priority order. If none is LOADED nothing happens. The
     * adapter then reports SHOWED, a timeout or FAILED through the callbacks.
     */
    protected void showLoadedInterstitial() {
        for (final Interstitial i : interstitials) {
            if (i.getState().equals(InterstitialState.LOADED)) {
                switch (NetworkType.valueOf(i.getNetworkType())) {
                    case ADMOB:
                        admobInterstitial.showInterstitial(i);
                        break;
                    case FACEBOOK:
                        facebookInterstitial.showInterstitial(i);
                        break;
                    case STARTAPP:
                        startAppInterstitial.showInterstitial(i);
                        break;
                    case APPNEXT:
                        appnextInterstitial.showInterstitial(i);
                        break;
                    default:
                        break;
                }
                // Leaves the loop, so at most one interstitial is shown per call.
                break;
            }
        }
    }

    /**
     * Banner adapters call this when a banner fails. The first call adds the second banner from
     * settings, and later calls do nothing, so a failing second banner gets no third attempt.
     */
    @Override
    public void loadBanners() {
        if (firstLoad) {
            addBanner(settings.getSecondBannerNetwork(),
                    settings.getSecondBannerPlacementId());
        }
        firstLoad = false;
    }

    /**
     * Builds the banner view for the named network and appends it to bannerContainer. An unknown
     * name adds nothing. This activity is each adapter's listener, so a failed banner leads back
     * to loadBanners.
     */
    protected void addBanner(final String network, final String placementId) {
        NetworkType networkType;
        try {
            networkType = NetworkType.valueOf(network);
        } catch (IllegalArgumentException e) {
            networkType = NetworkType.DUMMY;
        }

        switch (networkType) {
            case ADMOB:
                admobBanner = new AdmobAdapter();
                admobBanner.listener = this;
                // AdmobAdapter returns its AdView without loading it, so the request is built and
                // loaded here with a fixed test device id. The other adapters create their own
                // view.
                com.google.android.gms.ads.AdView adView =
                        (com.google.android.gms.ads.AdView) admobBanner.createBannerView(
                                this, placementId);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                        "B3EEABB8EE11C2BE770B684D95219ECB").build();
                adView.loadAd(adRequest);
                bannerContainer.addView(adView);
                break;
            case FACEBOOK:
                facebookBanner = new FacebookAdapter();
                facebookBanner.listener = this;
                bannerContainer.addView(facebookBanner
                        .createBannerView(this, placementId));
                break;
            case APPNEXT:
                appnextBanner = new AppnextAdapter();
                appnextBanner.listener = this;
                bannerContainer.addView(appnextBanner
                        .createBannerView(this, placementId));
                break;
            case STARTAPP:
                startAppBanner = new StartAppAdapter();
                startAppBanner.listener = this;
                bannerContainer.addView(startAppBanner
                        .createBannerView(this, placementId));
                break;
            default:
                break;
        }
    }

    /**
     * Maps each configured interstitial by id, then copies the chosen order row into the list. An
     * id with no matching entry is skipped. A missing order row is logged, other errors are
     * printed, and the list keeps whatever was added before the error.
     */
    private void buildInterstitialOrder(int i) {

        // Both collections are replaced, so a second call drops earlier entries along with their
        // states.
        interstitialsById = new HashMap<>();
        interstitials = new ArrayList<>();

        try {
            for (final Interstitial inter : settings.getInterstitials()) {
                interstitialsById.put(inter.getId(), inter);
            }
            // Fall back to the first order when the index is out of range
            if (i >= settings.getInterstitialOrder().length) {
                i = 0;
            }
            final int[] list = settings.getInterstitialOrder()[i];
            // Duplicate ids add the same object twice. With ids 2 and 5 configured, the row {2, 5,
            // 2} gives [entry 2, entry 5, entry 2], and indexOf in updateInterstitial always finds
            // the first of the two.
            for (Integer n : list) {
                if (interstitialsById.containsKey(n)) {
                    interstitials.add(interstitialsById.get(n));
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // An empty interstitialOrder resets i to 0, and reading row 0 then throws, so the list
            // stays empty.
            Log.e("ACTIVITY", "Add at least one interstitialOrder");
        } catch (Exception e) {
            // Other failures, such as a null interstitial list in settings, land here and keep any
            // entries added so far.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same LOADED test as showLoadedInterstitial, so a true result means that call will
     * pick an entry.
     */
    protected boolean hasLoadedInterstitial() {
        for (final Interstitial i : interstitials) {
            if (i.getState().equals(InterstitialState.LOADED)) {
                return true;
            }
        }
        return false;
    }
}
