/*
 * Wraps the AdStir SDK for the game as a singleton created on first use. init stores the activity,
 * a RelativeLayout host and a zone id, then starts the SDK's video ads on the UI thread with the
 * given spot numbers. Banners are AdstirMraidView views sized to one of three formats, scaled from
 * reference coordinates, and found by spot number to show or hide. Interstitials are kept per spot
 * number and reload after a close or a failure, and the one reward video object is replaced on
 * each load request. Events reach the game through static CommonFunction callbacks; onResume and
 * onPause reach only the reward video, and onDestroy also empties both lists.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ad_stir.common.Dip;
import com.ad_stir.interstitial.AdstirInterstitial;
import com.ad_stir.interstitial.AdstirInterstitialListener;
import com.ad_stir.interstitial.AdstirVideoAds;
import com.ad_stir.videoreward.AdstirVideoReward;
import com.ad_stir.videoreward.AdstirVideoRewardListener;
import com.ad_stir.webview.AdstirMraidView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdstirManager {

	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static AdstirManager instance = null;
	
	/**
	 * Until the first init, the show, hide, interstitial, video and lifecycle methods return at
	 * once, or return false.
	 */
	private boolean initialized = false;
	private Activity activity = null;
	private RelativeLayout bannerLayout = null;

	private List<AdstirBanner> banners = null;
	/**
	 * Added to on the UI thread but looped over on the caller's thread in isInterstitialReady and
	 * showInterstitial. Copy-on-write lets those loops run during an add.
	 */
	private List<AdstirInterstitial2> interstitials = null;
	private AdstirVideoReward rewardedVideo = null;
	
	/**
	 * Set only by the first init and passed to every banner, interstitial and reward video created
	 * afterwards.
	 */
	private String zoneId = "";
	
	private AdstirManager() {
		
	}
	
    public static synchronized AdstirManager getInstance() {
    	
		// To ensure only one instance is created
		if( instance == null) {
			instance = new AdstirManager();
		}	
		
		return instance;
    }
    
    /**
     * Each call takes the activity and layout, so a recreated activity gets the ads; the rest only
     * the first call. zoneId is stored before posting because the runnable reads the field.
     * spotNos goes to AdstirVideoAds.init as given.
     */
    public synchronized void init(Activity act, RelativeLayout bl, String zid, final int[] spotNos) {
    	
    	activity = act;
    	bannerLayout = bl;
    	
    	if (initialized)
    		return;
    	
    	banners = new ArrayList<AdstirBanner>();
    	interstitials = new CopyOnWriteArrayList<AdstirInterstitial2>();
    	
    	zoneId = zid;
    	
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    	    	AdstirVideoAds.init(activity, zoneId, spotNos);
    		}
    	});
    	
    	initialized = true;
    }
    
    public void addBanner(final int spotNo, final int mraidSpotNo, final float refX, final float refY,final float refAdWidth,final float refAdHeight, final float refWidth,final float refHeight,final float screenWidth,final float screenHeight,final boolean bMMRec) {

    	// The banner is hidden before it enters the layout. It joins the list when this runnable
    	// runs, and showBanner and hideBanner look it up on the UI thread after that. Lookup uses
    	// spotNo while the view loads mraidSpotNo.
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    			AdstirBanner banner = new AdstirBanner(activity, spotNo, zoneId, mraidSpotNo, refX, refY, refAdWidth, refAdHeight, refWidth, refHeight, screenWidth, screenHeight, bMMRec);
    			banner.setVisible(false);
    			bannerLayout.addView(banner.getContainer());
    			banners.add(banner);
    		}
    	});
    }
    
    /**
     * Only the first banner whose spotNo matches is shown. An unmatched spotNo does nothing.
     */
    public void showBanner(final int spotNo) {

    	if (!initialized)
    		return;
    	
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    			for(AdstirBanner banner : banners) {
    				
    				if (banner.getSpotNo() == spotNo) {
    					banner.setVisible(true);
    					break;
    				}
    			}
    		}
    	});
    }
    
    public void hideBanner(final int spotNo) {

    	if (!initialized)
    		return;
    	
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    			for(AdstirBanner banner : banners) {
    				
    				if (banner.getSpotNo() == spotNo) {
    					banner.setVisible(false);
    					break;
    				}
    			}
    		}
    	});
    }
    
    /**
     * Adding the same spotNo twice keeps two entries. isInterstitialReady is true if either can
     * show, but showInterstitial uses only the first.
     */
    public void addInterstitial(final int spotNo, final boolean bShowRewardedAdsMsg) {
    	
    	if (!initialized)
    		return;
    	
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    			AdstirInterstitial2 ads = new AdstirInterstitial2(activity, zoneId, spotNo, bShowRewardedAdsMsg);			    
    			interstitials.add(ads);
    		}
    	});
    }
    
    /**
     * Asks the SDK's canShow on the caller's thread. A spotNo of -1 means any spot: with spot 3
     * not ready and spot 5 ready, -1 gives true and 3 gives false.
     */
    public boolean isInterstitialReady(int spotNo) {
    	
		if (!initialized)
			return false;
		
		if (spotNo == -1) {

	    	for(AdstirInterstitial2 ads : interstitials) {

	    		if (ads.isReady())
	    			return true;
	    	}
	    	
	    	return false;
		}
		
    	for(AdstirInterstitial2 ads : interstitials) {
    		
    		if (ads.getSpotNo() != spotNo)
    			continue;
    		
    		if (ads.isReady())
    			return true;
    	}
    	
    	return false;
    }
    
    /**
     * Posts show for the first matching entry only. With no match, the game gets no failure
     * callback.
     */
    public void showInterstitial(final int spotNo, final boolean bShowRewardedAdsMsg) {
    	
		if (!initialized)
			return;
		
		for(final AdstirInterstitial2 ads : interstitials) {
			
			if (ads.getSpotNo() != spotNo)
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
     * Each call destroys the last rewardedVideo, replaces it with a new instance for spotNo and
     * starts its load.
     */
    public void loadRewardVideo(final int spotNo) {
    	
		if (!initialized)
			return;
		
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				// Destroying the old object before replacing it leaves a single live reward video.
				if (rewardedVideo != null)
					rewardedVideo.destroy();
				rewardedVideo = new AdstirVideoReward(activity, zoneId, spotNo);
				
				rewardedVideo.setAdstirVideoRewardListener(new AdstirVideoRewardListener()
		        {
					// This spotNo parameter hides the method's spotNo, so the log shows the value
					// the SDK passes in.
					public void onClose(int spotNo) {
						
						Log.i("AdsAdstir", "AdstirVideoReward onClose spotNo [" + spotNo + "]");
						
						CommonFunction.onAdsVideoClosed();
						// The game hears about the close before the next load starts.
						rewardedVideo.load();						
					}
					
					// A failure is only logged; no new load is requested.
					public void onFailed(int spotNo) {
						
						Log.i("AdsAdstir", "AdstirVideoReward onFailed spotNo [" + spotNo + "]");
					}
					
					public void onFinished(int spotNo) {
					}
	
					public void onLoad(int spotNo) {
						
						Log.i("AdsAdstir", "AdstirVideoReward onLoad spotNo [" + spotNo + "]");
						
						CommonFunction.onAdsVideoReady();
					}
	
					public void onReward(int spotNo) {

						Log.i("AdsAdstir", "AdstirVideoReward onReward spotNo [" + spotNo + "]");
						
						// The reward is reported as soon as the SDK grants it, without waiting for
						// the close.
						CommonFunction.onAdsVideoReward();
					}
	
					public void onRewardCanceled(int spotNo) {
						
					}
	
					public void onStart(int spotNo) {
						
						Log.i("AdsAdstir", "AdstirVideoReward onStart spotNo [" + spotNo + "]");
						
						CommonFunction.onAdsVideoStarted();
					}
	
					public void onStartFailed(int spotNo) {
						
						Log.i("AdsAdstir", "AdstirVideoReward onStartFailed spotNo [" + spotNo + "]");
					}
				});
				
		        rewardedVideo.load();
		        
				Log.i("AdsAdstir", "Start loading video. spotNo [" + spotNo + "]");
			}
		});
    }
    
    /**
     * Asks the SDK's canShow directly on the caller's thread; no local flag is kept.
     */
    public boolean isVideoReady() {
    	
		if (!initialized)
			return false;
		
		if (rewardedVideo == null)
			return false;
		
		return rewardedVideo.canShow();
    }
    
    /**
     * There is no local cooldown: each call shows whenever canShow is true, and otherwise reports
     * onAdsVideoFailed.
     */
    public void showVideo() {
    	
		if (!initialized)
			return;
		
		if (rewardedVideo == null)
			return;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (rewardedVideo.canShow()) {
					
					rewardedVideo.showRewardVideo();
				} else {
					CommonFunction.onAdsVideoFailed();
				}
			}
		});
    }
    
    public void onResume() {
    	
    	if (!initialized)
    		return;
    	
    	Log.d("AdsAdstir", "onResume");
    	
    	if (rewardedVideo != null) {
    		
        	activity.runOnUiThread(new Runnable() {
        		public void run() {
            		rewardedVideo.resume();
        		}
        	});
    	}
    }
    
    public void onPause() {
    	
    	if (!initialized)
    		return;
    	
    	Log.d("AdsAdstir", "onPause");
    	
    	if (rewardedVideo != null) {
    		
        	activity.runOnUiThread(new Runnable() {
        		public void run() {
        			rewardedVideo.pause();
        		}
        	});
    	}
    }
    
    /**
     * Banner views are not destroyed or removed from bannerLayout; only the lists are emptied.
     */
    public void onDestroy() {
    	
    	if (!initialized)
    		return;
    	
    	banners.clear();
    	interstitials.clear();
    	
    	if (rewardedVideo != null) {
    		
        	activity.runOnUiThread(new Runnable() {
        		public void run() {
        			rewardedVideo.destroy();
        		}
        	});
        	// Afterwards, isVideoReady returns false and showVideo does nothing until
        	// loadRewardVideo runs again.
        	rewardedVideo = null;
    	}
    }
    
    /**
     * One banner: a LinearLayout sized to the scaled ad, holding an AdstirMraidView that is scaled
     * in place. spotNo is used only for lookup, while the view loads the mraid spot.
     */
    private class AdstirBanner {

    	private boolean visible;
    	private boolean paused = false;
    	private int spotNo;
    	
    	private LinearLayout container;
    	private AdstirMraidView mraidView;
    	
    	private float refX;
    	private float refY;
    	private float refAdWidth;
    	private float refAdHeight;
    	private float refWidth;
    	private float refHeight;
    	private float screenWidth;
    	private float screenHeight;
		
    	AdstirBanner(Activity activity, int sid, String zid, int mspotNo, float rx, float ry, float adw, float adh, float rw, float rh, float sw, float sh, boolean bMMRec) {
    		
    		this.spotNo = sid;
    		
    		refX = rx;
    		refY = ry;
    		refAdWidth = adw;
    		refAdHeight = adh;
    		refWidth = rw;
    		refHeight = rh;
    		
    		screenWidth = sw;
    		screenHeight = sh;
    		
    		// Any pair other than the three listed falls back to 320x50.
    		AdstirMraidView.AdSize bannerType = AdstirMraidView.AdSize.Size320x50;
    		
    		if (refAdWidth == 320 && refAdHeight == 50)
    			bannerType = AdstirMraidView.AdSize.Size320x50;
    		if (refAdWidth == 320 && refAdHeight == 100)
    			bannerType = AdstirMraidView.AdSize.Size320x100;
    		if (refAdWidth == 300 && refAdHeight == 250)
    			bannerType = AdstirMraidView.AdSize.Size300x250;
    		
        	mraidView = new AdstirMraidView(activity, zid, mspotNo, bannerType, 60L);
    		
    		container = new LinearLayout(activity);
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		
    		float scale, realW, realH;
    		// w and h come from bannerType, not from refAdWidth and refAdHeight.
    		float w = Dip.dipToPx(activity, bannerType.getWidth(activity));
    		float h = Dip.dipToPx(activity, bannerType.getHeight(activity));
    		
    		Log.v("jordan", "testets");
    		if (screenHeight / screenWidth < 1.5f)
    		{
        		Log.v("jordan", "tablet");
    			// Tablet: compare with height
    			scale = screenHeight * (refAdHeight * 2f / refHeight) / h;
    		} else {
        		Log.v("jordan", "Phone");
    			// Mobile Phone: compare with width
    			scale = screenWidth * (refAdWidth * 2f / refWidth) / w;
    		}
			// Truncated to whole pixels but stored as floats, so the offsets below use the
			// truncated values.
			realW = (int)(w * scale);
			realH = (int)(h * scale);
			
    		params.width = (int)realW;
    		params.height = (int)realH;
    		// Here the view itself is scaled by scale, and realW and realH size its layout params.
    		mraidView.setScaleX(scale);
    		mraidView.setScaleY(scale);
    		// Traced: with w 960 and scale 0.5625, realW is 540, so x = (540 − 960)/2·0.5625 =
    		// −118.125.
    		mraidView.setX((realW-w)/2.0f*scale);
    		mraidView.setY((realH-h)/2.0f*scale);
    		container.addView(mraidView, params);
    	}
    	
    	public int getSpotNo() {
    		
    		return spotNo;
    	}
    	
    	public LinearLayout getContainer() {
    		
    		return container;
    	}
    	
    	/**
    	 * Showing also requests a layout of the ad view; hiding keeps the container's space,
    	 * because it uses INVISIBLE rather than GONE.
    	 */
    	public void setVisible(boolean visible) {
    		
    		this.visible = visible;
    		if (this.visible) {
    			container.setVisibility(View.VISIBLE);
    			mraidView.requestLayout();
    		} else {
    			container.setVisibility(View.INVISIBLE);
    		}
    	}
    }
    
    /**
     * Wraps one AdstirInterstitial with a rewardOnClose flag. It keeps no loaded state of its own,
     * so readiness comes from the SDK's canShow, and it loads once when created.
     */
    private class AdstirInterstitial2 {
    	
    	private String zoneId;
    	private Activity activity;
    	private boolean rewardOnClose;
    	private int spotNo;
    	private AdstirInterstitial interstitial;
    	
    	AdstirInterstitial2(Activity activity, String zid, int sid, boolean rewardOnClose) { 

    		this.activity = activity;
    		this.zoneId = zid;
    		this.spotNo = sid;
    		this.rewardOnClose = rewardOnClose;
    		
    		interstitial = new AdstirInterstitial(this.activity, this.zoneId, this.spotNo);
    		
    		interstitial.setAdstirInterstitialListener(new AdstirInterstitialListener() {
        		public void onClose(int spotNo) {
        			
        			// The reload starts before the game is told about the reward and the close.
        			interstitial.load();
        			
    		    	if (AdstirInterstitial2.this.rewardOnClose) {
        				CommonFunction.onAdsInterstitialReward();
        			}

    		    	CommonFunction.onAdsInterstitialClosed();
        		}
        		
        		public void onFailed(int spotNo) {
    				Log.i("AdsAdstirInterstitial", "AdstirInterstitial onFailed spotNo [" + spotNo + "]");
    				
    				// A failed load is retried at once.
    				interstitial.load();
        		}
        		
        		public void onFinished(int spotNo) {
        		}

    			public void onLoad(int spotNo) {
    				Log.i("AdsAdstirInterstitial", "AdstirInterstitial onAdLoaded spotNo [" + spotNo + "]");

 	    			// Ready is reported only when the flag from the constructor or the last show
 	    			// call is true.
 	    			if (AdstirInterstitial2.this.rewardOnClose) {
 	    				CommonFunction.onAdsInterstitialReady();
 	    			}
    			}

    			public void onStart(int spotNo) {
    				Log.i("AdsAdstirInterstitial", "AdstirInterstitial onStart spotNo [" + spotNo + "]");
    				
    				CommonFunction.onAdsInterstitialStarted();
    			}

    			// A failed start is only logged; the game gets no callback.
    			public void onStartFailed(int spotNo) {

    				Log.i("AdsAdstirInterstitial", "AdstirInterstitial onFailed spotNo [" + spotNo + "]");
    			}
        	});
    			
    		interstitial.load();
    	}

    	public int getSpotNo() { 
    		
    		return spotNo; 
    	}

        public boolean isReady() {

        	return interstitial.canShow();
        }
        
    	public void show(boolean bShowRewardedAdsMsg) {
    		
    		if (interstitial == null) {
    			Log.d("AdsAdstirInterstitial", "show Error - InterstitialAd is null.");
    			return;
    		}
    		
    		// Set before the check, so the callbacks for this show use the new value.
    		rewardOnClose = bShowRewardedAdsMsg;
    		
    		// There is no cooldown here. If canShow is false, failure is reported only when
    		// bShowRewardedAdsMsg is true.
    		if (interstitial.canShow()) {
	  			interstitial.show();
    		} else {
    			if (bShowRewardedAdsMsg) {
    				CommonFunction.onAdsInterstitialFailed();
    			}
    		}
    	}
    }
}
