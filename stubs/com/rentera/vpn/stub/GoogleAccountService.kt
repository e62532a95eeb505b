/*
 * Stand-in for the Google account service behind play-services-auth, which can't run here. It
 * answers the sign-in intent the way the service's sign-in activity does: a result Intent holding
 * the signed-in account (with an ID token the API server stand-in knows) and a success status, or
 * the status the library reports when the user cancels.
 */
package com.rentera.vpn.stub

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status

object GoogleAccountService {
    /** The answer to the sign-in intent for the account [email]; [idToken] is null when none was asked for. */
    fun signedIn(email: String, idToken: String? = GoogleIdTokens.googleIdToken(email)): Intent {
        val account = GoogleSignInAccount.zaa(
            email, idToken, email, email.substringBefore('@'),
            null, null, null, Long.MAX_VALUE / 1000, email, emptySet<Scope>(),
        )
        return Intent()
            .putExtra("googleSignInAccount", account)
            .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
    }

    /** The answer when the user closes the account picker. */
    fun cancelled(): Intent =
        Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
}
