/*
 * Hosts the mahjong engine on Android and connects it to analytics, billing, ads and Play Games.
 * onCreate reads saved preferences, picks a screen profile from the display size and lays out the
 * drawing surface above a banner strip. It then starts analytics, billing and a network receiver,
 * but the engine starts only once the surface has a non-zero size. Touches reach the current
 * canvas through the surface, and keys are mapped to engine codes. Remote config is read through
 * the tagManager_ getters, which fall back to DEFAULTS while no config object exists. Several
 * events call startAds, and the adsStarted flag lets its work run at most once per activity.
 */
package com.galsatix.mahjong;

import android.app.backup.BackupManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galsatix.mahjong.ads.Ads3Interstitial;
import com.galsatix.mahjong.ads.Ads3RewardedVideo;
import com.galsatix.mahjong.ads.AdsHelperBase;
import com.galsatix.mahjong.ads.AdsHolderInterface;
import com.galsatix.mahjong.ads.AdsNHelper;
import com.galsatix.mahjong.ads.AppOpenManager;
import com.galsatix.mahjong.ads.FirebaseHelper;
import com.galsatix.mahjong.ads.GoogleAdsInitialization;
import com.galsatix.mahjong.alldpi.CoolFont;
import com.galsatix.mahjong.alldpi.MJMidlet;
import com.galsatix.mahjong.alldpi.RewardedPromoHelper;
import com.galsatix.mahjong.alldpi.Screen;
import com.galsatix.mahjong.alldpi.ScreenObject;
import com.galsatix.mahjong.alldpi.Settings;
import com.galsatix.mahjong.alldpi.Sprites;
import com.galsatix.mahjong.device.Defines1024;
import com.galsatix.mahjong.device.Defines1024_Horizontal;
import com.galsatix.mahjong.device.Defines1280;
import com.galsatix.mahjong.device.Defines1280_Horizontal;
import com.galsatix.mahjong.device.Defines1920;
import com.galsatix.mahjong.device.Defines1920_Horizontal;
import com.galsatix.mahjong.device.Defines800;
import com.galsatix.mahjong.device.Defines800_Horizontal;
import com.galsatix.mahjong.device.DeviceDefines;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.example.games.basegameutils.BaseGameActivity2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import static com.galsatix.mahjong.alldpi.Target.KEY_BACK;
import static com.galsatix.mahjong.alldpi.Target.KEY_DOWN_ARROW;
import static com.galsatix.mahjong.alldpi.Target.KEY_LEFT_ARROW;
import static com.galsatix.mahjong.alldpi.Target.KEY_RIGHT_ARROW;
import static com.galsatix.mahjong.alldpi.Target.KEY_SOFTKEY_BACK;
import static com.galsatix.mahjong.alldpi.Target.KEY_SOFTKEY_FIRE;
import static com.galsatix.mahjong.alldpi.Target.KEY_SOFTKEY_OK;
import static com.galsatix.mahjong.alldpi.Target.KEY_UP_ARROW;

/**
 * The activity: owns the midlet, the device profile and the drawing surface, creates the
 * analytics, billing and ad helpers and forwards lifecycle, touch and keys to the engine.
 */
public class App extends BaseGameActivity2 implements AdsHolderInterface {
    private static final String TAG = "Mahjong";

    public enum AdType { BANNER1, BANNER2, INTER, REWARDED }

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the same instance, so
     * a newer activity keeps its reference when an older one is destroyed later; static helpers
     * below return early when it is null.
     */
    public static App activity;
    /**
     * The current screen profile, chosen by pickTarget in onCreate and chosen again in
     * initScreenConstants after a size change.
     */
    public static DeviceDefines Target;
    /**
     * A square display counts as vertical because the test is height >= width.
     */
    public static boolean Vertical;
    /** True while the surface has no size: the game loop sleeps and nothing is painted. */
    public static boolean locked = true;
    public static View surface;
    public static DevtodevHelper dtdHelper;
    public static RewardedPromoHelper rpHelper;
    public static boolean TRACE = false;
    /**
     * Read and cleared by showAdd on the UI thread, so one request shows at most one interstitial.
     */
    public static boolean needAdd;
    /**
     * Persisted under "autorotation" and flipped by changeAutoRotation.
     */
    public static boolean Autorotation;
    /**
     * Both flags are the inverse of saved preferences, so a fresh install needs consent and
     * privacy; consentOrPrivacyNeeded decides which one matters.
     */
    public static boolean google_consent_needed;
    public static boolean privacy_screen_needed;
    /**
     * Filled from remote config by configLoaded; empty until then.
     */
    public static String PromoText = "";
    public static String PromoFinalTowerText = "";
    public static String bannerSingle = "YOUR_ADMOB_BANNER_SINGLE_ID";
    public static final int REQUEST_LEADERBOARD = 5001;
    public static final int REQUEST_ACHIEVEMENTS = 5002;

    static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";
    static final String PROMO_PACKAGE = "com.galsatix.mahjongvillage.google.free";
    static final String PRIVACY_URL = "YOUR_PRIVACY_POLICY_URL";
    static final String MORE_GAMES_URL = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID";
    static final String SUPPORT_EMAIL = "support@example.com"; // placeholder, as Help > About shows it

    /** Remote config defaults: the values used while no remote value exists. */
    static final Map<String, Object> DEFAULTS = new HashMap<>();
    static {
        // Flat list of alternating key and value; numbers must be Long literals because
        // tagManager_getLong casts the fallback to Long, and an Integer here would throw
        // ClassCastException.
        Object[] d = {
            "consent_dialog_enabled", false, "show_banner_ads6", false, "limited_ads", false,
            "devtodev_enabled", true, "promo_text", "", "promo_final_tower_text", "",
            "rewarded_ads_hints_enabled", true, "rewarded_ads_shuffles_enabled", true,
            "rewarded_ads_hints_reward", 3L, "rewarded_ads_shuffles_reward", 2L,
            "rewarded_ads_free_hints_daily", 3L, "rewarded_ads_free_shuffles_daily", 1L,
            "rewarded_crosspromo_enabled", false, "rewarded_crosspromo_settings", "",
            "crosspromo_enabled", true, "crosspromo_first", 5L, "crosspromo_after", 10L,
            "crosspromo_increase", 5L, "crosspromo_max", 30L,
            "interstitial_ad_enabled", true, "interstitial_ad_repeat_after_wins", 2L,
            "interstitial_ad_repeat_after_games", 3L, "show_house_ad", false, "house_ad_after", 5L,
            "level_from_tutorial", true, "tutorial_from_launch", true };
        // Steps by two, pairing each even index as key with the next entry as value; an odd-length
        // array would throw ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < d.length; i += 2) DEFAULTS.put((String) d[i], d[i + 1]);
    }

    /**
     * Display size in pixels from DisplayMetrics, not the surface size; the surface is smaller by
     * the banner strip.
     */
    public int awidth, aheight;
    /** 8 means unlocked (MIDlet.isLocked); nothing sets it. */
    public int BUY_STATE;
    /**
     * Must be set before a sign-in for onSignInSucceeded to open the Play Games menu.
     */
    public boolean showMenu;
    /**
     * Ad state read on the UI thread by watchVideo and showAdd.
     */
    public boolean videoLoaded;
    public RewardedAd videoAd;
    public boolean interstitialLoaded;
    public InterstitialAd interstitial;
    public boolean appHarbrActive;
    public boolean ahAnalyze;
    public FirebaseAnalytics mFirebaseAnalytics;

    MJMidlet midlet;
    FrameLayout bannerLayout;
    NetworkReceiver networkReceiver;
    AdsHelperBase adsHelper;
    Ads3Interstitial interstitialAds;
    Ads3RewardedVideo rewardedVideo;
    AppOpenManager appOpenManager;
    /**
     * Only touched inside the UI-thread runnable of startAds, so concurrent callers cannot both
     * pass the guard; it is never reset.
     */
    boolean adsStarted;

    public static App getActivity() {
        return activity;
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Preferences come first because applyOrientation depends on Autorotation and the consent
        // flags feed canLoadGoogleAds.
        SharedPreferences p = prefs();
        Autorotation = p.getBoolean("autorotation", false);
        privacy_screen_needed = !p.getBoolean("privacy_checked", false);
        google_consent_needed = !p.getBoolean("consent_shown", false);
        applyOrientation();
        // Sizes must exist before the first pickTarget, so Target is never null once the engine
        // can start.
        updateSizes();
        Target = pickTarget(awidth, aheight);

        // Stays true until Surface.onSizeChanged reports a positive size.
        locked = true;
        surface = new Surface(this);
        bannerLayout = new FrameLayout(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the surface all the space the wrap-content banner strip
        // leaves, so adding a banner shrinks the surface and triggers onSizeChanged.
        root.addView(surface, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(bannerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        mFirebaseAnalytics = FirebaseHelper.init(this);
        // With these defaults registered, the getters return DEFAULTS values until a fetch
        // replaces them.
        FirebaseHelper.mFirebaseRemoteConfig.setDefaultsAsync(DEFAULTS);
        dtdHelper = new DevtodevHelper(this);
        dtdHelper.initDevtodev();
        new BillingHelper().init(this);
        // The receiver is kept in a field so onDestroy unregisters the same instance.
        registerReceiver(networkReceiver = new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        midlet = new MJMidlet(); // started by the surface once it has its size
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the engine after a pause only when the surface has a size; the first start
        // comes from Surface.onSizeChanged.
        if (!locked) midlet.startApp();
        BillingHelper.onResume();
        if (rpHelper != null) rpHelper.checkRewards(); // a promoted game installed while away
    }

    @Override
    protected void onPause() {
        super.onPause();
        midlet.pauseApp();
    }

    @Override
    protected void onDestroy() {
        // The engine stops first, then billing, the banner, the app-open manager, ad
        // initialisation and the receiver; super.onDestroy runs after all of them.
        midlet.destroyApp(true);
        BillingHelper.dispose();
        if (adsHelper != null) adsHelper.freeView();
        if (appOpenManager != null) appOpenManager.stop();
        GoogleAdsInitialization.cancel(this);
        unregisterReceiver(networkReceiver);
        super.onDestroy();
        if (activity == this) activity = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BillingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /** Size or orientation changed: the game thread picks the new profile after its next paint. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // No resizing happens here on the UI thread; the flag is the whole handoff to the game
        // thread.
        Screen.initAfterDrawing = true;
    }

    /** Game thread, from Screen.paint: new sizes and profile, then fonts and sprites of it. */
    public void initScreenConstants() {
        // Order matters: sizes, then the profile, then the sprite list built from that profile,
        // then fonts and sprites loaded for it.
        updateSizes();
        Target = pickTarget(awidth, aheight);
        Sprites.SPRITES_IMAGES = new int[] {Target.SPRITES_FIRST, Target.COL_COMMON};
        CoolFont.load();
        Sprites.load();
        // The canvas gets the surface size, not awidth and aheight, because the surface excludes
        // the banner strip.
        if (MIDlet.canvas != null) MIDlet.canvas.sizeChanged(surface.getWidth(), surface.getHeight());
    }

    void updateSizes() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        awidth = dm.widthPixels;
        aheight = dm.heightPixels;
        Vertical = aheight >= awidth;
    }

    /** The largest profile whose shorter and longer sides fit the screen; Defines800 below all. */
    static DeviceDefines pickTarget(int w, int h) {
        // Both sides must reach a tier. For example, 1080x2340 gives short 1080 and long 2340: it
        // fails 1200, passes 800 and 1280, and returns Defines1280 since height >= width.
        // 1200x1600 passes 1200 but not 1920 and drops to the 1280 tier.
        int s = Math.min(w, h), l = Math.max(w, h);
        boolean v = h >= w;
        if (s >= 1200 && l >= 1920) return v ? new Defines1920() : new Defines1920_Horizontal();
        if (s >= 800 && l >= 1280) return v ? new Defines1280() : new Defines1280_Horizontal();
        if (s >= 600 && l >= 1024) return v ? new Defines1024() : new Defines1024_Horizontal();
        return v ? new Defines800() : new Defines800_Horizontal();
    }

    SharedPreferences prefs() {
        // One private file holds every key used here: autorotation, privacy_checked, consent_shown
        // and level_up.
        return getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    void applyOrientation() {
        // SENSOR follows the device; LOCKED keeps whatever orientation is current.
        setRequestedOrientation(Autorotation ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * May be called off the UI thread: the flag and preference change at once, and the orientation
     * request is posted to the UI thread. Without an activity nothing changes.
     */
    public static void changeAutoRotation() {
        App a = activity;
        if (a == null) return;
        Autorotation = !Autorotation;
        a.prefs().edit().putBoolean("autorotation", Autorotation).apply();
        a.runOnUiThread(a::applyOrientation);
    }

    // ---------------------------------------------------------------- input

    /** The drawing view: shows the engine's last frame and passes touches to the current canvas. */
    static class Surface extends View {
        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(android.graphics.Canvas c) {
            // Draws the last finished engine frame under the canvas lock; before the first frame
            // the view stays empty.
            Canvas.drawFrame(c);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // A zero size locks painting again, for example while the view is collapsed.
            locked = w <= 0 || h <= 0;
            // The engine starts with its drawing size known; later sizes reach it on its own thread.
            if (Screen.thread == null) {
                // A first size of zero starts nothing; the engine starts on the first positive
                // size, because the thread is still null then.
                if (!locked) activity.midlet.startApp();
            } else Screen.initAfterDrawing = true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // The canvas is read once so one event goes to one canvas. Returning true even without
            // a canvas keeps the gesture stream coming to this view.
            Canvas c = MIDlet.canvas;
            if (c == null) return true;
            // Coordinates are relative to the surface and truncated to whole pixels.
            int x = (int) e.getX(), y = (int) e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: c.pointerPressed(x, y); break;
                case MotionEvent.ACTION_MOVE: c.pointerDragged(x, y); break;
                // A cancelled gesture is treated as a release so the engine never misses the end
                // of a drag.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: c.pointerReleased(x, y); break;
            }
            return true;
        }
    }

    /** Android key to the engine's code; 0 for keys the game does not use. */
    static int mapKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: return KEY_UP_ARROW;
            case KeyEvent.KEYCODE_DPAD_DOWN: return KEY_DOWN_ARROW;
            case KeyEvent.KEYCODE_DPAD_LEFT: return KEY_LEFT_ARROW;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return KEY_RIGHT_ARROW;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: return KEY_SOFTKEY_FIRE;
            case KeyEvent.KEYCODE_SOFT_LEFT:
            case KeyEvent.KEYCODE_MENU: return KEY_SOFTKEY_OK;
            case KeyEvent.KEYCODE_SOFT_RIGHT: return KEY_SOFTKEY_BACK;
        }
        // Digit keys become character codes 48 to 57; for example KEYCODE_5 gives 48 + 5 = 53.
        return keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 ? 48 + keyCode - KeyEvent.KEYCODE_0 : 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int k = mapKey(keyCode);
        // Unmapped keys such as volume, and keys arriving before a canvas exists, fall back to
        // default Android handling.
        if (k == 0 || MIDlet.canvas == null) return super.onKeyDown(keyCode, event);
        // Auto-repeat events are consumed without reaching the engine, so holding a key gives one
        // press.
        if (event.getRepeatCount() == 0) MIDlet.canvas.keyPressed(k);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int k = mapKey(keyCode);
        if (k == 0 || MIDlet.canvas == null) return super.onKeyUp(keyCode, event);
        MIDlet.canvas.keyReleased(k);
        return true;
    }

    /** Back is the engine's 0xFFFFFF (command 2); the game decides whether to leave. */
    @Override
    public void onBackPressed() {
        // Without a canvas, back is swallowed and the activity stays open; otherwise the engine
        // gets a full press and release together.
        if (MIDlet.canvas == null) return;
        MIDlet.canvas.keyPressed(KEY_BACK);
        MIDlet.canvas.keyReleased(KEY_BACK);
    }

    // ---------------------------------------------------------------- analytics

    public static void logGameEvent(String event, String mode, int level) {
        App a = activity;
        // Static so the engine can call it; it does nothing before analytics exists or after the
        // activity is gone.
        if (a == null || a.mFirebaseAnalytics == null) return;
        Bundle b = new Bundle();
        b.putString("mode", mode);
        b.putInt("level", level);
        // Spaces become underscores because analytics event names allow letters, digits and
        // underscores; "level start" is logged as "level_start".
        a.mFirebaseAnalytics.logEvent(event.replace(' ', '_'), b);
    }

    public static void logPaidEvent(AdValue value, String format, AdapterResponseInfo info) {
        App a = activity;
        if (a == null || a.mFirebaseAnalytics == null) return;
        Bundle b = new Bundle();
        // Micros become currency units: 1500000 micros logs 1.5.
        b.putDouble("value", value.getValueMicros() / 1000000.0);
        b.putString("currency", value.getCurrencyCode());
        b.putInt("precision", value.getPrecisionType());
        b.putString("ad_format", format);
        // An empty source name is logged when the response has no adapter info.
        b.putString("ad_source", info != null ? info.getAdSourceName() : "");
        a.mFirebaseAnalytics.logEvent("paid_ad_impression", b);
    }

    public static String getStringFromRes(int id) {
        return activity.getString(id);
    }

    public void SendRewardedVideoGroup() {
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.ITEM_ID, "rewarded_video");
        mFirebaseAnalytics.logEvent("rewarded_video_group", b);
    }

    /** Logs each new tens-of-levels step once. */
    public void SendLevelUp(int level) {
        // The stored value is the highest level logged so far. With 20 stored, level 20 logs
        // nothing and level 30 stores 30 and logs.
        SharedPreferences p = prefs();
        if (level <= p.getInt("level_up", 0)) return;
        p.edit().putInt("level_up", level).apply();
        Bundle b = new Bundle();
        b.putLong("level", level);
        mFirebaseAnalytics.logEvent("level_up", b);
    }

    public void checkNewUser() {
        if (dtdHelper != null) dtdHelper.checkNewUser();
    }

    public boolean dtdAvailable() {
        return tagManager_getBoolean("devtodev_enabled");
    }

    // ---------------------------------------------------------------- remote config

    public static long tagManager_getLong(String key) {
        FirebaseRemoteConfig rc = FirebaseHelper.mFirebaseRemoteConfig;
        // A key missing from DEFAULTS yields null here, which throws NullPointerException when
        // unboxed to long; the boolean getter behaves the same way.
        return rc != null ? rc.getLong(key) : (Long) DEFAULTS.get(key);
    }

    public static boolean tagManager_getBoolean(String key) {
        FirebaseRemoteConfig rc = FirebaseHelper.mFirebaseRemoteConfig;
        return rc != null ? rc.getBoolean(key) : (Boolean) DEFAULTS.get(key);
    }

    public static String tagManager_getString(String key) {
        FirebaseRemoteConfig rc = FirebaseHelper.mFirebaseRemoteConfig;
        return rc != null ? rc.getString(key) : (String) DEFAULTS.get(key);
    }

    /**
     * Each wrapper's key must also appear in DEFAULTS for the fallback path to work.
     */
    public static boolean crossPromoEnabled() { return tagManager_getBoolean("crosspromo_enabled"); }
    public static long crossPromoFirst() { return tagManager_getLong("crosspromo_first"); }
    public static long crossPromoAfter() { return tagManager_getLong("crosspromo_after"); }
    public static long crossPromoIncrease() { return tagManager_getLong("crosspromo_increase"); }
    public static long crossPromoMax() { return tagManager_getLong("crosspromo_max"); }
    public static boolean interstitial_ad_enabled() { return tagManager_getBoolean("interstitial_ad_enabled"); }
    public static long interstitial_ad_repeat_after_wins() { return tagManager_getLong("interstitial_ad_repeat_after_wins"); }
    public static long interstitial_ad_repeat_after_games() { return tagManager_getLong("interstitial_ad_repeat_after_games"); }
    public static boolean show_house_ad() { return tagManager_getBoolean("show_house_ad"); }
    public static boolean levelFromTutorial() { return tagManager_getBoolean("level_from_tutorial"); }
    public static boolean tutorialFromLaunch() { return tagManager_getBoolean("tutorial_from_launch"); }

    /** The program has no Yandex SDK. */
    public static boolean yandexEnabled() { return false; }

    /** False while the helper has no game left to promote (its promoShown would fail). */
    public static boolean rewardedCrosspromoEnabled() {
        // The null check comes first so getIndex is only called on a loaded helper.
        return rpHelper != null && rpHelper.getIndex() >= 0 && tagManager_getBoolean("rewarded_crosspromo_enabled");
    }

    public boolean isRemoteFinished() {
        // A failed fetch also counts as finished, so ads can start on DEFAULTS values.
        return FirebaseHelper.FirebaseRemoteConfigLoaded || FirebaseHelper.FirebaseRemoteConfigFailed;
    }

    /** FirebaseHelper callback (main thread), after a fetch succeeded or failed. */
    public void configLoaded() {
        PromoText = tagManager_getString("promo_text");
        PromoFinalTowerText = tagManager_getString("promo_final_tower_text");
        // The helper is created and loaded once; later config loads only refresh texts, run the
        // day check and try startAds again.
        if (rpHelper == null) {
            rpHelper = new RewardedPromoHelper();
            rpHelper.load();
        }
        Settings.checkDay();
        startAds();
    }

    // ---------------------------------------------------------------- consent and privacy

    public boolean consentCheckEnabled() {
        return tagManager_getBoolean("consent_dialog_enabled");
    }

    public boolean consentStateReady() {
        return isRemoteFinished();
    }

    public boolean consentOrPrivacyNeeded() {
        // Remote consent_dialog_enabled picks the flag: when true, only the consent screen blocks
        // ads; when false, only the privacy screen does.
        return consentCheckEnabled() ? google_consent_needed : privacy_screen_needed;
    }

    public void privacyPolicyChecked() {
        privacy_screen_needed = false;
        // Persisted so the next onCreate starts with privacy_screen_needed false.
        prefs().edit().putBoolean("privacy_checked", true).apply();
    }

    /** The program has no consent SDK: the consent screen shown counts as answered; ads may start. */
    public void showConsentFormInner() {
        google_consent_needed = false;
        prefs().edit().putBoolean("consent_shown", true).apply();
        startAds();
    }

    // ---------------------------------------------------------------- ads

    /** Once remote config is known, consent or privacy answered, not subscribed and online (else NetworkReceiver calls again); any thread. */
    public void startAds() {
        runOnUiThread(() -> {
            // Every failed condition returns before adsStarted is set, so a later call from config
            // load, consent, billing or the network receiver can still succeed.
            if (adsStarted || !isRemoteFinished() || !canLoadGoogleAds() || !isNetworkConnected()) return;
            adsStarted = true;
            // The banner mode is stored once from remote config; a stored value is never replaced
            // by later remote values.
            if (AdsHelperBase.IsBannerAds6(this) == null)
                AdsHelperBase.setIsBannerAds6(tagManager_getBoolean("show_banner_ads6"), this);
            // Each ad format then waits under its own tag until initialisation is ready.
            GoogleAdsInitialization.initialize(this, () -> {});
            GoogleAdsInitialization.runWhenReady(this, "appopen", () -> appOpenManager = new AppOpenManager(getApplication()));
            // The previous helper is handed in, so it can be reused or replaced.
            adsHelper = AdsHelperBase.createAdsHelper(this, adsHelper);
            adsHelper.onStartAds(this);
            GoogleAdsInitialization.runWhenReady(this, "banner", () -> adsHelper.callRequest(this));
            interstitialAds = new Ads3Interstitial();
            GoogleAdsInitialization.runWhenReady(this, "interstitial", () -> interstitialAds.callRequest(this, multipleAds()));
            loadRewardedVideo();
        });
    }

    /** The ranked list of ad ids (remote show_banner_ads6) or the single id. */
    boolean multipleAds() {
        // Boolean.TRUE.equals treats a mode not yet stored (null) as single-id mode.
        return Boolean.TRUE.equals(AdsHelperBase.IsBannerAds6(this));
    }

    public boolean canLoadGoogleAds() {
        // Status 0 means no subscription; a finishing or destroyed activity also blocks loading.
        return !isFinishing() && !isDestroyed() && getSubscriptionStatus() == 0 && !consentOrPrivacyNeeded();
    }

    public boolean useLimitedAds() {
        return tagManager_getBoolean("limited_ads");
    }

    /** Null means: do not request. */
    public AdRequest makeAdRequest(AdType type) {
        // Every ad type gets the same request; only the permission check decides.
        return canLoadGoogleAds() ? new AdRequest.Builder().build() : null;
    }

    public AdSize getAdSize() {
        // The adaptive banner needs a width in dp: 1080 px at density 2.625 gives 411 dp after
        // truncation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (awidth / getResources().getDisplayMetrics().density));
    }

    public void loadRewardedVideo() {
        // The loader is created lazily and reused; each call queues a new request under the
        // "rewarded" tag.
        if (rewardedVideo == null) rewardedVideo = new Ads3RewardedVideo();
        GoogleAdsInitialization.runWhenReady(this, "rewarded", () -> rewardedVideo.callRequest(multipleAds()));
    }

    public void watchVideoHint() {
        watchVideo("video_hint", "hint", true);
    }

    public void watchVideoShuffle() {
        watchVideo("video_shuffle", "shuffle", false);
    }

    /** Shows the loaded rewarded video; the reward goes to the menu (Ads3RewardedVideo closes it). */
    void watchVideo(String placement, String item, boolean hint) {
        // Placement and item are recorded before the show is posted, so the reward events carry
        // them.
        if (dtdHelper != null) {
            dtdHelper.setVideoPlacement(placement);
            dtdHelper.setVideoItem(item);
        }
        runOnUiThread(() -> {
            // Without a loaded ad nothing is shown and no reward is given.
            if (videoAd == null) return;
            videoAd.show(this, reward -> {
                // The reward arrives later and the menu may be gone by then, so it is checked
                // again.
                if (ScreenObject.menu == null) return;
                if (hint) ScreenObject.menu.rewardedHint();
                else ScreenObject.menu.rewardedShuffle();
            });
        });
    }

    /** Game thread, after needAdd = true: shows the loaded interstitial. */
    public void showAdd() {
        runOnUiThread(() -> {
            // The flag is cleared even when no ad is ready, so a missed chance is not retried on
            // its own.
            if (!needAdd) return;
            needAdd = false;
            // The isShowing check keeps a second interstitial from opening over one already on
            // screen.
            if (interstitialLoaded && interstitial != null && !Ads3Interstitial.isShowing) interstitial.show(this);
        });
    }

    public long getNextHouseNumber() {
        return tagManager_getLong("house_ad_after");
    }

    /** The house interstitial is the game's own promo menu. */
    public void displayHouseInterstitial() {
        // Without a menu nothing happens.
        if (ScreenObject.menu != null) ScreenObject.menu.init(119);
    }

    /** The program has no medium-rectangle ad unit; only the request is logged. */
    public void changeMRECVisible(boolean visible) {
        Log.i(TAG, "changeMRECVisible: " + visible);
    }

    public void yandexLoadBanner() {
        Log.i(TAG, "yandexLoadBanner: no Yandex SDK");
    }

    public void yandexLoadInterstitial() {
        Log.i(TAG, "yandexLoadInterstitial: no Yandex SDK");
    }

    public void yandexLoadRewarded() {
        Log.i(TAG, "yandexLoadRewarded: no Yandex SDK");
    }

    /** Subscribed: the banner goes away. */
    void removeAds() {
        runOnUiThread(() -> {
            // The banner view is detached before the helper frees it.
            bannerLayout.removeAllViews();
            if (adsHelper != null) adsHelper.freeView();
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isActive() {
        // The static reference must still be this instance, so callbacks for an older activity
        // count as inactive.
        return activity == this && !isFinishing() && !isDestroyed();
    }

    @Override
    public void onAdsLoaded(View view) {
        // Only views without a parent are added, because adding a view that already has a parent
        // throws IllegalStateException.
        if (view != null && view.getParent() == null) addBanner(view);
    }

    /** When the helper has run out of ids and a retry is worthwhile, the banner is asked for again. */
    @Override
    public void onAdFailedToLoad(View view, boolean restart) {
        // A retry happens only when the helper reports it and the caller allows a restart, after
        // AdsNHelper.CALL_TIMEOUT.
        if (adsHelper != null && adsHelper.onAdFailedToLoad(this) && restart)
            surface.postDelayed(() -> {
                // Checked again when the delay ends, since the activity may be gone or the user
                // subscribed by then.
                if (isActive() && canLoadGoogleAds()) adsHelper.callRequest(this);
            }, AdsNHelper.CALL_TIMEOUT);
    }

    /** UI thread (the helper reads the new view right after). */
    @Override
    public void ReCreateAdView(View adsView) {
        // The old banner is removed before the helper builds its replacement.
        bannerLayout.removeAllViews();
        View v = adsHelper.ReCreateAdView(this);
        if (v != null) addBanner(v);
    }

    void addBanner(View v) {
        bannerLayout.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public void runOnUIThread(Runnable runnable) {
        // Bridges the interface's method name to Activity.runOnUiThread.
        runOnUiThread(runnable);
    }

    // ---------------------------------------------------------------- purchases

    public static int getSubscriptionStatus() {
        return BillingHelper.getSubscriptionStatus();
    }

    /** A verified purchase counts when its product is one of ours. */
    public static boolean buyResult(int skuIndex) {
        // Any index that resolves to a known product counts as success.
        return BillingHelper.getSku(skuIndex) != null;
    }

    public static void subscriptionSuccess() {
        App a = activity;
        // Called statically; the banner is removed only while an activity exists, but the menu
        // button goes either way.
        if (a != null) a.removeAds();
        if (ScreenObject.menu != null) ScreenObject.menu.RemoveUnlockButton();
    }

    /** Game thread (Menu.tick). */
    public void doBuy() {
        BillingHelper.doBuy(0, 1);
    }

    /** Purchases and prices are known: subscribers lose the banner, others may get ads. */
    public void billingSetupFinished() {
        // Called once billing is set up: subscribers lose the banner, everyone else gets another
        // chance at startAds.
        if (getSubscriptionStatus() != 0) removeAds();
        else startAds();
    }

    public void openSubscriptionManager() {
        // Opens the store's subscription page for the first product and this package.
        startView("https://play.google.com/store/account/subscriptions?sku=" + BillingHelper.getSkuString(0)
                + "&package=" + getPackageName());
    }

    // ---------------------------------------------------------------- Play Games

    @Override
    public boolean isSignedIn() {
        return super.isSignedIn();
    }

    public void startSignIn() {
        // Sign-in UI has to start on the UI thread, while callers may be on the game thread.
        runOnUiThread(this::beginUserInitiatedSignIn);
    }

    public void showLeaderboards() {
        runOnUiThread(() -> GamesShowLeaderboard(LEADERBOARD_ID));
    }

    public void showAchievements() {
        runOnUiThread(this::GamesShowAchievements);
    }

    public void publishScore(int score) {
        GamesSendLeaderboards(LEADERBOARD_ID, score);
    }

    public void publishAchievement(String id) {
        GamesSendAchievement(id);
    }

    /** After a sign-in asked for from the main menu, the Play Games menu opens. */
    @Override
    public void onSignInSucceeded() {
        // Only a sign-in that was asked for from the menu opens a menu; other sign-ins leave the
        // screen alone.
        if (!showMenu) return;
        showMenu = false;
        if (ScreenObject.menu != null) ScreenObject.menu.init(115);
    }

    @Override
    public void onSignInFailed(String str) {
        // Cleared on failure so a later successful sign-in does not open the menu unasked.
        showMenu = false;
        Log.i(TAG, "onSignInFailed: " + str);
    }

    // ---------------------------------------------------------------- links and misc

    /** Starts the first of the uris some activity can view; any thread. */
    void startView(String... uris) {
        runOnUiThread(() -> {
            // The uris are tried in order and the first that starts wins; if none has a handler,
            // only errors are logged.
            for (String uri : uris) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                    return;
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No activity for " + uri);
                }
            }
        });
    }

    public void openMarket(String pkg, String campaign) {
        // The referrer's "=" and "&" are percent-encoded so it stays a single store parameter. The
        // store app scheme is tried first, then the web page.
        String q = pkg + "&referrer=utm_source%3D" + getPackageName() + "%26utm_campaign%3D" + campaign;
        startView("market://details?id=" + q, "https://play.google.com/store/apps/details?id=" + q);
    }

    public void openReview() {
        openMarket(getPackageName(), "review");
    }

    public void openFinalTowerPromo() {
        openMarket(PROMO_PACKAGE, "final_tower");
    }

    public void openMoreGames() {
        startView(MORE_GAMES_URL);
    }

    public static void openPrivacy() {
        if (activity != null) activity.startView(PRIVACY_URL);
    }

    public static void openPromoApp() {
        if (activity != null) activity.openMarket(PROMO_PACKAGE, "promo");
    }

    public void contact_us() {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        // The subject is the app label and the body is the settings status; the intent is built on
        // the calling thread and started on the UI thread.
        i.putExtra(Intent.EXTRA_SUBJECT, getApplicationInfo().loadLabel(getPackageManager()).toString());
        i.putExtra(Intent.EXTRA_TEXT, Settings.getStatusString());
        runOnUiThread(() -> {
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No mail activity");
            }
        });
    }

    public static boolean isInstalled(String pkg) {
        if (activity == null) return false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which maps
            // to false.
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** After an RMS save: the saves are offered to Android backup. */
    public static void shareSave(String store) {
        // dataChanged only asks Android to schedule a backup; nothing is copied here.
        if (activity != null) new BackupManager(activity).dataChanged();
    }

    public boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null with no active network, which counts as offline.
        NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
}
