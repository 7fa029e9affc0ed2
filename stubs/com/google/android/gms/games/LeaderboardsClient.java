// Stand-in for Play Games Services v2 (not served here): leaderboards keeping the signed-in player's best score per id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Long> best = new HashMap<>();

    LeaderboardsClient() {
    }

    /** Read access: best score per leaderboard id. */
    public static synchronized Map<String, Long> getBestScores() {
        return new HashMap<>(best);
    }

    static synchronized void reset() {
        best.clear();
    }

    public void submitScore(String leaderboardId, long score) {
        if (!GamesSignInClient.authenticated) return;
        synchronized (LeaderboardsClient.class) {
            Long old = best.get(leaderboardId);
            // A higher score always wins here; the SDK follows each leaderboard's own score order.
            if (old == null || score > old) best.put(leaderboardId, score);
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return GamesSignInClient.signedIn(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
    }
}
