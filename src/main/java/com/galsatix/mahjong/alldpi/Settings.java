/*
 * Keeps the player's progress and preferences in static fields and moves them between memory and
 * storage. save() writes every field under its own key in the "game_save" shared preferences, then
 * the daily-challenge month bitmasks, then a binary copy of core progress to a "global_settings"
 * record that is also passed to App.shareSave. load() chooses between that keyed format and an
 * older single binary "settings" record that is read field by field in a fixed order; load_new and
 * the legacy path set isLoaded, and checkDay and useRewardedVideo wait for it. The running board
 * of each game mode has its own record store, written by save_game, read by load_game and probed
 * by gameSaveExists. Flag bits, daily-challenge bookkeeping, level unlock counts and
 * cross-promotion and rewarded-video timing are all derived from these fields.
 */
package com.galsatix.mahjong.alldpi;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galsatix.mahjong.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Locale;

/**
 * All members are static, so every caller shares one copy of the progress; bestTimes, bestScores
 * and classic_completed are allocated by resetGame and unlocked by load, so both must run before
 * any method that indexes them.
 */
public final class Settings {
    static final int SOUND = 0;
    static final int VIBRATION = 1;
    static final int DIFFICULTY = 2;
    static final int HIGHLIGHT = 3;
    static final int ANIMATION = 4;
    static final int FREE_HINTS_DAILY = 3;
    public static final int TUTORIAL = 5;
    /**
     * Per level; 3600000 marks a level with no recorded time, and the timed-completion counts and
     * checkBrokenSave use it as the upper bound.
     */
    public static int[] bestTimes;
    /**
     * Per level; a value above zero counts as a completed challenge level and also extends
     * unlocking in getUnlockedLevels.
     */
    public static int[] bestScores;
    static boolean[] classic_completed;
    static boolean[] unlocked;
    /**
     * Bitset read and changed by hasFlag and its siblings; 59 is the value used when nothing has
     * been saved.
     */
    static long flags;
    static long winCount;
    /**
     * Compared against the threshold in needCrossPromo and reset to zero by crossPromoShown.
     */
    static long winCountPromo;
    /**
     * Number of cross-promotions shown so far; it picks the first-time threshold or the growing
     * one in needCrossPromo.
     */
    static long crossPromoNumber;
    /**
     * Time in ms when a cross-promotion reward began, or -1 when there is none; within a day of
     * it, useRewardedVideo returns false.
     */
    static long crossPromoRewardStartTime = -1;
    static int freeHintNumber;
    static int freeShuffleNumber;
    /**
     * Day number (ms since the epoch divided by 86_400_000) of the last refill of free hints and
     * shuffles; -1 forces a refill for new users.
     */
    static long lastDay;
    static long interstitial_Counter_house;
    static long interstitial_Counter_Wins;
    static long interstitial_Counter_Games;
    static byte language;
    static boolean useBigDice = true;
    static byte[] dices;
    static boolean View_Grid;
    static boolean MahjongVillageNever;

    /**
     * -1 means not chosen yet, and switchTowerSize then starts from App.Target.towerSize; chosen
     * values cycle through 0, 1 and 2.
     */
    static int towerSize = -1;
    /**
     * Set once a load path finishes; checkDay does nothing and useRewardedVideo returns false
     * until then.
     */
    public static boolean isLoaded;
    public static final int DailyYearsCount = 8;
    public static final int DailyMaxYear = 2026;
    /**
     * One row per month from 2019 on (8 years × 12 = 96 rows) and one column per day 0-30; row =
     * month + (year - 2019) * 12, so month 3 of 2020 is row 15.
     */
    static boolean[][] dailyChallengeStatus = new boolean[DailyYearsCount * 12][31];
    private static boolean useRewardedVideo = true;

    /**
     * Writes the core progress in a fixed order to the "global_settings" record and passes that
     * name to App.shareSave. Any reader must use the same order. A write failure is swallowed, and
     * whatever bytes were written before it are still saved.
     */
    static void share_settings() {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bs);
        try {
            os.writeLong(winCount);
            os.writeLong(flags);
            os.writeByte(language);
            os.writeInt(Game.level_classic);
            os.writeInt(Game.level_timed);
            os.writeInt(Game.level_challenge);
            os.writeInt(Game.endless_tower_number);

            // Four values per level, interleaved level by level rather than array by array.
            for (int i = 0; i < Target.MAX_LEVELS; i++) {
                os.writeInt(bestTimes[i]);
                os.writeInt(bestScores[i]);
                os.writeBoolean(unlocked[i]);
                os.writeBoolean(classic_completed[i]);
            }
        } catch (Exception e) {
        }

        Common.SaveRms("global_settings", bs.toByteArray());
        App.shareSave("global_settings");
    }

    /**
     * Writes every field under its own key, then the daily status, then the binary global copy.
     * The keys must match the ones read in load_new exactly, including the "Game." prefixes.
     */
    static void save_new() {
        SharedPreferences sp = App.activity.getSharedPreferences("game_save", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (int i = 0; i < Target.MAX_LEVELS; i++) {
            editor.putInt("bestTimes_" + i, bestTimes[i]);
            editor.putInt("bestScores_" + i, bestScores[i]);
            editor.putBoolean("unlocked_" + i, unlocked[i]);
            editor.putBoolean("classic_completed_" + i, classic_completed[i]);
        }
        editor.putLong("winCount", winCount);
        editor.putLong("winCountPromo", winCountPromo);
        editor.putLong("crossPromoNumber", crossPromoNumber);

        editor.putLong("flags", flags);
        editor.putInt("language", language);
        editor.putInt("Game.level_classic", Game.level_classic);
        editor.putInt("Game.level_timed", Game.level_timed);
        editor.putInt("Game.level_challenge", Game.level_challenge);
        editor.putLong("interstitial_Counter_house", interstitial_Counter_house);
        editor.putLong("interstitial_Counter_Wins", interstitial_Counter_Wins);
        editor.putLong("interstitial_Counter_Games", interstitial_Counter_Games);
        editor.putInt("Game.endless_tower_number", Game.endless_tower_number);
        editor.putInt("Game.puzzle_number", Game.puzzle_number);
        // newSave is the marker load_new checks before it trusts any of these keys.
        editor.putBoolean("newSave", true);
        editor.putBoolean("MahjongVillageNever", MahjongVillageNever);
        editor.putBoolean("View_Grid", View_Grid);


        Log.i("Mahjong", "day save:" + lastDay);
        editor.putBoolean("useRewardedVideo", useRewardedVideo);
        editor.putInt("freeHintNumber", freeHintNumber);
        editor.putInt("freeShuffleNumber", freeShuffleNumber);
        editor.putLong("lastDay", lastDay);
        editor.putLong("crossPromoRewardStartTime", crossPromoRewardStartTime);
        // When the current game is in state 3, its running board is saved to its per-mode record
        // store before the preferences are committed.
        if (ScreenObject.game.state == 3)
            save_game();
        // splitGameSave sends the next load down the keyed path and lets save_game write the
        // endless-mode board.
        editor.putBoolean("splitGameSave", true);
        editor.putBoolean("useBigDice", useBigDice);
        editor.putInt("towerSize", towerSize);
        // commit writes synchronously, so these values are stored before saveDailyStatus and
        // share_settings run.
        editor.commit();

        saveDailyStatus();

        share_settings();
    }

    /**
     * Maps Game.mode to a record store name, serialises the running game into it and shares it.
     * Modes without a name return without writing, and any failure, including one inside
     * game.save, is swallowed.
     */
    static void save_game() {
        try {
            String gameSaveName = "";
            switch (Game.mode) {
                case 0:
                    gameSaveName = "game_classic";
                    break;
                case 1:
                    gameSaveName = "game_time";
                    break;
                case 8:
                    // Endless-mode boards are written only after the keyed save format has been
                    // committed.
                    if (!App.activity.getSharedPreferences("game_save", Context.MODE_PRIVATE).getBoolean("splitGameSave", false))
                        return;
                    gameSaveName = "game_endless";
                    break;
                case 2:
                    gameSaveName = "game_challenge";
                    break;
                case 9:
                    Log.i("Daily", "save");
                    gameSaveName = "game_daily_challenge";
                    break;
            }
            if (gameSaveName.length() == 0)
                return;

            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(bs);
            ScreenObject.game.save(os);
            Common.SaveRms(gameSaveName, bs.toByteArray());
            App.shareSave(gameSaveName);
            Log.i("Daily", "save!");
        } catch (Throwable e) {
        }
    }

    /**
     * Restores ScreenObject.game from the newest record in the store for loadMode. An empty store
     * leaves the game as it was, and errors are swallowed.
     */
    static void load_game(int loadMode) {
        try {
            String gameSaveName = "";
            switch (loadMode) {
                case 0:
                    gameSaveName = "game_classic";
                    break;
                case 1:
                    gameSaveName = "game_time";
                    break;
                case 8:
                    gameSaveName = "game_endless";
                    break;
                case 2:
                    gameSaveName = "game_challenge";
                    break;
                case 9:
                    gameSaveName = "game_daily_challenge";
                    break;
            }

            RecordStore rs = RecordStore.openRecordStore(gameSaveName, true);
            if (rs.getNumRecords() > 0) {
                // getNextRecordID() - 1 is the ID of the last record added, which is the most
                // recent save.
                byte[] data = rs.getRecord(rs.getNextRecordID() - 1);
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                DataInputStream is = new DataInputStream(in);
                ScreenObject.game.load(is);
            }
            Common.closeRecordStore(rs);

        } catch (Throwable e) {
        }
    }

    /**
     * Returns false without changing any field unless newSave is set. Otherwise it reads every key
     * written by save_new and gives a default for each missing one, for example 3600000 for a best
     * time or the first timed or challenge level for those level indices.
     */
    static boolean load_new() {
        SharedPreferences sp = App.activity.getSharedPreferences("game_save", Context.MODE_PRIVATE);

        if (sp.getBoolean("newSave", false) == false) {
            Log.i("M1_Save", "Loading Old Save");
            return false;
        }

        Log.i("M1_Save", "Loading New Save");

        for (int i = 0; i < Target.MAX_LEVELS; i++) {
            bestTimes[i] = sp.getInt("bestTimes_" + i, 3600000);
            bestScores[i] = sp.getInt("bestScores_" + i, 0);
            unlocked[i] = sp.getBoolean("unlocked_" + i, false);
            classic_completed[i] = sp.getBoolean("classic_completed_" + i, false);
        }
        flags = sp.getLong("flags", 59L);

        language = (byte) sp.getInt("language", 0);
        winCount = sp.getLong("winCount", 0);
        winCountPromo = sp.getLong("winCountPromo", 0);
        crossPromoNumber = sp.getLong("crossPromoNumber", 0);
        // Game.level is the default for the classic level, so it must already hold a valid level
        // when this runs.
        Game.level_classic = sp.getInt("Game.level_classic", Game.level);
        Game.level_timed = sp.getInt("Game.level_timed", Game.getFirstTimedLevel());
        Game.level_challenge = sp.getInt("Game.level_challenge", Game.getFirstChallengeLevel());
        interstitial_Counter_house = sp.getLong("interstitial_Counter_house", 0);
        interstitial_Counter_Wins = sp.getLong("interstitial_Counter_Wins", 0);
        interstitial_Counter_Games = sp.getLong("interstitial_Counter_Games", 0);
        Game.endless_tower_number = sp.getInt("Game.endless_tower_number", 0);
        Game.puzzle_number = sp.getInt("Game.puzzle_number", 0);
        MahjongVillageNever = sp.getBoolean("MahjongVillageNever", false);
        View_Grid = sp.getBoolean("View_Grid", false);

        useRewardedVideo = sp.getBoolean("useRewardedVideo", true);
        // Rewarded-video setup starts here, as part of loading, when the saved setting allows it.
        if (useRewardedVideo) {
            App.activity.SendRewardedVideoGroup();
            App.activity.loadRewardedVideo();
        }
        freeHintNumber = sp.getInt("freeHintNumber", 0);
        freeShuffleNumber = sp.getInt("freeShuffleNumber", 0);
        lastDay = sp.getLong("lastDay", 0);
        crossPromoRewardStartTime = sp.getLong("crossPromoRewardStartTime", -1);
        useBigDice = sp.getBoolean("useBigDice", true);
        if (App.Target.SizeIndex < 6)
            useBigDice = false;//fixed settings
        towerSize = sp.getInt("towerSize", -1);
        // Sprites.load scaled the dice before these two were read.
        Sprites.setupDiceScale();

        // When the saved tower size differs from the target's default, the board is rebuilt so
        // that it matches.
        if (towerSize != App.Target.towerSize) {
            ScreenObject.game.init();
        }
        Log.i("Mahjong", "day load:" + lastDay);
        loadDailyStatus();
        // isLoaded must be true before checkDay, which does nothing otherwise.
        isLoaded = true;

        checkDay();
        // The loaded levels are cleaned before checkLevelUp reports them.
        checkBrokenSave();
        checkLevelUp();
        return true;
    }

    /**
     * Every save goes through save_new.
     */
    public static void save() {
        save_new();
    }


    /**
     * Resets all progress to defaults, then fills it from storage. Returns true when a previous
     * save is found and false on a first run. The legacy path always ends with a full save().
     */
    static boolean load() {
        flags = 59L;
        resetGame();

        // resetGame does not allocate unlocked, so it is created here; levelUnlocked and
        // checkBrokenSave both index it.
        unlocked = new boolean[Target.MAX_LEVELS];

        SharedPreferences sp = App.activity.getSharedPreferences("game_save", Context.MODE_PRIVATE);
        // One-time step: until its completion key is set, a load deletes the board saves of all
        // five modes and then records that this has run.
        boolean fix128 = sp.getBoolean("fix_128_Complete", false);
        if (!fix128) {
            eraseGameSave(0);
            eraseGameSave(2);
            eraseGameSave(1);
            eraseGameSave(8);
            eraseGameSave(9);
            sp.edit().putBoolean("fix_128_Complete", true).commit();
        }
        // Once save_new has run, the keyed format is authoritative and the legacy record is
        // ignored; the result of load_new is not checked here.
        if (sp.getBoolean("splitGameSave", false)) {
            load_new();
            return true;
        }

        // Legacy and first-run path: the language comes from the device locale, and a legacy
        // record, if there is one, overrides it.
        if (Locale.getDefault().getLanguage().equals("de"))
            language = 1;
        else if (Locale.getDefault().getLanguage().equals("es"))
            language = 2;
        else if (Locale.getDefault().getLanguage().equals("fr"))
            language = 3;
        else if (Locale.getDefault().getLanguage().equals("it"))
            language = 4;
        else if (Locale.getDefault().getLanguage().equals("ru"))
            language = 5;
        else if (Locale.getDefault().getLanguage().equals("pt"))
            language = 6;
        else if (Locale.getDefault().getLanguage().equals("tr"))
            language = 7;
        else
            language = 0;

        // Stays true unless the legacy record is read past the game state; it decides the
        // first-run setup and the return value.
        boolean saveNewUser = true;
        // set while levels 37-40 are read; a failure there resets levels 30-37
        boolean resetPartial = false;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("settings", true);
            if (rs.getNumRecords() > 0) {
                // Reads the newest record. The stream has no keys, so every field below must be
                // read in exactly the order it was written.
                byte[] data = rs.getRecord(rs.getNextRecordID() - 1);
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                DataInputStream is = new DataInputStream(in);
                {
                    flags = is.readLong();
                    language = is.readByte();
                    // 0-15
                    for (int i = 0; i < 16; i++)
                        bestTimes[i] = is.readInt();
                    for (int i = 0; i < 16; i++)
                        bestScores[i] = is.readInt();
                }
                // The running game's state sits in the middle of the record, between the data for
                // levels 0-15 and the rest.
                ScreenObject.game.load(is);
                Game.level_classic = Game.level;
                saveNewUser = false;

                // If a keyed save also exists, it wins: the rest of the legacy record is skipped,
                // and the game just restored from it is written to its per-mode store.
                if (load_new()) {
                    Common.closeRecordStore(rs);
                    save_game();
                    return true;
                }


                {
                    for (int i = 16; i < 21; i++)
                        bestTimes[i] = is.readInt();
                    for (int i = 16; i < 21; i++)
                        bestScores[i] = is.readInt();

                    // For size indices 1 and 2 the 21 unlock flags come after winCount instead of
                    // before it, so for those sizes they are read after winCount.
                    if (App.Target.SizeIndex == 1 || App.Target.SizeIndex == 2) {

                    } else {
                        for (int i = 0; i < 21; i++)
                            unlocked[i] = is.readBoolean();
                    }

                    winCount = is.readLong();
                    // 21-26
                    if (App.Target.SizeIndex == 1 || App.Target.SizeIndex == 2) {
                        for (int i = 0; i < 21; i++) {
                            unlocked[i] = is.readBoolean();
                        }
                    }
                    for (int i = 21; i < 27; i++)
                        bestTimes[i] = is.readInt();
                    for (int i = 21; i < 27; i++)
                        bestScores[i] = is.readInt();
                    for (int i = 21; i < 27; i++)
                        unlocked[i] = is.readBoolean();
                    // 27-29
                    for (int i = 27; i < 30; i++)
                        bestTimes[i] = is.readInt();
                    for (int i = 27; i < 30; i++)
                        bestScores[i] = is.readInt();
                    for (int i = 27; i < 30; i++)
                        unlocked[i] = is.readBoolean();
                    // 30-32
                    for (int i = 30; i < 33; i++)
                        bestTimes[i] = is.readInt();
                    for (int i = 30; i < 33; i++)
                        bestScores[i] = is.readInt();
                    for (int i = 30; i < 33; i++)
                        unlocked[i] = is.readBoolean();
                    // 33-36
                    for (int i = 33; i < 37; i++)
                        bestTimes[i] = is.readInt();
                    for (int i = 33; i < 37; i++)
                        bestScores[i] = is.readInt();
                    for (int i = 33; i < 37; i++)
                        unlocked[i] = is.readBoolean();
                    // 37-40
                    for (int i = 37; i < 41; i++) {
                        resetPartial = true;
                        bestTimes[i] = is.readInt();
                        bestScores[i] = is.readInt();
                        unlocked[i] = is.readBoolean();
                    }
                    resetPartial = false;
                    // 41-46
                    for (int i = 41; i < 47; i++) {
                        bestTimes[i] = is.readInt();
                        bestScores[i] = is.readInt();
                        unlocked[i] = is.readBoolean();
                    }

                    Game.level_classic = is.readInt();
                    Game.level_timed = is.readInt();
                    Game.level_challenge = is.readInt();

                    is.readLong(); // unused

                    // 47-55
                    for (int i = 47; i < 56; i++) {
                        bestTimes[i] = is.readInt();
                        bestScores[i] = is.readInt();
                        unlocked[i] = is.readBoolean();
                    }
                    interstitial_Counter_house = is.readLong();

                    // 56-61
                    for (int i = 56; i < 62; i++) {
                        bestTimes[i] = is.readInt();
                        bestScores[i] = is.readInt();
                        unlocked[i] = is.readBoolean();
                    }
                    Game.endless_tower_number = is.readInt();
                    // 62-64
                    for (int i = 62; i < 65; i++) {
                        bestTimes[i] = is.readInt();
                        bestScores[i] = is.readInt();
                        unlocked[i] = is.readBoolean();
                    }
                }
            }

        } catch (Throwable e) {
            // A short or corrupt record stops reading here. Fields not yet read keep their reset
            // values, and the steps below still run.
            e.printStackTrace();
        }

        {
            // Negative level indices read from a record are replaced by each mode's first level.
            if (Game.level_classic < 0)
                Game.level_classic = Game.level;
            if (Game.level_challenge < 0)
                Game.level_challenge = Game.getFirstChallengeLevel();
            if (Game.level_timed < 0)
                Game.level_timed = Game.getFirstTimedLevel();
        }

        // Example: a record that ends inside level 38's data leaves resetPartial true, so levels
        // 30 through 37 are cleared to defaults.
        if (resetPartial) {
            for (int i = 30; i < 38; i++)
                bestTimes[i] = 3600000;
            for (int i = 30; i < 38; i++)
                bestScores[i] = 0;
            for (int i = 30; i < 38; i++)
                unlocked[i] = false;
        }
        Common.closeRecordStore(rs);

        checkBrokenSave();

        isLoaded = true;

        // First run: no legacy record was read, so lastDay = -1 forces the daily refill, and the
        // install day is stored in a separate preferences file.
        if (saveNewUser) {
            {
                lastDay = -1;
                useRewardedVideo = true;
                App.activity.SendRewardedVideoGroup();
                App.activity.loadRewardedVideo();
                checkDay();
                // Whole days since the epoch in UTC; for example 1 700 000 000 000 ms gives day 19
                // 675.
                long userDay = System.currentTimeMillis() / 86_400_000L;
                App.activity.getSharedPreferences("MahjongFree", Context.MODE_PRIVATE)
                        .edit()
                        .putLong("installDay", userDay)
                        .putBoolean("newUser", true)
                        .commit();
            }
        }
        // Saving here converts whatever was loaded into the keyed format, so the next load takes
        // the splitGameSave path.
        save();

        return !saveNewUser;
    }

    /**
     * Refills the free hint and shuffle counts from remote values at most once per UTC day. It
     * waits until the activity exists, remote config has finished and progress is loaded, so
     * earlier calls do nothing. Example: with lastDay 19675 and current day 19676 it refills and
     * saves, and a second call on the same day does nothing.
     */
    public static void checkDay()
    {
        if (App.activity != null && App.activity.isRemoteFinished() && isLoaded) {
            long currentDay = System.currentTimeMillis( ) / 86_400_000L;
            Log.i("Mahjong", "current day:"+currentDay);
            if (currentDay > lastDay)
            {
                Log.i("Mahjong", "Next Day Free Hint/Shuffle:"+currentDay);

                freeHintNumber = (int)App.tagManager_getLong("rewarded_ads_free_hints_daily");
                freeShuffleNumber = (int)App.tagManager_getLong("rewarded_ads_free_shuffles_daily");
                lastDay = currentDay;
                save();
            }
        }
    }

    /**
     * p selects a bit of the 64-bit flags; Java masks a long shift count to six bits, so p = 64
     * tests bit 0.
     */
    public static boolean hasFlag(int p) {
        return (flags & (1L << p)) != 0;
    }

    /**
     * Setting, clearing and toggling use the same bit numbering as hasFlag and change memory only;
     * a later save() stores the result.
     */
    static void setFlag(int p) {
        flags |= (1L << p);
    }

    static void clearFlag(int p) {
        flags &= ~(1L << p);
    }

    static void xorFlag(int p) {
        flags ^= (1L << p);
    }

    /**
     * Allocates new per-level arrays of MAX_LEVELS entries with no time, no score and not
     * completed, and resets the three mode level indices; unlocked is left untouched.
     */
    static void resetGame() {
        bestTimes = new int[Target.MAX_LEVELS];
        for (int i = 0; i < bestTimes.length; i++)
            bestTimes[i] = 3600000;
        bestScores = new int[Target.MAX_LEVELS];
        for (int i = 0; i < bestScores.length; i++)
            bestScores[i] = 0;
        classic_completed = new boolean[Target.MAX_LEVELS];
        for (int i = 0; i < classic_completed.length; i++)
            classic_completed[i] = false;
        Game.level_classic = 0;
        Game.level_timed = 0;
        Game.level_challenge = 0;
    }

    /**
     * Counts how many leading levels are open: 8 free, plus one per level with a score, plus one
     * per unlocked flag inside that range, then through any unbroken run of unlocked levels right
     * after it, never beyond MAX_LEVELS. Example: scores on 3 levels give 11, two unlocked flags
     * among the first 11 give 13, and unlocked[13] and unlocked[14] set give 15.
     */
    static int getUnlockedLevels() {
        int unlockedCount = 8;
        int unlockedEnd = Target.MAX_LEVELS;
        for (int i = 0; (i < bestScores.length) && (unlockedCount < unlockedEnd); i++)
            if (bestScores[i] > 0)
                unlockedCount++;
        int unlockedLevels = unlockedCount;
        for (int i = 0; (i < unlockedCount) && (unlockedLevels < unlockedEnd); i++)
            if (unlocked[i])
                unlockedLevels++;
        for (int i = unlockedLevels; (i < unlockedEnd) && unlocked[i]; i++)
            unlockedLevels = i + 1;
        return unlockedLevels;
    }

    /**
     * Only mode 2 limits levels; every other mode has all MAX_LEVELS open.
     */
    static int getUnlockedLevels(int mode) {
        switch (mode) {
            case 2:
                return getUnlockedLevels();
            default:
                return Target.MAX_LEVELS;
        }
    }

    /**
     * Sums completions across modes: each level can add up to three (score, time, classic), plus
     * the endless tower and puzzle counts. Example: one level done in all three modes plus 4
     * towers gives 7.
     */
    public static int getCompletedLevels() {
        int count = 0;
        for (int i = 0; i < Target.MAX_LEVELS; i++) {
            if (bestScores[i] > 0)
                count++;
            if (bestTimes[i] < 3600000)
                count++;
            if (classic_completed[i])
                count++;
        }
        count += Game.endless_tower_number;
        count += Game.puzzle_number;
        return count;
    }

    public static int getCompletedLevelsClassic() {
        int count = 0;
        for (int i = 0; i < Target.MAX_LEVELS; i++) {
            if (classic_completed[i])
                count++;
        }
        return count;
    }

    public static int getCompletedLevelsTimed() {
        int count = 0;
        for (int i = 0; i < Target.MAX_LEVELS; i++) {
            if (bestTimes[i] < 3600000)
                count++;
        }
        return count;
    }

    public static int getCompletedLevelsChallenge() {
        int count = 0;
        for (int i = 0; i < Target.MAX_LEVELS; i++) {
            if (bestScores[i] > 0)
                count++;
        }
        return count;
    }

    /**
     * Covers 2019 through 2026, the same eight years as dailyChallengeStatus, counting days 0-30
     * of every month.
     */
    public static int getCompletedLevelsDaily() {
        int count = 0;
        for (int y = 2019; y < 2027; y++)
            for (int m = 0; m < 12; m++)
                count += getCompleteInMonth(y, m);
        return count;
    }

    /**
     * Comma-separated in a fixed order: classic count, classic level, timed count, timed level,
     * challenge count, challenge level, endless towers, current level and current mode, for
     * example "5,6,3,4,2,3,1,6,0".
     */
    public static String getStatusString() {
        int countClassic = 0;
        int countTimed = 0;
        int countChallenge = 0;
        int countEndless = 0;
        for (int i = 0; i < Target.MAX_LEVELS; i++) {
            if (bestScores[i] > 0) {
                countChallenge++;
            }
            if (bestTimes[i] < 3600000) {
                countTimed++;
            }
            if (classic_completed[i]) {
                countClassic++;
            }
        }
        countEndless = Game.endless_tower_number;
        return countClassic + "," + Game.level_classic + "," + countTimed + "," + Game.level_timed + "," + countChallenge + "," + Game.level_challenge + "," + countEndless + "," + Game.level + "," + Game.mode;
    }


    /**
     * A level is open if it is flagged on its own or lies inside the mode's unlocked prefix; level
     * must be a valid index into unlocked.
     */
    static boolean levelUnlocked(int level, int mode) {
        return unlocked[level] || (level < getUnlockedLevels(mode));
    }

    /**
     * Unlocks the current Game.level and saves at once.
     */
    static void unlockLevel() {
        unlocked[Game.level] = true;
        save();
    }

    /**
     * Scans levels from 47 on. At the first level that is unlocked, or has a time above 3600000,
     * or has a negative time or score, it resets that level and every later one to defaults and
     * stops. Levels below 47 are never changed.
     */
    static void checkBrokenSave() {
        for (int i = 47; i < Target.MAX_LEVELS; i++) {
            if (unlocked[i] || bestTimes[i] > 3600000 || bestTimes[i] < 0 || bestScores[i] < 0) {
                Log.i("M1_Save", "Broken Save");
                for (int j = i; j < Target.MAX_LEVELS; j++) {
                    unlocked[j] = false;
                    bestTimes[j] = 3600000;
                    bestScores[j] = 0;
                }
                return;
            }
        }
    }

    /**
     * Returns true only when a file for the mode's store exists and its newest record loads into a
     * scratch Game with nonzero state; an empty store also counts as existing. The scratch Game
     * leaves ScreenObject.game untouched, and any exception gives false.
     */
    static boolean gameSaveExists(int mode) {
        try {
            String gameSaveName = "";
            switch (mode) {
                case 0:
                    gameSaveName = "game_classic";
                    break;
                case 1:
                    gameSaveName = "game_time";
                    break;
                case 8:
                    gameSaveName = "game_endless";
                    break;
                case 2:
                    gameSaveName = "game_challenge";
                    break;
                case 9:
                    gameSaveName = "game_daily_challenge";
                    break;
            }

            // The file list is checked first, so the store is only opened when a file of that name
            // already exists.
            String[] f = App.activity.fileList();
            int i;
            for (i = 0; i < f.length; i++)
                if (gameSaveName.compareTo(f[i]) == 0)
                    break;
            if (i >= f.length)
                return false;

            RecordStore rs = RecordStore.openRecordStore(gameSaveName, true);
            if (rs.getNumRecords() > 0) {
                byte[] data = rs.getRecord(rs.getNextRecordID() - 1);
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                DataInputStream is = new DataInputStream(in);
                Game tempGame = new Game();
                tempGame.load(is);

                if (tempGame.state == 0)
                    return false;
            }
            Common.closeRecordStore(rs);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Deletes the board store for a mode; an unknown mode or a missing store is ignored because
     * errors are swallowed.
     */
    static void eraseGameSave(int mode) {
        try {
            String gameSaveName = "";
            switch (mode) {
                case 0:
                    gameSaveName = "game_classic";
                    break;
                case 1:
                    gameSaveName = "game_time";
                    break;
                case 8:
                    gameSaveName = "game_endless";
                    break;
                case 2:
                    gameSaveName = "game_challenge";
                    break;
                case 9:
                    gameSaveName = "game_daily_challenge";
                    break;
            }
            RecordStore.deleteRecordStore(gameSaveName);
        } catch (Throwable e) {
        }
    }


    /**
     * Negative month or day, or a year outside 2019..DailyMaxYear, returns false; days are indexed
     * from 0, so a month's 31 slots are 0-30.
     */
    static boolean isDailyCompleted(int year, int month, int day) {
        if (month < 0 || day < 0 || year < 2019 || year > DailyMaxYear)
            return false;
        return dailyChallengeStatus[month + (year - 2019) * 12][day];
    }

    /**
     * Packs one month's 31 days into bits 0-30 of an int; example: days 0 and 2 done give 1 + 4 =
     * 5.
     */
    private static int getStatusMonth(int month) {
        if (month < 0)
            return 0;
        int status = 0;
        for (int day = 0; day < 31; day++)
            if (dailyChallengeStatus[month][day])
                status += (1 << day);
        return status;
    }

    /**
     * Reverse of getStatusMonth: bit d of status sets day d and every other day is cleared, so a
     * missing key (0) clears the whole month.
     */
    private static void setStatusMonth(int month, int status) {
        Log.i("Daily", "setStatusMonth:" + month + "," + status);
        if (month < 0)
            return;
        for (int day = 0; day < 31; day++)
            if ((status & (1 << day)) != 0) {
                Log.i("Daily", "setStatusMonth - day:" + day + "," + true);
                dailyChallengeStatus[month][day] = true;
            } else {
                Log.i("Daily", "setStatusMonth - day:" + day + "," + false);
                dailyChallengeStatus[month][day] = false;
            }
    }

    /**
     * Reads month_0 through month_95. Game.initDate runs first, so its selected date and month are
     * the defaults when none is saved.
     */
    static void loadDailyStatus() {
        SharedPreferences sp = App.activity.getSharedPreferences("game_save", Context.MODE_PRIVATE);
        for (int m = 0; m < dailyChallengeStatus.length; m++) {
            setStatusMonth(m, sp.getInt("month_" + m, 0));
        }
        Game.initDate();
        Game.selected_date = sp.getInt("selected_date", Game.selected_date);
        Game.selected_month = sp.getInt("selected_month", Game.selected_month);
    }

    /**
     * Writes every month row as a bitmask, plus the selected date and month; commit is
     * synchronous.
     */
    static void saveDailyStatus() {
        SharedPreferences sp = App.activity.getSharedPreferences("game_save", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (int m = 0; m < dailyChallengeStatus.length; m++) {
            editor.putInt("month_" + m, getStatusMonth(m));
        }
        editor.putInt("selected_date", Game.selected_date);
        editor.putInt("selected_month", Game.selected_month);
        editor.commit();
    }

    /**
     * Counts all 31 slots, so the result does not depend on the month's real length.
     */
    static int getCompleteInMonth(int year, int month) {
        if (month < 0)
            return 0;
        int count = 0;
        for (int day = 0; day < 31; day++) {
            if (isDailyCompleted(year, month, day))
                count++;
        }
        return count;
    }

    /**
     * Needs every day from 0 to daysInMonth - 1 done; for a 28-day month, days 28-30 are ignored.
     */
    static boolean isMonthComplete(int year, int month, int daysInMonth) {
        if (month < 0)
            return false;
        for (int day = 0; day < daysInMonth; day++)
            if (!isDailyCompleted(year, month, day))
                return false;
        return true;
    }

    /**
     * Reports one level per ten completions; for example, 37 completions sends 3.
     */
    static void checkLevelUp() {
        App.activity.SendLevelUp(getCompletedLevels() / 10);
        App.activity.checkNewUser();
    }

    /**
     * Returns false before loading. While a cross-promotion reward is running, rewarded video is
     * off for one day from its start; after that the start time is cleared and saved, and true is
     * returned that once. Otherwise the saved setting applies only when
     * App.getSubscriptionStatus() is 0. Example: a reward that started 1 hour ago leaves 23 hours,
     * so the result is false.
     */
    public static boolean useRewardedVideo()
    {
        if (isLoaded == false)
            return false;

        if (crossPromoRewardStartTime > 0)
        {
            long left = (crossPromoRewardStartTime + 24*3600*1000) - System.currentTimeMillis();
            if (left <= 24*3600*1000 && left >=0)
            {
                Log.i("Mahjong_RPromo", "Seconds left:"+(left/1000L));
                return false;
            }else
            {
                Log.i("Mahjong_RPromo", "Promo Time Over");
                crossPromoRewardStartTime = -1;
                save();
                return true;
            }
        }

        return useRewardedVideo && (App.getSubscriptionStatus() == 0);
    }
    /**
     * Returns true once the wins since the last promotion reach a threshold: crossPromoFirst for
     * the first promotion, then crossPromoAfter growing by crossPromoIncrease for each later one,
     * up to crossPromoMax. Example: crossPromoNumber 2 with after 5, increase 2 and max 10 needs
     * min(5 + 1×2, 10) = 7 wins. Returns false at once if a certain package is installed or
     * promotions are disabled.
     */
    public static boolean needCrossPromo()
    {
        if (App.isInstalled("com.galsatix.mahjongvillage.google.free"))
            return false;

        if (App.crossPromoEnabled() == false)
        {
            Log.i("Mahjong", "crossPromoEnabled false");
            return false;
        }

        long needCount = 0;
        if (crossPromoNumber == 0)
            needCount = App.crossPromoFirst();
        else
            needCount = Math.min(App.crossPromoAfter() + (crossPromoNumber-1)*App.crossPromoIncrease(), App.crossPromoMax() );

        Log.i("Mahjong", "crossPromo number:"+winCountPromo+"/"+needCount);
        return winCountPromo >= needCount;
    }

    /**
     * Advances the promotion count, which raises the next threshold, and restarts the win count
     * from zero.
     */
    public static void crossPromoShown()
    {
        crossPromoNumber++;
        winCountPromo = 0;
        save();
    }

    /**
     * Cycles towerSize 0 → 1 → 2 → 0; an unset size starts from the target's, so a target size of
     * 2 gives 0. The dice scale, the board and the save are then updated to match.
     */
    public static void switchTowerSize()
    {
        Log.i("Mahjong", "switchTowerSize");
        if (towerSize < 0)
            towerSize = App.Target.towerSize;
        towerSize = (towerSize+1)%3;
        Sprites.setupDiceScale();
        ScreenObject.game.init();
        save();
    }
}
