/*
 * Collects play and ad-viewing state for the game and reports it as devtodev custom events. The
 * constructor restores per-mode play time, continue counts, the total level count and the last
 * played mode and level from a private preferences file. The tick, start and continue methods keep
 * those values current and write them back. Events only go out after initDevtodev has found
 * analytics enabled and set dtdInited, and every log method first checks that flag and the app
 * reference. Ad events share a placement, result and item that the set methods stage and the
 * started and watch events consume.
 */
package com.galsatix.mahjong;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.devtodev.analytics.external.DTDLogLevel;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDAnalyticsConfiguration;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.devtodev.analytics.external.people.DTDUserCard;
import com.galsatix.mahjong.alldpi.Game;
import com.galsatix.mahjong.alldpi.ScreenObject;
import com.galsatix.mahjong.alldpi.Settings;

import java.util.Timer;
import java.util.TimerTask;

public class DevtodevHelper {
    /**
     * Game modes are used both for event names and as indexes. Each id equals the constant's
     * position, which lets the constructor rebuild lastPlayedMode with values()[storedId] and lets
     * id index the ten-slot gameTime and continueNumber arrays. A new mode must therefore take the
     * next id, and the arrays must grow with it.
     */
    public enum GameMode
    {
        NONE(0),
        MAINMENU(1),
        CLASSIC(2),
        TIMED(3),
        CHALLENGE(4),
        ENDLESS(5),
        DAILY(6),
        PUZZLE(7),
        TUTORIAL(8),
        MULTIPLAYER(9);

        GameMode(int i){
            id = i;
        }

        int id;
        public int index() {
            return id;
        }

        /**
         * NONE and TUTORIAL have no case here and are reported as unknown.
         */
        public String getName() {
            switch (this) {
                case MAINMENU:
                    return "mainmenu";
                case CLASSIC:
                    return "classic";
                case TIMED:
                    return "timed";
                case CHALLENGE:
                    return "challenge";
                case ENDLESS:
                    return "endless";
                case DAILY:
                    return "daily";
                case PUZZLE:
                    return "puzzle";
                case MULTIPLAYER:
                    return "multiplayer";
            }
            return "unknown";
        }
    }

    public enum AdType
    {
        UNKNOWN(0),
        INTERSTITIAL(1),
        REWARDED(2);

        AdType(int i){
            id = i;
        }

        int id;
        public int index() {
            return id;
        }

        public String getName() {
            switch (this) {
                case INTERSTITIAL:
                    return "interstitial";
                case REWARDED:
                    return "rewarded";
            }
            return "unknown";
        }
    }

    private static String TAG = "Mahjong_DTD";
    /**
     * Name of the private preferences file that holds every persisted counter below.
     */
    private static String saveName = "dtdInfo";
    private App app;
    private final boolean EVENTS_DISABLED = false;
    boolean dtdInited = false;
    /**
     * Number of level starts, persisted; logLevelStart increments it before sending its event.
     */
    int level_count = 0;
    /**
     * Accumulated play time in milliseconds per mode, indexed by GameMode.index() and persisted
     * under gameTime_ plus that index.
     */
    long[] gameTime = new long[10];
    /**
     * Continues used per mode, persisted under continueNumber_ plus the mode index.
     */
    int[] continueNumber = new int[10];
    /**
     * Pending debounced save scheduled by tickGameTime; it is null when no save is waiting.
     */
    Timer saveTimer = null;
    /**
     * Set by logLevelStart and cleared by logLevelFinish, but only once analytics is initialized.
     */
    public boolean gameStarted = false;
    /**
     * Mode and level of the most recent play, reported by payment and ad events that take no mode
     * argument.
     */
    GameMode lastPlayedMode;
    int lastPlayedLevel;
    /**
     * Staged ad details read by the started and watch events when they are not given explicit
     * values.
     */
    String lastPlacement = "", lastResult = "", lastItem = "";

    DevtodevHelper(App _app){
        app = _app;
        // Without an app there are no preferences, so the counters keep their defaults and
        // lastPlayedMode stays null.
        if (app == null){
            Log.i(TAG, "DevtodevHelper: app==null");
            return;
        }
        SharedPreferences prefs = prefs();
        // Loads one slot per mode; values().length is ten, which matches the array sizes.
        for (int i = 0; i < GameMode.values().length; ++i) {
            gameTime[i] = prefs.getLong("gameTime_" + i, 0);
            continueNumber[i] = prefs.getInt("continueNumber_" + i, 0);
        }
        level_count = prefs.getInt("level_count", 0);
        // The stored id is used as an array position, which works because ids match ordinals; a
        // missing key gives NONE.
        lastPlayedMode = DevtodevHelper.GameMode.values()[prefs.getInt("lastPlayedMode", 0)];
        lastPlayedLevel = prefs.getInt("lastPlayedLevel", 0);
    }

    /**
     * Every read and write of the counters goes through this file, opened private to the app.
     */
    SharedPreferences prefs() {
        if (app == null)
            Log.i(TAG, "prefs() null error");
        return app.getSharedPreferences(saveName, Context.MODE_PRIVATE);
    }

    /**
     * The activity decides enablement; while there is no activity, analytics counts as
     * unavailable.
     */
    boolean dtdAvailable() {
        if (App.getActivity() == null) return false;
        return App.getActivity().dtdAvailable();
    }

    /**
     * Events stay off unless this runs while the activity reports analytics enabled. On success it
     * sets dtdInited, which every log method checks, and then tries to send the user type.
     */
    void initDevtodev(){
        if (!dtdAvailable()) {
            Log.i(TAG, "initDevtodev cancel: not enabled");
            dtdInited = false;
            return;
        }

        // Registered before initialize so that completion gets logged.
        DTDAnalytics.INSTANCE.setInitializationCompleteCallback(() -> {
            Log.i(TAG, "DevToDev Init Finished");
            return null;
        });

        Log.i(TAG, "initDevtodev start");
        DTDAnalyticsConfiguration configuration = new DTDAnalyticsConfiguration();
        configuration.setLogLevel(DTDLogLevel.Debug);
        DTDAnalytics.INSTANCE.initialize("YOUR_DEVTODEV_APP_ID", configuration, App.getActivity());
        dtdInited = true;
        checkNewUser();
    }

    /**
     * Stores the flag as 1 or 0 and resends the user type. Once the flag is stored, checkNewUser
     * no longer falls back to its tutorial-based guess.
     */
    void setNewUser(boolean _new_user) {
        prefs().edit()
                .putInt("newUser", _new_user ? 1 : 0)
                .apply();
        checkNewUser();
    }

    /**
     * The stored value is -1 until first computed; Settings.TUTORIAL then fixes it as 1 (new) or
     * 0 (old) for all later runs.
     */
    void checkNewUser() {
        // Both analytics and Settings must be ready, because the guess below reads the tutorial
        // flag; until then the call does nothing.
        if (!dtdInited || !Settings.isLoaded) return;
        int new_user = app.getSharedPreferences(saveName, Context.MODE_PRIVATE).getInt("newUser", -1);
        if (new_user < 0) {
            new_user = Settings.hasFlag(Settings.TUTORIAL) ? 1 : 0;
            prefs().edit()
                .putInt("newUser", new_user)
                .apply();
        }
        Log.i(TAG, "Set new user: "+(new_user > 0 ? "new" : "old"));
        DTDUserCard.INSTANCE.set("user_type", new_user > 0 ?  "new" : "old");
    }

    /**
     * Sum of the completed-level count and the daily completed-level count from Settings.
     */
    int getLevelGlobal(){
        return Settings.getCompletedLevels() + Settings.getCompletedLevelsDaily();
    }

    /**
     * ENDLESS and PUZZLE report the current tower or puzzle number from Game rather than a
     * completed count. Main menu, tutorial, multiplayer and NONE all give 0.
     */
    int getLevelNumber(GameMode mode){
        switch (mode){
            case CLASSIC:
                return Settings.getCompletedLevelsClassic();
            case TIMED:
                return Settings.getCompletedLevelsTimed();
            case CHALLENGE:
                return Settings.getCompletedLevelsChallenge();
            case ENDLESS:
                return Game.endless_tower_number;
            case DAILY:
                return Settings.getCompletedLevelsDaily();
            case PUZZLE:
                return Game.puzzle_number;
            default:
                return 0;
        }
    }

    /**
     * Writes the zero to disk right away rather than waiting for the debounced save, so a restart
     * just after a level start does not reload the previous level's time.
     */
    public void resetGameTime(GameMode mode)
    {
        gameTime[mode.index()] = 0;
        prefs().edit().putLong("gameTime_"+mode.index(), 0).apply();
    }

    /**
     * Takes elapsed milliseconds, adds them in memory and debounces disk writes. The first tick
     * schedules one save 3000 ms later, and the ticks in between only add, so at 16 ms per tick
     * about 187 ticks share one write. The save uses the mode passed to the tick that scheduled
     * it.
     */
    public synchronized void tickGameTime(int millis, final GameMode mode)
    {
        gameTime[mode.index()]+=millis;
        lastPlayedMode = mode;
        lastPlayedLevel = ScreenObject.game.getLevel();
        if (saveTimer == null) {
            saveTimer = new Timer();
            saveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Takes the same lock as tickGameTime, so a tick cannot add or reschedule
                    // while the timer is cleared and the totals are written.
                    synchronized (DevtodevHelper.this) {
                        // Cancelling ends this one-shot timer's thread, and setting it to null
                        // lets the next tick schedule a fresh timer.
                        if (saveTimer != null)
                            saveTimer.cancel();
                        saveTimer = null;
                        saveGameTime(mode);
                    }
                }
            }, 3000);
        }
    }

    /**
     * Writes the given mode's time together with the last played mode and level, which
     * tickGameTime keeps up to date.
     */
    void saveGameTime(GameMode mode) {
        prefs().edit()
                .putLong("gameTime_" + mode.index(), gameTime[mode.index()])
                .putInt("lastPlayedMode", lastPlayedMode.index())
                .putInt("lastPlayedLevel", lastPlayedLevel)
                .apply();
    }

    /**
     * Counts a continue for the mode and persists it; level_finish reports this count.
     */
    public void addContinue(GameMode mode)
    {
        Log.i(TAG, "addContinue:"+mode);
        int i = mode.index();
        continueNumber[i]++;
        prefs().edit().putInt("continueNumber_" + i, continueNumber[i]).apply();
    }

    /**
     * The order matters: the finish event must read the play time before logLevelStart zeroes it
     * and bumps level_count.
     */
    public void restartGame(GameMode mode)
    {
        logLevelFinish(mode, "restart", ScreenObject.game.getProgressPercent());
        logLevelStart(mode);
    }

    public void addLevelCount()
    {
        Log.i(TAG, "addLevelCount");
        ++level_count;
        prefs().edit().putInt("level_count", level_count).apply();
    }

    /**
     * Sends payment_succeed with the last played mode and level rather than a mode argument;
     * localizedPrice is sent as inapp_id.
     */
    public void logPaymentSuccess(String localizedPrice, String currency, double price, String type, String order_id){
        Log.i(TAG, "logPaymentSuccess");
        if (!dtdInited){
            Log.i(TAG, "!dtdInited");
            return;
        }
        if (app==null){
            Log.i(TAG, "app == null");
            return;
        }
        int levelGlobal = getLevelGlobal();
        int levelNumber = getLevelNumber(lastPlayedMode);
        int currentLevel = lastPlayedLevel;

        DTDCustomEventParameters parameters = new DTDCustomEventParameters();
        parameters.add("level_global", levelGlobal);
        parameters.add("level_number", levelNumber);
        parameters.add("level_current", currentLevel);
        parameters.add("level_count", level_count);
        parameters.add("game_mode", lastPlayedMode.getName());
        parameters.add("inapp_id", localizedPrice);
        parameters.add("currency", currency);
        parameters.add("price", price);
        parameters.add("inapp_type", type);
        parameters.add("transaction_id", order_id);
        Log.i(TAG, "Log event payment_succeed parameters:"+parameters.toString());
        DTDAnalytics.INSTANCE.customEvent("payment_succeed", parameters);
    }

    /**
     * Local bookkeeping runs before the analytics checks, so play time, level count and last
     * played state stay correct even when events are off. level_count already includes this start,
     * so the first start ever sends 1.
     */
    public void logLevelStart(GameMode mode)
    {
        Log.i(TAG, "logLevelStart");

        resetGameTime(mode);
        addLevelCount();
        gameStarted = true;
        lastPlayedMode = mode;
        lastPlayedLevel = ScreenObject.game.getLevel();
        // Persisted now instead of waiting for tickGameTime's save, so payment and ad events after
        // a restart still know the mode.
        prefs().edit()
                .putInt("lastPlayedMode", lastPlayedMode.index())
                .putInt("lastPlayedLevel", lastPlayedLevel)
                .apply();
        if (!dtdInited){
            Log.i(TAG, "!dtdInited");
            return;
        }
        if (app == null){
            Log.i(TAG, "app == null");
            return;
        }

        int levelGlobal = getLevelGlobal();
        int levelNumber = getLevelNumber(mode);
        int currentLevel = ScreenObject.game.getLevel();

        DTDCustomEventParameters parameters = new DTDCustomEventParameters();
        parameters.add("level_global", levelGlobal);
        parameters.add("level_number", levelNumber);
        parameters.add("level_current", currentLevel);
        parameters.add("level_count", level_count);
        parameters.add("game_mode", mode.getName());
        Log.i(TAG, "Log event level_start parameters:"+parameters.toString());
        DTDAnalytics.INSTANCE.customEvent("level_start", parameters);
    }

    /**
     * Sends level_finish with the stored play time in whole seconds (for example, 95500 ms
     * accumulated reports 95) plus the mode's continue count. level_current is the level recorded
     * at the start or by the last tick.
     */
    public void logLevelFinish(GameMode mode, String result, int progress)
    {
        Log.i(TAG, "logLevelFinish");
        if (!dtdInited){
            Log.i(TAG, "!dtdInited");
            return;
        }
        if (app == null){
            Log.i(TAG, "app == null");
            return;
        }
        // Cleared only after the checks pass, so with analytics off gameStarted stays true after a
        // finish.
        gameStarted = false;

        int levelGlobal = getLevelGlobal();
        int levelNumber = getLevelNumber(mode);
        int currentLevel = lastPlayedLevel;

        DTDCustomEventParameters parameters = new DTDCustomEventParameters();
        parameters.add("level_global", levelGlobal);
        parameters.add("level_number", levelNumber);
        parameters.add("level_current", currentLevel);
        parameters.add("level_count", level_count);
        parameters.add("game_mode", mode.getName());
        parameters.add("result", result);
        // Divided by 1000 before sending: tickGameTime is given the frame time in milliseconds.
        parameters.add("time", gameTime[mode.index()]/1000);
        parameters.add("progress", progress);
        parameters.add("continue", continueNumber[mode.index()]);
        Log.i(TAG, "Log event level_finish parameters:"+parameters.toString());
        DTDAnalytics.INSTANCE.customEvent("level_finish", parameters);
    }

    /**
     * Maps true to success and false to not_available.
     */
    public void logVideoAdsAvailable(AdType adType, String placement, boolean result, String item)
    {
        logVideoAdsAvailable(adType, placement, result ? "success" : "not_available", item);
    }

    /**
     * Unlike the started and watch events, this one always sends item, even when it is empty.
     */
    public void logVideoAdsAvailable(AdType adType, String placement, String result, String item)
    {
        Log.i(TAG, "logVideoAdsAvailable");
        if (!dtdInited){
            Log.i(TAG, "!dtdInited");
            return;
        }
        if (app == null){
            Log.i(TAG, "app == null");
            return;
        }

        int levelGlobal = getLevelGlobal();
        int levelNumber = getLevelNumber(lastPlayedMode);
        int currentLevel = lastPlayedLevel;

        DTDCustomEventParameters parameters = new DTDCustomEventParameters();
        parameters.add("level_global", levelGlobal);
        parameters.add("level_number", levelNumber);
        parameters.add("level_count", level_count);
        parameters.add("level_current", currentLevel);
        parameters.add("game_mode", lastPlayedMode.getName());
        parameters.add("ad_type", adType.getName());
        parameters.add("placement", placement);
        parameters.add("result", result);
        parameters.add("item", item);
        parameters.add("connection", app.isNetworkConnected());
        Log.i(TAG, "Log event video_ads_available parameters:"+parameters.toString());
        DTDAnalytics.INSTANCE.customEvent("video_ads_available", parameters);
    }

    public void setVideoPlacement(String placement){
        lastPlacement = placement;
    }

    /**
     * Only the first result is kept; later calls are ignored until a started or watch event clears
     * it.
     */
    public void setVideoResult(String result){
        if (lastResult.isEmpty()) lastResult = result;
    }

    public void setVideoItem(String item){
        lastItem = item;
    }

    public void logVideoAdsStarted(AdType adType)
    {
        logVideoAdsStarted(adType, lastPlacement, lastResult, lastItem);
    }

    /**
     * Keeps the staged placement but uses the result and item given.
     */
    public void logVideoAdsStarted(AdType adType, String result, String item)
    {
        logVideoAdsStarted(adType, lastPlacement, result, item);
    }

    /**
     * item must not be null, since isEmpty is called on it; an empty item is left out of the
     * event.
     */
    public void logVideoAdsStarted(AdType adType, String placement, String result, String item)
    {
        Log.i(TAG, "logVideoAdsStarted");
        if (!dtdInited){
            Log.i(TAG, "!dtdInited");
            return;
        }
        if (app == null){
            Log.i(TAG, "app == null");
            return;
        }

        int levelGlobal = getLevelGlobal();
        int levelNumber = getLevelNumber(lastPlayedMode);
        int currentLevel = lastPlayedLevel;

        DTDCustomEventParameters parameters = new DTDCustomEventParameters();
        parameters.add("level_global", levelGlobal);
        parameters.add("level_number", levelNumber);
        parameters.add("level_count", level_count);
        parameters.add("level_current", currentLevel);
        parameters.add("game_mode", lastPlayedMode.getName());
        parameters.add("ad_type", adType.getName());
        parameters.add("placement", placement);
        parameters.add("result", result);
        if (!item.isEmpty()) parameters.add("item", item);
        parameters.add("connection", app.isNetworkConnected());
        // Only the result is cleared here; placement and item stay staged for the watch event.
        // Because this comes after the guards, nothing is cleared while analytics is off.
        lastResult = "";
        Log.i(TAG, "Log event video_ads_started parameters:"+parameters.toString());
        DTDAnalytics.INSTANCE.customEvent("video_ads_started", parameters);
    }

    /**
     * Ends an ad cycle using the staged placement, result and item.
     */
    public void logVideoAdsWatch(AdType adType)
    {
        logVideoAdsWatch(adType, lastPlacement, lastResult, lastItem);
    }

    public void logVideoAdsWatch(AdType adType, String placement, String result, String item)
    {
        Log.i(TAG, "logVideoAdsWatch");
        if (!dtdInited){
            Log.i(TAG, "!dtdInited");
            return;
        }
        if (app == null){
            Log.i(TAG, "app == null");
            return;
        }

        int levelGlobal = getLevelGlobal();
        int levelNumber = getLevelNumber(lastPlayedMode);
        int currentLevel = lastPlayedLevel;

        DTDCustomEventParameters parameters = new DTDCustomEventParameters();
        parameters.add("level_global", levelGlobal);
        parameters.add("level_number", levelNumber);
        parameters.add("level_count", level_count);
        parameters.add("level_current", currentLevel);
        parameters.add("game_mode", lastPlayedMode.getName());
        parameters.add("ad_type", adType.getName());
        parameters.add("placement", placement);
        parameters.add("result", result);
        if (!item.isEmpty()) parameters.add("item", item);
        parameters.add("connection", app.isNetworkConnected());
        // Clears all staged values so the next ad starts with nothing carried over.
        lastPlacement = "";
        lastResult = "";
        lastItem = "";
        Log.i(TAG, "Log event video_ads_watch parameters:"+parameters.toString());
        DTDAnalytics.INSTANCE.customEvent("video_ads_watch", parameters);
    }

}
