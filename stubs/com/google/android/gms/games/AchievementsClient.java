// Stand-in for Play Games Services v2 (not served here): achievements keeping the ids the signed-in player unlocked.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;

public class AchievementsClient {
    private static final Set<String> unlocked = new LinkedHashSet<>();

    AchievementsClient() {
    }

    /** Read access: unlocked achievement ids. */
    public static synchronized Set<String> getUnlocked() {
        return new LinkedHashSet<>(unlocked);
    }

    static synchronized void reset() {
        unlocked.clear();
    }

    public void unlock(String achievementId) {
        if (!GamesSignInClient.authenticated) return;
        synchronized (AchievementsClient.class) {
            unlocked.add(achievementId);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return GamesSignInClient.signedIn(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
