/*
 * Stand-in for the older screens' account (members) server, which can't be had here. It keeps
 * members with passwords and packages, sign-in tokens (one per device) and a purchase URL in
 * memory, and answers Requests' paths under /members/ with JSON computed from what was sent.
 * Errors answer {"code": ...} with 401 (INVALID_CREDENTIALS) or 403 (NO_PACKAGE, DEVICE_LIMIT).
 */
package com.rentera.vpn.stub

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler

import java.time.LocalDate
import java.util.Base64
import java.util.UUID

class MemberApi(private val tunnelPort: Int) : HttpHandler {

    /**
     * ACTIVE and EXPIRED (ended yesterday) packages allow 3 devices; DEVICE_LIMIT is active with
     * every device slot already taken by another signed-in device.
     */
    enum class PackageState { ACTIVE, EXPIRED, DEVICE_LIMIT }

    private class Member(
        val password: String, val expires: LocalDate, val deviceLimit: Int, val tokens: MutableSet<String>
    )

    private val members = HashMap<String, Member>()
    private val gson = Gson()

    /** The purchase page the sign-in screen links to; empty when none is offered. */
    @Volatile
    var customUrl = "https://members.vpnservice.example/purchase"

    /**
     * Adds a member, or gives a known one this password and package while keeping its signed-in
     * devices (so a test can expire the package of a member who is signed in).
     */
    @Synchronized
    fun addMember(memberId: String, password: String, packageState: PackageState = PackageState.ACTIVE) {
        val tokens = members[memberId]?.tokens ?: mutableSetOf()
        if (packageState == PackageState.DEVICE_LIMIT) tokens += UUID.randomUUID().toString()
        val today = LocalDate.now()
        members[memberId] = Member(
            password,
            if (packageState == PackageState.EXPIRED) today.minusDays(1) else today.plusDays(30),
            if (packageState == PackageState.DEVICE_LIMIT) tokens.size else 3,
            tokens
        )
    }

    override fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.removePrefix(exchange.httpContext.path).trim('/')
            val (status, body) = synchronized(this) { answer("${exchange.requestMethod} $path", exchange) }
            val bytes = gson.toJson(body).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }

    private fun answer(route: String, exchange: HttpExchange): Pair<Int, Any> {
        when (route) {
            "GET custom-url" -> return 200 to mapOf("url" to customUrl)
            "POST login" -> return login(exchange.requestBody.reader().readText())
            "GET package", "GET config", "POST logout" -> {}
            else -> return 404 to mapOf("code" to "NOT_FOUND")
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val entry = members.entries.firstOrNull { token != null && token in it.value.tokens }
        if (token == null || entry == null) return 401 to fail("INVALID_CREDENTIALS")
        val member = entry.value
        val active = !member.expires.isBefore(LocalDate.now())
        return when (route) {
            "GET package" -> 200 to mapOf(
                "member_id" to entry.key, "active" to active, "expires_at" to member.expires.toString(),
                "device_limit" to member.deviceLimit, "devices" to member.tokens.size
            )
            "GET config" ->
                if (active) 200 to mapOf("config" to config(entry.key)) else 403 to fail("NO_PACKAGE")
            else -> {
                member.tokens -= token
                200 to mapOf("member_id" to entry.key)
            }
        }
    }

    private fun login(sent: String): Pair<Int, Any> {
        val json = runCatching { gson.fromJson(sent, Map::class.java) }.getOrNull()
        val member = members[json?.get("member_id") as? String ?: ""]
        return when {
            member == null || member.password != json?.get("password") -> 401 to fail("INVALID_CREDENTIALS")
            member.expires.isBefore(LocalDate.now()) -> 403 to fail("NO_PACKAGE")
            member.tokens.size >= member.deviceLimit -> 403 to fail("DEVICE_LIMIT")
            else -> 200 to mapOf("token" to UUID.randomUUID().toString().also { member.tokens += it })
        }
    }

    private fun fail(code: String) = mapOf("code" to code)

    /** The member's client config: TCP to the local tunnel port, with an inline CA of its own. */
    private fun config(memberId: String): String {
        val ca = Base64.getMimeEncoder().encodeToString("members CA for $memberId".toByteArray())
        return listOf(
            "client", "dev tun", "proto tcp", "remote 127.0.0.1 $tunnelPort", "cipher AES-256-GCM",
            "auth SHA256",
            "<ca>", "-----BEGIN CERTIFICATE-----", ca, "-----END CERTIFICATE-----", "</ca>"
        ).joinToString("\n", postfix = "\n")
    }
}
