/*
 * Chooses which other app to advertise for a reward and grants the reward once that app is
 * installed. load builds the list from a remote setting or from the built-in JSON, or from a fixed
 * list on a parse error, and then runs checkRewards. Each entry's shown and rewarded flags persist
 * in SharedPreferences, one file per package. The current offer is the first entry neither
 * installed nor rewarded; promoShown marks it as shown.
 */
package com.galsatix.mahjong.alldpi;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardedPromoHelper {
    /**
     * Default list as a JSON array of objects with Package and Image keys. load overwrites this
     * static field with a non-empty remote value, so later loads parse that value instead.
     */
    static String JsonString = "[{\"Package\":\"com.onecwireless.mahjongvillage.google.free\",\"Image\":1},{\"Package\":\"com.onecmobile.sudoku\",\"Image\":2},{\"Package\":\"com.onecwireless.mahjong3.google.free\",\"Image\":1}]";

    /**
     * Each package keeps its flags in its own preferences file, named with this prefix plus the
     * package name.
     */
    static final String SaveName = "RPH_Data_";

    /**
     * One promoted app with its image number and the two flags that persist across runs.
     */
    class GameData {
        public String packageName = "";
        public int imageNumber = 0;
        public int textNumber = 0;

        public boolean offerShown = false;
        public boolean offerRewarded = false;

        public GameData(String _packageName, int _imageNumber, int _textNumber) {
            packageName = _packageName;
            imageNumber = _imageNumber;
            textNumber = _textNumber;

            // Without an activity the flags start false and nothing is read.
            if (App.activity != null)
            {
                offerShown = App.activity.getSharedPreferences(SaveName + packageName, Context.MODE_PRIVATE).getBoolean("offerShown", false);
                offerRewarded = App.activity.getSharedPreferences(SaveName + packageName, Context.MODE_PRIVATE).getBoolean("offerRewarded", false);

                Log.i("Mahjong_RPromo", "Load Data: " + packageName);
                Log.i("Mahjong_RPromo", "imageNumber: " + imageNumber);
                Log.i("Mahjong_RPromo", "_textNumber: " + textNumber);
                Log.i("Mahjong_RPromo", "offerShown: " + offerShown);
                Log.i("Mahjong_RPromo", "offerRewarded: " + offerRewarded);
            }
            else
            {
                offerShown = false;
                offerRewarded = false;
            }
        }

        public void save()
        {
            SharedPreferences prefs = App.activity.getSharedPreferences(
                    SaveName + packageName, Context.MODE_PRIVATE);

            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putBoolean("offerShown", offerShown);
            prefEditor.putBoolean("offerRewarded", offerRewarded);

            // commit writes synchronously before it returns; save needs App.activity to be set.
            prefEditor.commit();
        }
    }
    private List<GameData> gameDataList = new ArrayList<GameData>();

    public void load() {
        try {
            String str = App.tagManager_getString("rewarded_crosspromo_settings");
            if (str != null && !str.isEmpty()) {
                Log.i("Mahjong_RPromo", "rewarded_crosspromo_settings:" + str);
                JsonString = str;
            }

            JSONArray json = new JSONArray(JsonString);

            for (int i = 0; i < json.length(); i++) {
                JSONObject game1 = json.getJSONObject(i);
                String _packageName = game1.getString("Package");
                int _imageNumber = game1.getInt("Image");
                // Text numbers are always 0 here. Entries are appended, so each call adds every
                // game again.
                gameDataList.add(new GameData(_packageName, _imageNumber, 0));
            }
        } catch (Exception ex) {
            Log.i("Mahjong_RPromo", "Init Error: " +ex.getMessage());

            // Entries parsed before the error stay in the list, and this fixed list is added after
            // them.
            gameDataList.add(new GameData("com.galsatix.mahjongvillage.google.free", 1, 0));
            gameDataList.add(new GameData("com.onecmobile.sudoku", 2, 0));
            gameDataList.add(new GameData("com.galsatix.mahjong3.google.free", 1, 0));
        }

        checkRewards();
    }

    public void promoShown() {
        // Needs a candidate to exist; when getIndex returns -1, get throws
        // IndexOutOfBoundsException.
        int index = getIndex();

        gameDataList.get(index).offerShown = true;
        gameDataList.get(index).save();

        Log.i("Mahjong_RPromo", "Promo Shown:" + gameDataList.get(index).packageName);
    }

    public void checkRewards() {
        if (!Settings.useRewardedVideo())
            return;

        for (int i = 0; i < gameDataList.size(); i++)
            if (App.isInstalled(gameDataList.get(i).packageName) && gameDataList.get(i).offerShown && !gameDataList.get(i).offerRewarded) {
                Log.i("Mahjong_RPromo", "Promo Reward!!! :" + gameDataList.get(i).packageName);

                Settings.crossPromoRewardStartTime = System.currentTimeMillis();

                gameDataList.get(i).offerRewarded = true;
                gameDataList.get(i).save();

                Settings.save();

                // Returning here ends the whole loop, so further qualifying entries wait for a
                // later call.
                if (ScreenObject.menu == null)
                    return;

                // rewarded cross-promo menus
                if (ScreenObject.menu.menuType == 134 || ScreenObject.menu.menuType == 135)
                {
                    ScreenObject.menu.rewardedVideoClosed();
                    Log.i("Mahjong_RPromo", "Promo Reward - closing current screen");
                }
            }
    }

    public int getIndex() {
        // Takes the first entry in list order that is neither installed nor rewarded.
        // getImageNumber and getPackage apply the same test.
        for (int i = 0; i < gameDataList.size(); i++)
            if (!App.isInstalled(gameDataList.get(i).packageName) && !gameDataList.get(i).offerRewarded)
                return i;

        return -1;
    }

    public int getImage() {
        // Image numbers 1 to 3 pick a drawable; any other value, including -1 when no candidate is
        // left, gets mv_promo.
        switch (getImageNumber()) {
            case 1:
                return R.drawable.promo_mahjong;
            case 2:
                return R.drawable.promo_sudoku;
            case 3:
                return R.drawable.promo_solitaire;
        }

        return R.drawable.mv_promo;
    }

    public int getImageNumber() {
        for (int i = 0; i < gameDataList.size(); i++)
            if (!App.isInstalled(gameDataList.get(i).packageName) && !gameDataList.get(i).offerRewarded)
                return gameDataList.get(i).imageNumber;

        return -1;
    }

    public String getPackage() {
        for (int i = 0; i < gameDataList.size(); i++)
            if (!App.isInstalled(gameDataList.get(i).packageName) && !gameDataList.get(i).offerRewarded)
                return gameDataList.get(i).packageName;

        // An empty string means no candidate remains.
        return "";
    }
}
