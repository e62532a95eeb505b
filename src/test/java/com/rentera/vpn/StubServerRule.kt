package com.rentera.vpn

import com.rentera.vpn.stub.StubServer
import org.junit.rules.ExternalResource

/**
 * Starts the API server stand-in on 127.0.0.1 and points the app's clients at it (the settings
 * NetworkModule and Requests read) before the activity under test injects them.
 */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer().start()
        System.setProperty("api.base.url", server.baseUrl)
        System.setProperty("members.base.url", server.membersBaseUrl)
    }

    override fun after() {
        server.close()
    }
}
