package com.rentera.vpn.premium

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.browser.customtabs.CustomTabsService
import androidx.test.core.app.ApplicationProvider
import com.rentera.vpn.stub.CustomTabsBrowser
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a browser: installs the package BROWSER with a web activity and the Custom
 * Tabs service stand-in, so that CustomTabsClient finds it and binding reaches it. Must run before
 * the activity under test starts.
 */
class CustomTabsBrowserRule : ExternalResource() {
    lateinit var browser: CustomTabsBrowser

    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val packages = shadowOf(app.packageManager)
        val tab = ComponentName(BROWSER, "$BROWSER.TabActivity")
        packages.addActivityIfNotPresent(tab)
        packages.addIntentFilterForActivity(tab, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("http")
            addDataScheme("https")
        })
        val service = ComponentName(BROWSER, CustomTabsBrowser::class.java.name)
        packages.addServiceIfNotPresent(service)
        packages.addIntentFilterForService(service, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        browser = Robolectric.setupService(CustomTabsBrowser::class.java)
        val bind = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(BROWSER)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, browser.onBind(bind))
    }

    companion object {
        const val BROWSER = "org.example.browser"
    }
}
