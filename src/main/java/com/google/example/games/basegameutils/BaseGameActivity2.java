/*
 * Connects an activity to the Play Games sign-in, leaderboard and achievement services, and
 * reports sign-in outcomes to subclasses through overridable hooks. onCreate initializes the SDK,
 * and each onResume runs a silent authentication check that sets two integer status fields.
 * Interactive sign-in and all four games calls get their clients from the static App.activity
 * rather than from this instance. Each games call returns early unless signedInStatus is positive.
 * Outcomes reach subclasses through onSignInSucceeded and onSignInFailed.
 */
package com.google.example.games.basegameutils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.galsatix.mahjong.App;


/**
 * Basic features for google games.
 */
public class BaseGameActivity2 extends FragmentActivity {
    /**
     * Stays -1 until the first silent check completes, then holds 1 or 0. Only signInSilently
     * writes it, so interactive sign-in and sign-out leave it unchanged.
     */
    int signedInStatusPreviously = -1;
    /**
     * Holds 1 when signed in and 0 otherwise. Silent check, interactive sign-in and sign-out all
     * write it, and every games call gates on it.
     */
    int signedInStatus = 0;

    String TAG = "Mahjong_BaseGameActivity2";

    protected BaseGameActivity2() {
        super();
    }


    // ///////////////////////////////////////////////////////////////////////////////
    // Activity lifecycle
    // ///////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any PlayGames client is requested; onResume follows onCreate, so the
        // silent check always sees an initialized SDK.
        PlayGamesSdk.initialize(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats on every resume, including the return from a leaderboard or achievements screen,
        // so the status fields are refreshed each time the activity comes back.
        signInSilently();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    // ///////////////////////////////////////////////////////////////////////////////
    // GamesCallBack Added
    // ///////////////////////////////////////////////////////////////////////////////
    public void onSignInSucceeded() {
        // Override for calling back this event
    }

    public void onSignInFailed(String str) {
        // Override for calling back this event
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // Common functionality
    // ///////////////////////////////////////////////////////////////////////////////

    /** Does nothing; debug logging is not configurable. */
    protected void enableDebugLog(boolean enabled) {
    }

    protected boolean isSignedIn() {
        // True only while the latest silent check, interactive sign-in or sign-out left the status
        // at 1.
        return (signedInStatus > 0);
    }

    protected boolean isSignedInPreviously() {
        return (signedInStatusPreviously > 0);
    }

    protected boolean isAuthenticationChecked() {
        // True once any silent check has finished, whatever its outcome; false only in the initial
        // -1 state.
        return (signedInStatusPreviously >= 0);
    }

    /** Call when the user wants to sign out. */
    protected void signOut() {
        GamesSignOut();
    }

    /** Call when the user wants to sign in. */
    protected void beginUserInitiatedSignIn() {
        GamesSignIn();
    }

    /**
     * Try to sign in without displaying dialogs to the user.
     * <p/>
     * If the user has already signed in previously, it will not show dialog.
     */
    protected void signInSilently() {
        Log.d(TAG, "isAuthenticated() start");
        // The listener runs asynchronously, so both status fields keep their old values until the
        // authentication task completes.
        PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
            boolean isSuccessful = isAuthenticatedTask.isSuccessful();
            Log.d(TAG, "isAuthenticated() : isSuccessful = " + isSuccessful);
            boolean isAuthenticated = false;
            if (isSuccessful) {
                try {
                    // If getResult throws, the exception is logged and isAuthenticated stays
                    // false, so the attempt counts as not signed in.
                    AuthenticationResult result = isAuthenticatedTask.getResult();
                    Log.d(TAG, "isAuthenticated() : isAuthenticatedTask.getResult() = " + (result != null));
                    if (result != null) {
                        isAuthenticated = result.isAuthenticated();
                        Log.d(TAG, "isAuthenticated() : result.isAuthenticated() = " + isAuthenticated);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() == null ? "null" : e.getMessage());
                }
            }

            // Example: a successful task with a null result gives true && false = false, so both
            // fields drop to 0.
            boolean isSigned = (isSuccessful && isAuthenticated);

            Log.d(TAG, "isAuthenticated() : isSuccessful = " + isSuccessful + ", isResult = " + isAuthenticated);
            if (isSigned) {
                // Continue with sign-in flow
                signedInStatusPreviously = 1;
                signedInStatus = 1;
                // Only success notifies subclasses; the failure branch calls no hook, so a resume
                // while signed out reports nothing.
                GamesSignInSucceeded();
                Log.d(TAG, "isAuthenticated() : signedInStatusPreviously YES");
            } else {
                signedInStatusPreviously = 0;
                signedInStatus = 0;
                Log.d(TAG, "isAuthenticated() : signedInStatusPreviously NO");
            }
        });
    }

    /**
     * Game specific sign in implementation.
     */
    protected void GamesSignIn() {
        // start the sign-in flow
        App a = App.activity;
        // With no App.activity nothing runs: no sign-in UI, no status change, and neither hook is
        // called.
        if (a != null) {
            PlayGames.getGamesSignInClient(a).signIn().addOnCompleteListener(signInTask -> {
                boolean isSuccessful = signInTask.isSuccessful();
                Log.d(TAG, "signInTask.isSuccessful() = " + isSuccessful);
                boolean isResult = false;
                if (isSuccessful) {
                    try {
                        AuthenticationResult result = signInTask.getResult();
                        Log.d(TAG, "signInTask.getResult() = " + (result != null));
                        if (result != null) {
                            isResult = result.isAuthenticated();
                            Log.d(TAG, "result.isAuthenticated() = " + isResult);
                        }
                    } catch (Exception e) {
                        // A throwing getResult leaves isResult false, which routes the outcome to
                        // the failure branch below.
                        Log.e(TAG, e.getMessage() == null ? "null" : e.getMessage());
                    }
                }

                // Signed in only when the task succeeded and the result reports authenticated, as
                // in the silent check.
                if (isSuccessful && isResult) {
                    signedInStatus = 1;
                    GamesSignInSucceeded();
                } else {
                    signedInStatus = 0;
                    // The message carries both flags, for example "isSuccessful = true, isResult =
                    // false" when the task finished but the player is not authenticated.
                    GamesSignInFailed("GamesSignInFailed() : isSuccessful = " + isSuccessful + ", isResult = " + isResult);
                }
            });
        }
    }

    /** Sign-in has succeeded */
    protected void GamesSignInSucceeded() {
        // Funnels every success path into the subclass hook; both the silent check and interactive
        // sign-in arrive here.
        onSignInSucceeded();
    }

    /** Sign-in has failed */
    protected void GamesSignInFailed(String string) {
        onSignInFailed(string);
    }

    /**
     * Game specific sign out implementation.
     */
    protected void GamesSignOut() {
        // Only the local flag is cleared; no Play Games client call is made, and
        // signedInStatusPreviously keeps its last value.
        signedInStatus = 0;
        // Sign-out is delivered through the failure hook with "GamesSignOut()" as the message, so
        // subclasses treat it like a failed sign-in.
        onSignInFailed("GamesSignOut()");
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // Games client
    // ///////////////////////////////////////////////////////////////////////////////

    protected void GamesSendLeaderboards(String leaderboardID, long count) {
        // When not signed in the score is dropped without any callback or retry.
        if (!isSignedIn())
            return;

        // The submit task is not observed, so only exceptions thrown while building the request
        // are caught here, and they are swallowed.
        try {
            App a = App.activity;
            if (a != null) {
                PlayGames.getLeaderboardsClient(a)
                        .submitScore(leaderboardID, count);
            }
        } catch (Exception e) {
        }
    }

    protected void GamesSendAchievement(String achievementID)
    {
        // Same gate as for scores: an unlock requested while signed out is lost.
        if(!isSignedIn())
            return;

        try
        {
            App a = App.activity;
            if (a != null) {
                // The unlock task's result is never checked, so a failed unlock goes unreported.
                PlayGames.getAchievementsClient(a)
                        .unlock(achievementID);
            }
        }
        catch(Exception e)
        { }
    }

    protected void GamesShowLeaderboard(String leaderboardID)
    {
        if(!isSignedIn())
            return;

        App a = App.activity;
        if (a != null) {
            PlayGames.getLeaderboardsClient(a)
                    .getLeaderboardIntent(leaderboardID)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // The screen's result comes back through onActivityResult, which only
                            // forwards it to the superclass.
                            startActivityForResult(intent, App.REQUEST_LEADERBOARD);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener(){
                        @Override
                        public void onFailure(Exception e) {
                            // A sign-in-required status restarts the interactive sign-in flow; any
                            // other status is ignored and no screen is shown.
                            if (((ApiException)e).getStatusCode()
                                    == CommonStatusCodes.SIGN_IN_REQUIRED) {
                                // this can resolve itself. Ask the user to sign in.
                                beginUserInitiatedSignIn();
                            }
                        }
                    });
        }
    }

    protected void GamesShowAchievements()
    {
        if(!isSignedIn())
            return;

        App a = App.activity;
        if (a != null) {
            PlayGames.getAchievementsClient(a)
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // Uses the achievements request code so a result handler can tell this
                            // screen apart from the leaderboard screen.
                            startActivityForResult(intent, App.REQUEST_ACHIEVEMENTS);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener(){
                        @Override
                        public void onFailure(Exception e) {
                            // Same handling as for leaderboards: only a sign-in-required status
                            // triggers interactive sign-in.
                            if (((ApiException)e).getStatusCode()
                                    == CommonStatusCodes.SIGN_IN_REQUIRED) {
                                // this can resolve itself. Ask the user to sign in.
                                beginUserInitiatedSignIn();
                            }
                        }
                    });
        }
    }
}
