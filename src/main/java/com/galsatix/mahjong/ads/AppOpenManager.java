/*
 * Shows an app open ad whenever the whole app comes to the foreground, and keeps one loaded ad
 * ready for the next time. The constructor registers for process start events and for activity
 * callbacks. The activity callbacks track the activity that the ad is shown in. On each start,
 * showAdIfAvailable either shows the cached ad or starts a load through fetchAd. A loaded ad
 * counts as usable for 4 hours and is dropped once dismissed, which triggers the next load. The
 * static flags isShowingAd, disableOnce, TEST_ADS and lastTime are shared with other code that
 * reads or sets them.
 */
package com.galsatix.mahjong.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.galsatix.mahjong.App;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks

{
/**
* Loads and shows app open ads.
*/

public static boolean isShowingAd  = false;

private static final String LOG_TAG = "Mahjong_AppOpenManager";
private static final String AD_UNIT_ID ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
private static final String AD_UNIT_S0 ="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
private static final String AD_UNIT_ID_DEBUG = "ca-app-pub-3940256099942544/3419835294";

/**
 * When true and limited ads are off, fetchAd requests AD_UNIT_ID_DEBUG instead of AD_UNIT_ID.
 */
public static boolean TEST_ADS;
/**
 * Setting this to true makes the next ON_START skip the ad once; onStart clears it again.
 */
public static boolean disableOnce = false;

/**
 * Time in milliseconds of the last show attempt. Because it is reset to 0, the first start always
 * passes the 1000 ms gap check.
 */
static long lastTime = 0;

private AppOpenAd appOpenAd = null;
private AppOpenAd.AppOpenAdLoadCallback loadCallback;
private final Application myApplication;
/**
 * Set only in onAdLoaded; it starts the 4-hour window that isAdAvailable checks.
 */
private long loadTime = 0;
private Activity currentActivity;


/**
* Constructor.
*/
public AppOpenManager(Application myApplication) 
{
	this.myApplication = myApplication;
	// Resets the shared static state, because these fields outlive any one instance.
	disableOnce=false;
	this.myApplication.registerActivityLifecycleCallbacks(this);
	ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	lastTime=0;
}

/**
 * Undoes both registrations made in the constructor, so no further starts or activity changes
 * reach this object.
 */
public void stop() {
	this.myApplication.unregisterActivityLifecycleCallbacks(this);
	ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
	currentActivity=null;
}

@OnLifecycleEvent(Lifecycle.Event.ON_START)
public void onStart()
{
	if(AppOpenManager.disableOnce) {
		AppOpenManager.disableOnce=false;
		return;
	}
	showAdIfAvailable();
	Log.d(LOG_TAG, "onStart");
}

/**
 * Create the open ad load request.
 */
private AdRequest getAdRequest() {
  return new AdRequest.Builder().build();
}

/**
 *  Utility methods to check if ad was loaded more than n hours ago.
 */
private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
  // Example: an ad loaded 3 hours ago gives 10,800,000 ms, which is below 4 × 3,600,000 =
  // 14,400,000, so it is still usable; at 5 hours it is not.
  long dateDifference = (new Date()).getTime() - loadTime;
  long numMilliSecondsPerHour = 3600000;
  return (dateDifference < (numMilliSecondsPerHour * numHours));
}

/**
* Check if ad exists and can be shown.
*/
public boolean isAdAvailable() {
  return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
}

/**
* Request an ad.
*/
public void fetchAd() 
{
	// Any subscription status other than 0 suppresses ad loading.
	int subStatus = App.getSubscriptionStatus();
	if(subStatus!=0)
		return;
	// The ad unit depends on the activity's limited-ads setting.
	if (App.getActivity() == null)
		return;

	// Have unused ad, no need to fetch another.
	if (isAdAvailable()) {
	  return;
	}

	// A new callback is built for each load, and it fills appOpenAd and loadTime when the load
	// succeeds.
	loadCallback =
	    new AppOpenAd.AppOpenAdLoadCallback() {
	      @Override
	      public void onAdLoaded(final AppOpenAd ad) {
	        // Called when an app open ad has loaded.
	        super.onAdLoaded(ad);
	        Log.i(LOG_TAG, "AppOpen onAdLoaded");
	        
	        appOpenAd = ad;
	        // Each paid impression of this ad is reported to App.logPaidEvent under the tag
	        // "appOpen", together with the adapter that served it.
	        appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
				@Override
				public void onPaidEvent(AdValue adValue) {
					App.logPaidEvent(adValue, "appOpen", ad.getResponseInfo().getLoadedAdapterResponseInfo());
				}
	        });
	        
	        loadTime = (new Date()).getTime();
	      }

	      @Override
	      public void onAdFailedToLoad(LoadAdError loadAdError) {
	        // Called when an app open ad has failed to load.
	        Log.i(LOG_TAG,"AppOpen onAdFailedToLoad:"+loadAdError.getMessage());
	        super.onAdFailedToLoad(loadAdError);
	      }
	    };
    AdRequest request = getAdRequest();
    // Limited-ads mode takes priority over TEST_ADS and always requests the S0 unit.
    if(App.getActivity().useLimitedAds()) {
    	Log.i("Mahjong","AppOpen: limited ads, request AppOpen S0");
    	AppOpenAd.load(this.myApplication,AD_UNIT_S0,request,loadCallback);
    } else
    	AppOpenAd.load(this.myApplication, TEST_ADS?AD_UNIT_ID_DEBUG:AD_UNIT_ID,request,loadCallback);


}

@Override
public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

}

@Override
public void onActivityDestroyed(Activity activity) {
	// This clears the stored activity when any activity is destroyed, not only when the stored one
	// is.
	this.currentActivity=null;
}

@Override
public void onActivityPaused(Activity activity) {

}

@Override
public void onActivityResumed(Activity activity) {
	this.currentActivity=activity;
}


@Override
public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

}

@Override
public void onActivityStarted(Activity activity) {
	// Both start and resume store the activity, so the most recent one is passed to show().
	this.currentActivity=activity;

}

@Override
public void onActivityStopped(Activity activity) {

}



/**
* Show the ad if one isn't already showing.
*/
public void showAdIfAvailable() {
	


 	int subStatus = App.getSubscriptionStatus();
 	if(subStatus!=0)
 		return;

	long curTime = System.currentTimeMillis();
  // Only show ad if there is not already an app open ad currently showing
	//  and an ad is available.
	if(curTime-lastTime<1000) 
	{
		Log.i(LOG_TAG, "AppOpen:too often, not showing");
		return;
	}

	if(isShowingAd) {
		Log.i(LOG_TAG,"AppOpen: already showing ad");
		return;
	}
	
	if (!isShowingAd && isAdAvailable()) 
	{


		try {
			// If this check throws, the error is logged and the method goes on to show the ad.
			if(App.getActivity()==null || App.activity.consentOrPrivacyNeeded())
			{
				Log.i(LOG_TAG, "AppOpen: consentOrPrivacyNeeded");
				return;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "showAdIfAvailable failed", e);
		}

		// The ad is not shown while the interstitial flag is set, so two full-screen ads never
		// overlap.
		if(Ads3Interstitial.isShowing)
		{
			Log.i(LOG_TAG,"AppOpen: Interstitial is Showing");
			return;
		}
		Log.d(LOG_TAG, "AppOpen: Will show ad.");
		
		// This is recorded before show(), so even a show that fails blocks a retry for one second.
		lastTime = curTime;
		
	    FullScreenContentCallback fullScreenContentCallback =
	        new FullScreenContentCallback() {
	          @Override
	          public void onAdDismissedFullScreenContent() {
	            // Set the reference to null so isAdAvailable() returns false.
	            appOpenAd = null;
	            isShowingAd = false;

				// Preloads the next ad right after dismissal, so the next foreground start can
				// show it.
				fetchAd();
	          }

	          @Override
	          public void onAdFailedToShowFullScreenContent(AdError adError) {
				// The failed ad stays in appOpenAd, so it can be shown again on a later start
				// while it is under 4 hours old.
				isShowingAd = false;
	          }

	          @Override
	          public void onAdShowedFullScreenContent() {
	            isShowingAd = true;
	          }
	        };
	    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
	    appOpenAd.show(currentActivity);

  	} else {
		Log.d(LOG_TAG, "Can not show ad.");
		// With no usable ad, a load is started so that a later start can show it.
		fetchAd();
	}
}
}
