// Stand-in for Play Games Services v2 (not served here): signed out until signIn(), which succeeds.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    static volatile boolean authenticated;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(authenticated));
    }

    public Task<AuthenticationResult> signIn() {
        // Succeeds at once with no UI, unlike the SDK.
        authenticated = true;
        return Tasks.forResult(new AuthenticationResult(true));
    }

    /** The answer to a request that needs a signed-in player: result, or SIGN_IN_REQUIRED. */
    static <T> Task<T> signedIn(T result) {
        if (authenticated) return Tasks.forResult(result);
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}
