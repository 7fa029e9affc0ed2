/*
 * Awards achievements from stored best times and best scores and publishes a leaderboard score
 * through the activity. checkAll scans every level, awarding the time achievements per qualifying
 * level. It awards the challenge achievements from the count of levels with a positive best score,
 * at thresholds of 1, 10 and all levels, and then calls publishScore.
 */
package com.galsatix.mahjong;

import com.galsatix.mahjong.alldpi.Game;
import com.galsatix.mahjong.alldpi.Settings;
import com.galsatix.mahjong.alldpi.Target;

public class GameProgress {
    public static void awardAchiev(String achievementId){
        App.activity.publishAchievement(achievementId);
    }

    public static void checkAll()
    {
        int puzzleSolvedAtAll = 0;
        for (int i = 0; i < Target.MAX_LEVELS; ++i)
        {
            // Awarded once per qualifying level, so the same achievement may be published several
            // times in one pass.
            if (Settings.bestTimes[i]<60*60*1000) awardAchiev(App.getStringFromRes(R.string.achievement_leisurely));   //leisurely
            if (Settings.bestTimes[i]<60*1000) awardAchiev(App.getStringFromRes(R.string.achievement_faster_than_light));    //faster_than_light
            if (Settings.bestScores[i]>0) ++puzzleSolvedAtAll;
        }
        if (puzzleSolvedAtAll>0) awardAchiev(App.getStringFromRes(R.string.achievement_challenge_accepted));    //challenge_accepted
        if (puzzleSolvedAtAll>=10) awardAchiev(App.getStringFromRes(R.string.achievement_challenger));   //challenger
        if (puzzleSolvedAtAll==Target.MAX_LEVELS) awardAchiev(App.getStringFromRes(R.string.achievement_challenge_master));    //challenge_master

        publishScore();
    }

    public static void publishScore(){
        int score = 0;
        for (int i = 0; i < Target.MAX_LEVELS; ++i)
        {
            // Only best scores below the level's maximum possible score are added to the total.
            if (Settings.bestScores[i] < Game.getMaximumPossibleScore(i))
                score += Settings.bestScores[i];
        }
        App.activity.publishScore(score);
    }
}
