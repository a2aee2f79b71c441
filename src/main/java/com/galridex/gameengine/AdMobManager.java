/*
 * Wraps the Google Mobile Ads SDK for the game as a singleton created on first use. init records
 * the activity and a FrameLayout host, and most later public calls post their SDK work to the
 * activity's UI thread. Banners are built from reference coordinates and the screen size, put into
 * the host layout, and then found by id to show or hide. Interstitials are kept per ad unit id and
 * reload after each close or failed load, and one rewarded video is reloaded after each close. Ad
 * events go back to the game through static CommonFunction callbacks, and onResume, onPause and
 * onDestroy pass the activity lifecycle on to the banners and the rewarded video.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdMobManager {
	
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static AdMobManager instance = null;
	
	/**
	 * Until the first init, the lifecycle, show, hide, interstitial and video methods return at
	 * once, or return false.
	 */
	private boolean initialized = false;
	private Activity activity = null;
	private FrameLayout bannerLayout = null;
	
	/**
	 * Created by the first init, filled by addBanner's UI-thread runnable, and emptied by
	 * onDestroy.
	 */
	private List<AdmobBanner> banners = null;
	/**
	 * Entries are added on the UI thread but looped over on the caller's thread in
	 * isInterstitialReady and showInterstitial. Copy-on-write lets those loops run during an add
	 * without a ConcurrentModificationException.
	 */
	private List<AdmobInterstitial> interstitials = null;
	/**
	 * Null until loadRewardedVideo's runnable runs, and null again after onDestroy. isVideoReady
	 * and showVideo return early while it is null.
	 */
	private RewardedVideoAd rewardedVideoAd = null;
	
	private AdMobManager() {
		
	}
	
    /**
     * Synchronized, so two threads making the first call at the same time get the same object.
     */
    public static synchronized AdMobManager getInstance() {
    	
		// To ensure only one instance is created
		if( instance == null) {
			instance = new AdMobManager();
		}	
		
		return instance;
    }
    
    /**
     * Each call takes the activity and layout, so a recreated activity gets the ads; the rest, and
     * the app id, only the first call. initialized turns true on the calling thread, so from a
     * non-UI thread it can be true before MobileAds.initialize has run.
     */
    public synchronized void init(Activity act, FrameLayout bl, final String appId) {
    	
    	activity = act;
    	bannerLayout = bl;
    	
    	if (initialized)
    		return;
    	
    	banners = new ArrayList<AdmobBanner>();
    	interstitials = new CopyOnWriteArrayList<AdmobInterstitial>();
    	
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    	    	MobileAds.initialize(activity, appId);
    		}
    	});
    	
    	initialized = true;
    }
    
    /**
     * Each banner's resume clears its paused flag, which lets its failed-load handler request ads
     * again.
     */
    public void onResume() {
    	
    	if (!initialized)
    		return;
    	
    	Log.d("AdsAdmob", "onResume");
    	
    	for(final AdmobBanner banner : banners) {
    		activity.runOnUiThread(new Runnable() {
    			public void run() {    			
    				banner.resume();
    			}
    		});
    	}
    	
    	if (rewardedVideoAd != null) {
    		
        	activity.runOnUiThread(new Runnable() {
        		public void run() {
            		rewardedVideoAd.resume(activity);
        		}
        	});
    	}
    }
    
    /**
     * Setting each banner's paused flag stops its onAdFailedToLoad handler from requesting a new
     * ad while the activity is in the background.
     */
    public void onPause() {
    	
    	if (!initialized)
    		return;
    	
    	Log.d("AdsAdmob", "onPause");
    	
    	for(final AdmobBanner banner : banners) {
    		activity.runOnUiThread(new Runnable() {
    			public void run() {  			
    				banner.pause();
    			}
    		});
    	}
    	
    	if (rewardedVideoAd != null) {
    		
        	activity.runOnUiThread(new Runnable() {
        		public void run() {
            		rewardedVideoAd.pause(activity);
        		}
        	});
    	}
    }
    
    public void onDestroy() {
    	
    	if (!initialized)
    		return;
    	
    	for(final AdmobBanner banner : banners) {
    		activity.runOnUiThread(new Runnable() {
    			public void run() {
    				banner.destroy();
    			}
    		});
    	}
    	// Each posted runnable already holds its own banner, so emptying the list here does not
    	// cancel the destroy calls that are still queued.
    	banners.clear();
    	interstitials.clear();
    	
    	if (rewardedVideoAd != null) {
    		
        	activity.runOnUiThread(new Runnable() {
        		public void run() {
            		rewardedVideoAd.destroy(activity);
        		}
        	});
        	
        	// From here on, isVideoReady returns false and showVideo does nothing until
        	// loadRewardedVideo runs again.
        	rewardedVideoAd = null;
    	}
    }
    
    /**
     * The banner joins the list when the posted runnable runs; showBanner and hideBanner look it
     * up on the UI thread after that. It starts invisible until showBanner.
     */
    public void addBanner(final int bannerId, final String unitId, final float refX, final float refY,final float refAdWidth,final float refAdHeight, final float refWidth,final float refHeight,final float screenWidth,final float screenHeight,final boolean bMMRec) {

    	this.activity.runOnUiThread(new Runnable() {
    		public void run() {
    			AdmobBanner banner = new AdmobBanner(activity, bannerId, unitId, refX, refY, refAdWidth, refAdHeight, refWidth, refHeight, screenWidth, screenHeight, bMMRec);
    			bannerLayout.addView(banner.getContainer());
    			banners.add(banner);
    		}
    	});
    }
    
    /**
     * Only the first banner with a matching id is shown. An id that matches no banner is ignored.
     */
    public void showBanner(final int bid) {

    	if (!initialized)
    		return;
    	
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    			for(AdmobBanner banner : banners) {
    				
    				if (banner.getBannerId() == bid) {
    					banner.show();
    					break;
    				}
    			}
    		}
    	});
    }
    
    /**
     * Clearing visible here also keeps a later onAdLoaded for this banner from making it visible
     * again.
     */
    public void hideBanner(final int bid) {
    	
    	if (!initialized)
    		return;
    	
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    			for(AdmobBanner banner : banners) {
    				
    				if (banner.getBannerId() == bid) {
    					banner.hide();
    					break;
    				}
    			}
    		}
    	});
    }
    
    /**
     * Each call creates an entry that starts loading at once. If the same unitId is added twice,
     * there are two entries: isInterstitialReady is true if either one is loaded, but
     * showInterstitial uses only the first.
     */
    public void addInterstitial(final String unitId, final boolean bShowRewardedAdsMsg) {
    	
    	if (!initialized)
    		return;
    	
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AdmobInterstitial ads = new AdmobInterstitial(activity, unitId, bShowRewardedAdsMsg);			    
				interstitials.add(ads);
			}
		});
    }
    
    /**
     * Runs on the caller's thread and reads each entry's loaded flag, which the ad listener sets,
     * so it never calls the SDK.
     */
    public boolean isInterstitialReady(String unitId) {
    	
		if (!initialized)
			return false;
		
		// An empty unitId asks whether any interstitial is loaded. With unit A still loading and
		// unit B loaded, "" gives true and "A" gives false.
		if (unitId.isEmpty()) {

	    	for(AdmobInterstitial ads : interstitials) {			
	    		if (ads.isLoaded())
	    			return true;
	    	}
	    	
	    	return false;
		}
		
    	for(AdmobInterstitial ads : interstitials) {
    		
    		if (ads.getUnitId().contentEquals(unitId)==false)
    			continue;
    			
    		if (ads.isLoaded())
    			return true;
    	}
			
		return false;
    }
    
    /**
     * Matches on the caller's thread and posts show for the first match only. If nothing matches,
     * nothing happens and the game gets no failure callback.
     */
    public void showInterstitial(final String unitId, final boolean bShowRewardedAdsMsg) {
    	
		if (!initialized)
			return;
		
		for(final AdmobInterstitial ads : interstitials) {
			
			if (ads.getUnitId().contentEquals(unitId)==false)
				continue;
				
			activity.runOnUiThread(new Runnable() {
				public void run() {
					ads.show(bShowRewardedAdsMsg);
				}
			});
			
			break;
		}
    }
    
    /**
     * Fetches the SDK's rewarded video instance on the UI thread, attaches a listener, and starts
     * a load. The listener runs a cycle: a load sets videoLoaded and tells the game; a start
     * clears rewardEarned; onRewarded sets it; a close reopens canShowVideo, starts the next load,
     * and reports any reward before reporting the close.
     */
    public void loadRewardedVideo(final String unitId) {
    	
		if (!initialized)
			return;

    	activity.runOnUiThread(new Runnable() {
			public void run() {
				rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
				
				rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

					@Override
					public void onRewarded(RewardItem reward) {
						rewardEarned = true;
					}

					@Override
					public void onRewardedVideoAdLeftApplication() {
						
					}

					@Override
					public void onRewardedVideoAdClosed() {
						Log.i("AdsAdmob", "onRewardedVideoAdClosed reloading. " + unitId);
						// showVideo cleared canShowVideo when it showed the video, so this makes
						// showing possible again. videoLoaded stays false until the next load
						// finishes.
						canShowVideo = true;
						videoLoaded = false;
						
						 // Load the next rewarded video ad.
						rewardedVideoAd.loadAd(unitId,  new AdRequest.Builder().build());
						
						// The reward is reported at most once per close and always before
						// onAdsVideoClosed. Resetting the flag makes the next video start out
						// unrewarded.
						if (rewardEarned) {
							rewardEarned = false;
							CommonFunction.onAdsVideoReward();
						}
						
						CommonFunction.onAdsVideoClosed();
					}

					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {
						// A failed load is only logged; no new request is made here.
						Log.i("AdsAdmob", "onRewardedVideoAdFailedToLoad errorCode[" + errorCode + "]");
					}

					@Override
					public void onRewardedVideoAdLoaded() {
						
						Log.i("AdsAdmob", "onRewardedVideoAdLoaded " + unitId);
						videoLoaded = true;
						
						CommonFunction.onAdsVideoReady();
					}

					@Override
					public void onRewardedVideoAdOpened() {
						
					}

					@Override
					public void onRewardedVideoStarted() {
						
						Log.i("AdsAdmob", "onRewardedVideoStarted " + unitId);
						// Clearing at start means a reward counts only if onRewarded fires during
						// this video.
						rewardEarned = false;
						
						CommonFunction.onAdsVideoStarted();
					}

					@Override
					public void onRewardedVideoCompleted() {
						
					}
				});

		        AdRequest adRequest = new AdRequest.Builder().build();
		        
		        rewardedVideoAd.loadAd(unitId, adRequest);
		        
				Log.i("AdsAdmob", "Start loading video. " + unitId);
			}
		});
    }
    
    /**
     * Cleared by showVideo when it shows a video and set again on close. A second showVideo before
     * the first video closes therefore reports failure instead of showing.
     */
    private boolean canShowVideo = true;
    private boolean rewardEarned = false;
    /**
     * Set by the listener when a load finishes and cleared on close. isVideoReady returns this
     * flag rather than asking the SDK.
     */
    private boolean videoLoaded = false;
    
    public boolean isVideoReady() {
    	
		if (!initialized)
			return false;
		
		if (rewardedVideoAd == null)
			return false;
		
		return videoLoaded;
    }
    
    public void showVideo() {
    	
		if (!initialized)
			return;
		
		if (rewardedVideoAd == null)
			return;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Both the SDK's isLoaded and canShowVideo must hold; otherwise the game gets
				// onAdsVideoFailed.
				if (rewardedVideoAd.isLoaded() && canShowVideo) {
					canShowVideo = false;

					rewardedVideoAd.show();
				} else {
					CommonFunction.onAdsVideoFailed();
				}
			}
		});
    }
    
    /**
     * One banner: a transparent FrameLayout placed by absolute x and y in the host, holding an
     * AdView scaled to fill it. Positions and sizes are given in a refWidth by refHeight reference
     * space and mapped onto screenWidth by screenHeight pixels.
     */
    private class AdmobBanner {

    	/**
    	 * Remembers the last showBanner or hideBanner, so onAdLoaded, which can fire later, makes
    	 * the container visible only when the banner is meant to be shown.
    	 */
    	private boolean visible;
    	private boolean paused = false;
    	
    	private FrameLayout container;
    	private com.google.android.gms.ads.AdView adView; 

    	private int bannerId;
    	
    	private float refX;
    	private float refY;
    	private float refAdWidth;
    	private float refAdHeight;
    	private float refWidth;
    	private float refHeight;
    	private float screenWidth;
    	private float screenHeight;
    	
    	AdmobBanner(Activity activity, int bid, final String unitId, float rx, float ry, float adw, float adh, float rw, float rh, float sw, float sh, boolean bMMRec) {
    		
    		this.bannerId = bid;
    		
    		refX = rx;
    		refY = ry;
    		refAdWidth = adw;
    		refAdHeight = adh;
    		refWidth = rw;
    		refHeight = rh;
    		
    		screenWidth = sw;
    		screenHeight = sh;
    		
    		this.visible = false;
    		
    		container = new FrameLayout(activity);
    		container.setVisibility(View.INVISIBLE);
    		container.setBackgroundColor(Color.TRANSPARENT);
    		
    		float scale;
    		float w = DisplayUtils.dpToPx(activity, (int)refAdWidth);
    		float h = DisplayUtils.dpToPx(activity, (int)refAdHeight);
    		
    		// Tablets scale by height, phones by width
    		if (screenHeight / screenWidth < 1.5f)
    		{
    			// Used when the height-to-width ratio is below 1.5, for example 2048/1536 ≈ 1.33.
    			// Because h cancels, realH ≈ screenHeight·refAdHeight·2/refHeight.
    			scale = screenHeight * (refAdHeight * 2f / refHeight) / h;
    		} else {
    			// For 1080×1920 the ratio is about 1.78, so this branch runs. Because w cancels,
    			// realW ≈ screenWidth·refAdWidth·2/refWidth. With refAdWidth 320 and refWidth
    			// 1280, realW ≈ 1080·0.5 = 540 px.
    			scale = screenWidth * (refAdWidth * 2f / refWidth) / w;
    		}
    		int realW = (int)(w * scale);
    		int realH = (int)(h * scale);
			
    	    adView = new com.google.android.gms.ads.AdView(activity);
    	    adView.setAdUnitId(unitId);
    	    
    	    // Converts realW to dp and divides by refAdWidth to get the factor that stretches the
    	    // AdView's content to realW. At density 3, 540 px is 180 dp, and 180/320 = 0.5625. The
    	    // same factor is used for both axes.
    	    float new_scale = realW / AdMobManager.this.activity.getResources().getDisplayMetrics().density / refAdWidth;
    	    
    	    if (bMMRec)
    	    	adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
    	    else
    	    	adView.setAdSize(AdSize.BANNER);
    	    
    	    adView.setScaleX(new_scale);
    	    adView.setScaleY(new_scale);
    	    
    	    FrameLayout.LayoutParams viewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	    viewLayoutParams.width = realW;
    	    viewLayoutParams.height = realH;
    	   
    	    // refX is the banner's centre. Mapping refX 640 of 1280 onto 1080 px gives 540, and
    	    // subtracting half of realW 540 gives x = 270.
    	    container.setX(refX/refWidth*screenWidth - realW/2);
    	    // refY is the centre measured up from the bottom. With refY 0, the top edge lands at
    	    // screenHeight − realH/2, so the banner's centre sits on the bottom edge.
    	    container.setY(screenHeight - realH/2 - refY/refHeight*screenHeight);
    	     
    	    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
    	      @Override
    	      public void onAdClosed() {
    	    	  
    	    	  Log.i("AdsAdmob", "onAdClosed bannerId [" + bannerId + "] unitId [" + unitId + "]");
    	      }
    	      
    	      @Override
    	      public void onAdFailedToLoad(int errorCode) {
    	    	  
    	    	  Log.i("AdsAdmob", "onAdFailedToLoad bannerId [" + bannerId + "] unitId [" + unitId + "]");
    	    	  		
    	    	  // While paused, a failed load is not retried. Otherwise it is retried at once,
    	    	  // with no delay between attempts.
    	    	  if (paused == true) 
    	    		  return;
    	    	  
    	    	  if (adView != null) {
    	    		  AdRequest adRequest = new AdRequest.Builder().build();
    	    		  adView.loadAd(adRequest);
    	    	  }
    	      }
    	      
    	      @Override
    	      public void onAdLeftApplication() {
    	        
    	    	  Log.i("AdsAdmob", "onAdLeftApplication bannerId [" + bannerId + "] unitId [" + unitId + "]");
    	      }
    	      
    	      @Override
    	      public void onAdOpened() {
    	        
    	    	  Log.i("AdsAdmob", "onAdOpened bannerId [" + bannerId + "] unitId [" + unitId + "]");
    	      }
    	      
    	      @Override
    	      public void onAdLoaded() {
    	    	
    	    	  Log.i("AdsAdmob", "onAdLoaded bannerId [" + bannerId + "] unitId [" + unitId + "]");
    	    	  
    	    	  // Once content arrives, reapplies visibility and layout, but only if showBanner
    	    	  // was called and hideBanner has not been called since.
    	    	  if (visible) {
    	    		  container.setVisibility(View.VISIBLE);
    	    		  adView.requestLayout();
    	    	  }
    	      }
    	    });
    	    
    	    AdRequest adRequest = new AdRequest.Builder().build();
    	    adView.loadAd(adRequest);
	        
    	    container.addView(adView, viewLayoutParams);
    	}
    	
    	public void resume() {
    		
    		this.paused = false;
    		
    		if (adView != null)
    			adView.resume();
    	}
    	
    	public void pause() {
    		
    		this.paused = true;
    		
    		if (adView != null)
    			adView.pause();
    	}
    	
        public void destroy() {
            adView.destroy();
        }
    	
    	public int getBannerId() {
    		
    		return bannerId;
    	}
    	
    	public FrameLayout getContainer() {
    		
    		return container;
    	}
    	
    	public void show() {
    		
    		visible = true;
    		
    		container.setVisibility(View.VISIBLE);
			adView.requestLayout();
    	}
    	
    	public void hide() {
    		
    		visible = false;
    		container.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * One interstitial per unit. It loads when created and reloads after every failed load and
     * every close. loaded mirrors the listener events so isLoaded can be read from other threads.
     * canShow blocks another show until ten seconds after the last close.
     */
    private class AdmobInterstitial {
    	
    	private String unitId;
    	/**
    	 * Replaced on each show call. When true, a close reports a reward and a finished load
    	 * reports ready to the game.
    	 */
    	private boolean rewardOnClose;
    	private InterstitialAd interstitialAd;
    	private Activity activity;
    	private boolean canShow;
    	private boolean loaded;
    	
    	AdmobInterstitial(Activity activity, final String unitId, boolean rewardOnClose) { 

    		this.activity = activity;
    		this.unitId = unitId;
    		this.rewardOnClose = rewardOnClose;
    		
    		canShow = true;
    		loaded = false;
			   
    		interstitialAd = new InterstitialAd(this.activity);
    		interstitialAd.setAdUnitId(unitId);
    			
    		interstitialAd.setAdListener(new AdListener() {

    			@Override
	            public void onAdLoaded() {
	                // Code to be executed when an ad finishes loading.    				
	                
	 				Log.i("AdsAdmobInterstitial", "onAdLoaded unitId [" + unitId + "]");
	 				
	 				loaded = true;

 	    			// Ready is reported only when the flag from the constructor or the last show
 	    			// call is true.
 	    			if (AdmobInterstitial.this.rewardOnClose) {
 	    				CommonFunction.onAdsInterstitialReady();
 	    			}
	            }

	            @Override
	            public void onAdFailedToLoad(int errorCode) {
	                // Code to be executed when an ad request fails.
	            	
	 				Log.i("AdsAdmobInterstitial", "onAdFailedToLoad unitId [" + unitId + "] " + errorCode);
	 				
	 				loaded = false;
	 				
	 				interstitialAd.loadAd(new AdRequest.Builder().build());
	            }

	            @Override
	            public void onAdOpened() {
	                // Code to be executed when the ad is displayed.
	            	
	 				Log.i("AdsAdmobInterstitial", "onAdOpened unitId [" + unitId + "]");
	 				
	 				CommonFunction.onAdsInterstitialStarted();
	            }

	            @Override
	            public void onAdLeftApplication() {
	                // Code to be executed when the user has left the app.
	            	
	 				Log.i("AdsAdmobInterstitial", "onAdLeftApplication unitId [" + unitId + "]");
	            }

	            @Override
	            public void onAdClosed() {
	                // Code to be executed when the interstitial ad is closed.
	            	
	 				Log.i("AdsAdmobInterstitial", "onAdClosed unitId [" + unitId + "]");
	 				
	 				// The reload starts before the game callbacks run, and a reward is reported
	 				// before the close.
	 				loaded = false;
	 				
	 				interstitialAd.loadAd(new AdRequest.Builder().build());
	 				
	 				if (AdmobInterstitial.this.rewardOnClose) {
	 					CommonFunction.onAdsInterstitialReward();
	 				}
	 				
	 				CommonFunction.onAdsInterstitialClosed();
	 				
	                 // ad should be show after 10 second
	                 new CountDownTimer(10000,1000){
	                 
	                	@Override 
	                   public void onTick(long millisUntilFinished) {
	                   }

	                   @Override
	                   public void onFinish() {
	                	   
	                	   // Fires 10000 ms after the close; the 1000 ms ticks do nothing. Until
	                	   // then, show takes the failure path.
	                	   canShow = true;
	                   }
	                 }.start();
	            }
	        });
    			
	        interstitialAd.loadAd(new AdRequest.Builder().build());
    	}
    	
    	public String getUnitId() { 
    		
    		return this.unitId; 
    	}

        public boolean isLoaded() {
        	return loaded;
        }
        
    	public void show(boolean bShowRewardedAdsMsg) {
    		
    		if (interstitialAd == null) {
    			Log.d("AdsAdmobInterstitial", "show Error - InterstitialAd is null.");
    			return;
    		}
    		
    		// Set before the check, so the listener callbacks for this show use the new value.
    		rewardOnClose = bShowRewardedAdsMsg;
    		
    		// Uses the SDK's isLoaded rather than the loaded flag. If the ad is not loaded or the
    		// cooldown is active, failure is reported only when bShowRewardedAdsMsg is true;
    		// otherwise the call does nothing.
    		if (interstitialAd.isLoaded() == true && canShow) {
    			canShow = false;
	  			interstitialAd.show();
    		} else {
    			if (bShowRewardedAdsMsg) {
    				CommonFunction.onAdsInterstitialFailed();
    			}
    		}
    	}
    }
}
