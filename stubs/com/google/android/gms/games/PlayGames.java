// Stand-in for Play Games Services v2 (not served here): the clients of one local player, kept for the whole process.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    /** Test hook: signed out, no scores, no achievements. */
    public static void reset() {
        GamesSignInClient.authenticated = false;
        LeaderboardsClient.reset();
        AchievementsClient.reset();
    }
}
