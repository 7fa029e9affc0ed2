/*
 * Starts Firebase and analytics, then fetches and activates remote config in the background. On
 * success, the banner flag is passed to AdsHelperBase and the App is told through configLoaded. On
 * failure, a failure flag is set and the App is still told, so waiting code goes on either way.
 * The static flags let other code check the outcome later, and initRemoteConfig runs as the last
 * step of init.
 */
package com.galsatix.mahjong.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galsatix.mahjong.App;

public class FirebaseHelper
{
	public static boolean FirebaseRemoteConfigLoaded=false;
	public static boolean FirebaseRemoteConfigFailed=false;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * A single instance is created when the class loads; it only holds the analytics object.
	 */
	private static FirebaseHelper instance = new FirebaseHelper();
	public static FirebaseRemoteConfig mFirebaseRemoteConfig;
	private static final String ADS6_BANNER = "show_banner_ads6";

	public static FirebaseAnalytics init(Context context)
	{
		FirebaseApp.initializeApp(context);
		// Obtain the FirebaseAnalytics instance.
		instance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		instance.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
		initRemoteConfig(context);
		return instance.mFirebaseAnalytics;
	}
	
	
	public static void initRemoteConfig(Context context) {

		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		// An unmodified builder is used, so the library's default fetch settings apply.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
		 
		mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

		mFirebaseRemoteConfig.fetchAndActivate()
				.addOnCompleteListener(new OnCompleteListener<Boolean>() {
					@Override
					public void onComplete(Task<Boolean> task) {
						if (task.isSuccessful()) {
							Log.i("Mahjong", "FirebaseRemoteConfig Fetch Succeeded");

							// This value is read and logged only; nothing else here uses it.
							boolean consentNeeded = mFirebaseRemoteConfig.getBoolean("consent_dialog_enabled");

							Log.i("Mahjong", "FirebaseRemoteConfig consent check:"+consentNeeded);


							boolean isBannerAds6 = mFirebaseRemoteConfig.getBoolean(ADS6_BANNER);
							Log.i("Mahjong", "mFirebaseRemoteConfig: " + isBannerAds6);
							App app = App.getActivity();
							// With no App activity, a successful fetch leaves
							// FirebaseRemoteConfigLoaded false and configLoaded is not called.
							if(app!=null) {


								AdsHelperBase.setIsBannerAds6(isBannerAds6, app);

								FirebaseRemoteConfigLoaded = true;
								app.configLoaded();
							}

						} else {
							Log.i("Mahjong", "FirebaseRemoteConfig Fetch Failed");
							FirebaseRemoteConfigFailed=true;
							if(App.getActivity()!=null) {
								App.getActivity().configLoaded();
							}
						}

					}
				});

	}
	

}
