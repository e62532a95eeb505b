package com.rentera.vpn.auth

import android.content.Context
import android.provider.Settings
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rentera.vpn.R
import com.rentera.vpn.stub.StubServer
import com.rentera.vpn.ui.MainActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

typealias MainRule = AndroidComposeTestRule<*, MainActivity>

const val PASSWORD = "Secret123"

fun MainRule.text(id: Int, vararg args: Any): String = activity.getString(id, *args)

fun MainRule.shown(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

fun MainRule.waitForText(text: String, substring: Boolean = false) = waitUntil(5_000) { shown(text, substring) }

/**
 * Accepts the terms once the start's premium check is answered, as a user reading them would; its
 * failed token refresh clears tokens. The device's ANDROID_ID, which a phone has, is set first.
 */
fun MainRule.clickAccept(androidId: String? = "device-1") {
    Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, androidId)
    val prefs = activity.getSharedPreferences("pref_storage", Context.MODE_PRIVATE)
    waitUntil(5_000) { waitForIdle(); prefs.contains("PREMIUM_KEY") }
    onNodeWithText(text(R.string.accept_continue)).performClick()
}

fun MainRule.waitForHome() = waitForText(text(R.string.data_remaining, ""), substring = true)

/** Accepts the terms and waits for Home with its bottom bar. */
fun MainRule.acceptTerms() {
    clickAccept()
    waitForHome()
}

/** Accepts the terms, opens the Profile tab and, from its user row, the Auth screen. */
fun MainRule.openAuthFromProfile() {
    acceptTerms()
    onNodeWithText(text(R.string.profile)).performClick()
    waitForText(text(R.string.not_authorized))
    onNodeWithText(text(R.string.not_authorized)).performClick()
    waitForText(text(R.string.email))
}

fun MainRule.fillAuthForm(email: String, password: String) {
    onAllNodes(hasSetTextAction())[0].performTextReplacement(email)
    onAllNodes(hasSetTextAction())[1].performTextReplacement(password)
}

fun MainRule.authButton(id: Int) = onNode(hasText(text(id)) and hasClickAction())

/** Signs in through the Profile tab's user row and the Auth screen; waits for the account row. */
fun MainRule.signInFromProfile(email: String) {
    openAuthFromProfile()
    fillAuthForm(email, PASSWORD)
    authButton(R.string.log_in).performClick()
    waitForAccount(email)
}

/**
 * Waits for the account row: the email outside the form's field, which holds it while typed and,
 * disabled and without a text action, while the sign-in request runs.
 */
fun MainRule.waitForAccount(email: String) =
    waitUntil(5_000) { onAllNodes(hasText(email) and !hasSetTextAction() and isEnabled()).fetchSemanticsNodes().isNotEmpty() }

/** Confirms logout from the signed-in Profile tab and waits for the signed-out row. */
fun MainRule.logOut(email: String) {
    onNodeWithText(email).performClick()
    waitForText(text(R.string.logout_confirm_title))
    onNodeWithText(text(R.string.logout)).performClick()
    waitForText(text(R.string.not_authorized))
}

/** The token the app stores under key (AUTH_TOKEN or ANONYMOUS_TOKEN), or null. */
fun MainRule.storedToken(key: String): String? =
    activity.getSharedPreferences("pref_storage", Context.MODE_PRIVATE).getString(key, null)
        ?.let { Gson().fromJson(it, JsonObject::class.java).get("token").asString }

/** Calls the stub server directly, as another client would; answers the status and JSON body. */
fun StubServer.call(method: String, path: String, token: String? = null, body: String? = null): Pair<Int, JsonObject?> {
    val request = Request.Builder().url(baseUrl + path)
        .method(method, if (method == "POST") (body ?: "{}").toRequestBody("application/json".toMediaType()) else null)
        .apply { token?.let { header("Authorization", "Bearer $it") } }
        .build()
    OkHttpClient().newCall(request).execute().use { response ->
        val text = response.body?.string().orEmpty()
        return response.code to text.takeIf { it.startsWith("{") }?.let { Gson().fromJson(it, JsonObject::class.java) }
    }
}
