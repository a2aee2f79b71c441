/*
 * Shows banner and interstitial ads through one shared instance. init must run first: it stores
 * the activity and banner container, creates the banner and interstitial lists, and starts the
 * Mobile Ads SDK on the UI thread. Banners are registered and shown or hidden by an integer ID,
 * interstitials by unit ID, and the work that builds or shows ads is posted to the activity's UI
 * thread. The lifecycle methods pass resume, pause and destroy on to each registered banner, and
 * interstitial events are reported back through CommonFunction callbacks.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdExchangeManager {

    /**
     * Created lazily by getInstance, which is synchronized so two threads that arrive first
     * together still get the same object.
     */
    private static AdExchangeManager instance;

    /**
     * Set by the first init. The instance methods other than init and addBanner return early, or
     * return false, while it is false.
     */
    private boolean initialized;
    private Activity activity;
    private RelativeLayout adLayout;
    /**
     * Searched in order by bannerId. IDs are not checked for uniqueness, so showBanner and
     * hideBanner act only on the first banner with a given ID.
     */
    private List<BannerAd> banners;
    /**
     * A CopyOnWriteArrayList, so isInterstitialReady and showInterstitial can iterate on the
     * caller's thread while addInterstitial appends on the UI thread, without a
     * ConcurrentModificationException.
     */
    private List<InterstitialAd2> interstitials;
    /**
     * Parent view that receives each banner's frame in addBanner.
     */
    private FrameLayout bannerContainer;

    private AdExchangeManager() {
        initialized = false;

        activity = null;
        adLayout = null;
        banners = null;
        interstitials = null;

        bannerContainer = null;
    }

    public static synchronized AdExchangeManager getInstance() {
        if(instance == null) {
            instance = new AdExchangeManager();
        }
        return instance;
    }

    /**
     * Every call takes the activity and container, so a recreated activity gets the ads; the rest
     * takes effect on the first call only.
     */
    public synchronized void init(Activity activity, FrameLayout bannerContainer) {
        this.activity = activity;

        this.bannerContainer = bannerContainer;

        if(initialized) {
            return;
        }

        banners = new ArrayList<>();
        interstitials = new CopyOnWriteArrayList<>();

        // runOnUiThread runs the call at once on the UI thread and posts it from any other thread.
        // When init is called off the UI thread, initialized becomes true before the SDK call has
        // run.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(AdExchangeManager.this.activity);
            }
        });

        initialized = true;
    }

    public void onResume() {
        if(!initialized) {
            return;
        }

        Log.d("AdsAdExchange", "onResume");

        // Each resume is posted separately. BannerAd.resume also clears the paused flag, which
        // lets the banner retry failed loads again.
        for (final BannerAd banner : banners) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner.resume();
                }
            });
        }
    }

    public void onPause() {
        if(!initialized) {
            return;
        }

        Log.d("AdsAdExchange", "onPause");

        // BannerAd.pause sets paused, which stops the reload-on-failure loop in the banner's
        // listener until resume.
        for (final BannerAd banner : banners) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner.pause();
                }
            });
        }
    }

    public void onDestroy() {
        if(!initialized) {
            return;
        }

        // The posted runnables hold their own banner references, so clearing the list below does
        // not stop them from destroying each banner.
        for(final BannerAd banner : banners) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner.destroy();
                }
            });
        }
        // initialized stays true, so a later init keeps these now-empty lists. showBanner and
        // hideBanner find nothing, and isInterstitialReady returns false until ads are added
        // again.
        banners.clear();
        interstitials.clear();
    }

    /**
     * Dereferences activity and bannerContainer without checking initialized, so init must have
     * run first. The banner is built on the UI thread and starts hidden, and a later showBanner
     * with the same bannerId displays it.
     */
    public void addBanner(final int bannerId, final String unitId,
            final float x, final float y, final float width, final float height,
            final float screenWidth, final float screenHeight, final float screenXpt, final float screenYpt,
            final boolean medium) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BannerAd banner = new BannerAd(activity,
                        bannerId, unitId,
                        x, y, width, height,
                        screenWidth, screenHeight, screenXpt, screenYpt,
                        medium);
                // Hidden at creation so the frame stays invisible even after its ad loads, because
                // onAdLoaded reveals it only when setVisible(true) was the last call.
                banner.setVisible(false);
                bannerContainer.addView(banner.getContainer());
                banners.add(banner);
            }
        });
    }

    /**
     * The lookup is posted, like the add in addBanner. Runnables posted to the UI thread run in
     * order, so a show issued after an add finds the banner. An unknown ID does nothing.
     */
    public void showBanner(final int bannerId) {
        if(!initialized) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BannerAd banner : banners) {
                    if(banner.getBannerId() == bannerId) {
                        banner.setVisible(true);

                        // jumpout
                        break;
                    }
                }
            }
        });
    }

    /**
     * Same posted lookup as showBanner. Hiding an unknown ID does nothing.
     */
    public void hideBanner(final int bannerId) {
        if(!initialized) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BannerAd banner : banners) {
                    if(banner.getBannerId() == bannerId) {
                        banner.setVisible(false);

                        // jumpout
                        break;
                    }
                }
            }
        });
    }

    /**
     * Each call creates an entry that starts loading at once. Calling it twice with one unit ID
     * gives two entries, and showInterstitial uses only the first.
     */
    public void addInterstitial(final String unitId, final boolean showRewardOnClose) {
        if(!initialized) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAd2 interstitial = new InterstitialAd2(activity, unitId, showRewardOnClose);
                interstitials.add(interstitial);
            }
        });
    }

    /**
     * An empty unitId means any unit: the result is true if any entry has loaded. Otherwise only
     * entries with exactly that unit ID count. For example, with A loaded and B not, "" gives
     * true, "B" gives false and an unknown ID gives false. The loaded flag comes from the
     * listener, not from the SDK's isLoaded.
     */
    public boolean isInterstitialReady(String unitId) {
        if(!initialized) {
            return false;
        }

        if(unitId.isEmpty()) {
            for(InterstitialAd2 interstitial : interstitials) {
                if(interstitial.isLoaded()) {
                    return true;
                }
            }
        } else {
            for (InterstitialAd2 interstitial : interstitials) {
                if(interstitial.getUnitId().contentEquals(unitId)) {
                    if(interstitial.isLoaded()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Shows only the first entry whose unit ID matches exactly. Unlike isInterstitialReady, an
     * empty unitId matches only an entry registered with an empty ID. An unknown ID does nothing
     * and fires no failure callback.
     */
    public void showInterstitial(String unitId, final boolean showReward) {
        if(!initialized) {
            return;
        }

        for (final InterstitialAd2 interstitial : interstitials) {
            if(interstitial.getUnitId().contentEquals(unitId)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interstitial.show(showReward);
                    }
                });

                // jumpout
                break;
            }
        }
    }

    /**
     * One ad view inside a transparent frame. Its size and position come from
     * x/y/width/height measured against screenWidth/screenHeight and mapped onto
     * screenXpt/screenYpt.
     */
    private class BannerAd {

        private int bannerId;
        private float x;
        private float y;
        private float width;
        private float height;
        private float screenWidth;
        private float screenHeight;
        private float screenXpt;
        private float screenYpt;
        private FrameLayout container;
        private AdView adView;
        /**
         * Last value passed to setVisible. onAdLoaded checks it so that a load arriving while the
         * banner is hidden does not reveal the frame.
         */
        private boolean visible;
        /**
         * True between pause and resume. While it is true, a failed load is not retried.
         */
        private boolean paused = false;

        BannerAd(final Activity activity, final int bannerId, final String unitId,
                 float x, float y, float width, float height,
                 float screenWidth, float screenHeight, float screenXpt, float screenYpt,
                 boolean medium)
        {
            this.bannerId = bannerId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.screenXpt = screenXpt;
            this.screenYpt = screenYpt;

            container = new FrameLayout(activity);
            container.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(Color.TRANSPARENT);

            float ratio;
            float boxWidth = DisplayUtils.dpToPx(activity, (int)width);
            float boxHeight = DisplayUtils.dpToPx(activity, (int)height);
            // When screenYpt/screenXpt is below 1.5, the box is scaled to the banner's share of
            // screen height; otherwise to its share of screen width. The factor 2.0 doubles that
            // share. For example, with screenXpt 1080, screenYpt 1920 (ratio 1.78, so the width
            // branch), width 320 and screenWidth 640, ratio = 1080·(2·320/640)/boxWidth =
            // 1080/boxWidth, so the box becomes 1080 px wide.
            if(this.screenYpt/this.screenXpt < 1.5f) {
                ratio = this.screenYpt*(2.0f*this.height/this.screenHeight)/boxHeight;
            } else {
                ratio = this.screenXpt*(2.0f*this.width/this.screenWidth)/boxWidth;
            }

            // Both sides are multiplied by the same ratio, so the box keeps the width:height
            // proportion of the dp size.
            boxWidth *= ratio;
            boxHeight *= ratio;

            adView = new AdView(activity);
            adView.setAdUnitId(unitId);

            // Converts the box width from pixels to dp with the display density and divides it by
            // the requested dp width, giving the stretch the ad view needs to fill the box. For
            // example, with boxWidth 1080 and density 3 the box is 360 dp, and with width 320 the
            // scale is 1.125.
            float scale = ((int)boxWidth/AdExchangeManager.this.activity.getResources().getDisplayMetrics().density)/width;
            if(medium) {
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            } else {
                adView.setAdSize(AdSize.BANNER);
            }
            adView.setScaleX(scale);
            adView.setScaleY(scale);

            FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The frame's child gets the scaled box size in whole pixels, truncated the same way
            // as the position offsets below.
            layParams.width = (int)boxWidth;
            layParams.height = (int)boxHeight;

            // x and y give the banner's centre. y counts up from the bottom edge, so Y is
            // flipped.
            container.setX(x/screenWidth*screenXpt - (int)boxWidth/2);
            // Example: with screenYpt 1920, a boxHeight of 300, y 0 and any screenHeight, Y = 1920
            // − 150 − 0 = 1770, so the box's centre sits on the bottom edge.
            container.setY(screenYpt - (int)boxHeight/2 - y/screenHeight*screenYpt);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i("AdsAdExchange", "AdExchangeBanner onAdLoaded bannerId [" + bannerId + "] unitId [" + unitId + "]");
                    // A load that arrives while the banner is hidden leaves the frame invisible.
                    // showBanner later reveals it through setVisible.
                    if(visible) {
                        container.setVisibility(View.VISIBLE);
                        adView.requestLayout();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i("AdsAdExchange", "AdExchangeBanner onAdFailedToLoad bannerId [" + bannerId + "] unitId [" + unitId + "]");
                    // Retries at once on any failure unless the banner is paused, so a failing
                    // unit keeps sending requests for as long as it is resumed.
                    if(!paused && adView != null) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        adView.loadAd(builder.build());
                    }
                }

                @Override
                public void onAdOpened() {
                    Log.i("AdsAdExchange", "AdExchangeBanner onAdOpened bannerId [" + bannerId + "] unitId [" + unitId + "]");

                }

                @Override
                public void onAdLeftApplication() {
                    Log.i("AdsAdExchange", "AdExchangeBanner onAdLeftApplication bannerId [" + bannerId + "] unitId [" + unitId + "]");
                }

                @Override
                public void onAdClosed() {
                    Log.i("AdsAdExchange", "AdExchangeBanner onAdClosed bannerId [" + bannerId + "] unitId [" + unitId + "]");
                }
            });
            // The first request is sent here, before the ad view is added to the frame and before
            // addBanner adds the frame to bannerContainer.
            adView.loadAd(new AdRequest.Builder().build());

            container.addView(adView, layParams);
        }

        public void resume() {
            paused = false;
            if(adView != null) {
                adView.resume();
            }
        }

        public void pause() {
            paused = true;
            if(adView != null) {
                adView.pause();
            }
        }

        public void destroy() {
            adView.destroy();
        }

        public int getBannerId() {
            return this.bannerId;
        }

        public FrameLayout getContainer() {
            return this.container;
        }

        /**
         * Showing also asks the ad view for a new layout pass. Hiding uses INVISIBLE, so the frame
         * keeps its place in the layout.
         */
        public void setVisible(boolean visible) {
            this.visible = visible;
            if (this.visible) {
                container.setVisibility(View.VISIBLE);
                adView.requestLayout();
            } else {
                container.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Interstitial for one unit ID. It reloads after every close or failed load, and readyToShow
     * enforces a 10 s gap between shows.
     */
    private class InterstitialAd2 {
        private Activity activity;
        private String unitId;
        /**
         * Overwritten by each show call. It decides whether closing fires the reward callback and
         * whether a later load fires onAdsInterstitialReady.
         */
        private boolean showRewardOnClose;
        /**
         * Cleared by show and set again by the timer 10 s after a close. It starts true, so the
         * first show needs only a loaded ad.
         */
        private boolean readyToShow;
        /**
         * Follows the listener events and is what isInterstitialReady reads.
         */
        private boolean loaded;
        private PublisherInterstitialAd ad;

        InterstitialAd2(Activity activity, final String unitId, boolean showRewardOnClose) {
            this.activity = activity;
            this.unitId = unitId;
            this.showRewardOnClose = showRewardOnClose;
            this.readyToShow = true;
            this.loaded = false;

            ad = new PublisherInterstitialAd(this.activity);
            ad.setAdUnitId(unitId);

            ad.setAdListener(new AdListener() {
                @Override public void onAdLoaded() {
                    Log.i("AdExchangeInterstitial", "onAdLoaded unitId [" + unitId + "]");
                    loaded = true;
                    if(InterstitialAd2.this.showRewardOnClose) {
                        // Only entries whose last show asked for a reward, or that were created
                        // with showRewardOnClose, announce readiness.
                        CommonFunction.onAdsInterstitialReady();
                    }
                }

                @Override public void onAdFailedToLoad(int errorCode) {
                    Log.i("AdExchangeInterstitial", "onAdFailedToLoad unitId [" + unitId + "] " + errorCode);
                    loaded = false;
                    // Reloads at once after each failure, with no delay between attempts.
                    ad.loadAd(new PublisherAdRequest.Builder().build());
                }

                @Override public void onAdOpened() {
                    Log.i("AdExchangeInterstitial", "onAdOpened unitId [" + unitId + "]");
                    CommonFunction.onAdsInterstitialStarted();
                }

                @Override public void onAdClicked() {
                }

                @Override public void onAdLeftApplication() {
                    Log.i("AdExchangeInterstitial", "onAdLeftApplication unitId [" + unitId + "]");
                }

                @Override public void onAdClosed() {
                    Log.i("AdExchangeInterstitial", "onAdClosed unitId [" + unitId + "]");
                    // Stays false until the reload below completes.
                    loaded = false;

                    ad.loadAd(new PublisherAdRequest.Builder().build());

                    // The reward callback fires before the closed callback, and only when the last
                    // show asked for a reward.
                    if(InterstitialAd2.this.showRewardOnClose) {
                        CommonFunction.onAdsInterstitialReward();
                    }
                    CommonFunction.onAdsInterstitialClosed();

                    // Counts down 10 s in 1 s ticks. The ticks do nothing, and only onFinish makes
                    // the ad showable again.
                    new CountDownTimer(10*1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            InterstitialAd2.this.readyToShow = true;
                        }
                    }.start();
                }
            });

            ad.loadAd(new PublisherAdRequest.Builder().build());
        }

        public String getUnitId() {
            return this.unitId;
        }

        public boolean isLoaded() {
            return this.loaded;
        }

        /**
         * The ad is shown only when the SDK reports it loaded and readyToShow is set. Example:
         * closed at 0 s, reloaded at 3 s, shown at 5 s: readyToShow is still false, so the show is
         * refused.
         */
        public void show(boolean showReward) {
            if(this.ad == null) {
                Log.d("AdExchangeInterstitial", "show Error - InterstitialAd is null.");
                return;
            }

            // Stored before the check, so even a refused show changes what later loads and closes
            // report.
            this.showRewardOnClose = showReward;

            if(this.ad.isLoaded() && readyToShow) {
                // Cleared before the show call, so a second show made before the close is refused.
                readyToShow = false;
                this.ad.show();
            } else {
                // A refused show reports failure only when a reward was requested.
                if(showRewardOnClose) {
                    CommonFunction.onAdsInterstitialFailed();
                }
            }
        }
    };
}
