/*
 * Stand-in for the app's API server (https://api.vpnservice.example/api/mobile/v1/), which can't be
 * had here. It serves the paths of ApiConstants that the app calls under /api/mobile/v1/ on
 * 127.0.0.1, keeping accounts, tokens, session traffic, products, checkouts and subscriptions in
 * memory and computing every answer from what it was sent. Beside it run the stand-in for the
 * payment service's checkout pages (/checkout/<id>, unpaid until a test calls markCheckoutPaid), a
 * plain TCP echo socket that the VPN configs it issues name as their remote (the far end of the VPN
 * engine stand-in's tunnel), and the older screens' server (MemberApi) under /members/.
 */
package com.rentera.vpn.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.rentera.vpn.utils.EmailValidator
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.time.OffsetDateTime
import java.time.Period
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Currency
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * Binds free ports on 127.0.0.1 when built (the HTTP one may be given as port); start() begins
 * serving, close() stops the HTTP server and the echo socket. A free account may use
 * freeQuotaBytes (sent plus received) before vpn/config refuses it; a paid subscription makes it
 * unlimited.
 */
class StubServer(private val freeQuotaBytes: Long = FREE_QUOTA_BYTES, port: Int = 0) : AutoCloseable {

    private class Account(val id: String, val entity: String, val email: String?, val name: String?, val password: String?)
    private class Token(val value: String, val account: Account, val deviceId: String?, var expiresAt: Instant)
    private class Traffic(val account: Account, val deviceId: String?, var tx: Long = 0, var rx: Long = 0)
    private class Product(val plan: String, val period: Period, val amount: BigDecimal) {
        val code get() = "premium_$plan"
        val months get() = period.toTotalMonths()
    }
    private class Checkout(val id: String, val account: Account, val product: Product, var paidAt: Instant? = null) {
        val expiry: OffsetDateTime? get() = paidAt?.atOffset(ZoneOffset.UTC)?.plus(product.period)
    }
    /** A JSON value (maps and lists), an HTML page (a String) or no body (null). */
    private class Reply(val code: Int, val body: Any? = null, val headers: Map<String, String> = emptyMap())

    private val host = InetAddress.getByName(HOST)
    private val http = HttpServer.create(InetSocketAddress(host, port), 0)
    private val tunnel = ServerSocket(0, 50, host)
    private val links = ConcurrentHashMap.newKeySet<Socket>()
    private val pool = Executors.newCachedThreadPool { Thread(it, "stub-server").apply { isDaemon = true } }
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val lock = Any()

    private val users = HashMap<String, Account>() // by lower-case email
    private val devices = HashMap<String, Account>() // by device id
    private val tokens = HashMap<String, Token>()
    private val traffic = HashMap<Pair<String, String>, Traffic>() // by account id and session id
    private val checkouts = LinkedHashMap<String, Checkout>()
    private var nextId = 1

    private val products = listOf(
        Product("monthly", Period.ofMonths(1), BigDecimal("4.99")),
        Product("quarterly", Period.ofMonths(3), BigDecimal("12.99")),
        Product("yearly", Period.ofYears(1), BigDecimal("39.99")),
    )
    private val configModified: String = HTTP_DATE.format(Instant.now())
    private val config: String by lazy { buildConfig() }

    val port: Int get() = http.address.port
    /** The TCP echo socket that issued configs name as `remote 127.0.0.1 <tunnelPort>`. */
    val tunnelPort: Int get() = tunnel.localPort
    val baseUrl: String get() = "http://$HOST:$port$API"
    val membersBaseUrl: String get() = "http://$HOST:$port$MEMBERS"
    /** The older screens' server mounted under membersBaseUrl. */
    val members = MemberApi(tunnelPort)
    /** The URL of the last checkout that checkout/relocation handed out. */
    @Volatile
    var lastCheckoutUrl: String? = null
        private set

    init {
        http.createContext(API) { serve(it) { api(it) } }
        http.createContext(CHECKOUT) { serve(it) { checkoutPage(it) } }
        http.createContext(MEMBERS, members)
        http.executor = pool
    }

    fun start(): StubServer = apply {
        http.start()
        thread(isDaemon = true, name = "stub-tunnel") { echoLoop() }
    }

    override fun close() {
        http.stop(0)
        pool.shutdownNow()
        tunnel.close()
        links.forEach { it.close() }
    }

    /** Adds a user who can sign in with this email and password; returns its id. */
    fun addUser(email: String, password: String): String = synchronized(lock) { addAccount(email, password).id }

    /**
     * For tests only, as the payment service's word that a checkout (its id or URL) was paid now:
     * its account's subscription runs from now for the product's interval.
     */
    fun markCheckoutPaid(checkout: String): Unit = synchronized(lock) {
        val found = checkouts[checkout.trimEnd('/').substringAfterLast('/')]
            ?: throw IllegalArgumentException("No checkout $checkout")
        found.paidAt = Instant.now()
    }

    /** Ends every token issued so far: they get 401 everywhere, while auth/refresh still swaps them. */
    fun expireTokens(): Unit = synchronized(lock) { tokens.values.forEach { it.expiresAt = Instant.now() } }

    /** Takes the VPN server's end down: the echo socket closes, so tunnels to it can't connect. */
    fun closeTunnel() {
        tunnel.close()
        links.forEach { it.close() }
    }

    private fun serve(exchange: HttpExchange, handle: () -> Reply) {
        try {
            val reply = try {
                handle()
            } catch (e: Exception) {
                fail(500, e.toString())
            }
            reply.headers.forEach { (name, value) -> exchange.responseHeaders.set(name, value) }
            val text = reply.body as? String ?: reply.body?.let { gson.toJson(it) }
            if (text == null) {
                exchange.sendResponseHeaders(reply.code, -1)
                return
            }
            val bytes = text.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", if (reply.body is String) "text/html; charset=utf-8" else "application/json")
            exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }

    private fun api(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.path.removePrefix(API)
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = try {
            gson.fromJson(text, JsonObject::class.java) ?: JsonObject()
        } catch (e: JsonParseException) {
            return fail(400, "The request body is no JSON object.")
        }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val bearer = exchange.requestHeaders.getFirst("Authorization")
            ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
        synchronized(lock) {
            val token = bearer?.let { tokens[it] }?.takeIf { Instant.now().isBefore(it.expiresAt) }
            fun signedIn(answer: (Token) -> Reply): Reply = token?.let(answer) ?: fail(401, "Unauthenticated.")
            return when ("${exchange.requestMethod} $path") {
                "POST auth/anonymous" -> anonymous(body)
                "POST auth/register" -> register(body)
                "POST auth/login" -> login(body)
                "POST auth/google" -> google(body)
                "POST auth/refresh" -> refresh(bearer)
                "POST auth/logout" -> signedIn { tokens.remove(it.value); ok("Logged out.") }
                "GET auth/me" -> signedIn { me(it.account) }
                "GET subscriptions/aggregate" -> signedIn { aggregate(it.account) }
                "POST subscriptions/google-play/sync" -> signedIn { googlePlaySync(body) }
                "GET vpn/config" -> signedIn { vpnConfig(it.account, exchange.requestHeaders.getFirst("If-Modified-Since")) }
                "POST vpn/session/push" -> signedIn { push(it, body) }
                "GET vpn/statistics" -> signedIn { statistics(it) }
                "GET products/active" -> signedIn { Reply(200, products.map { product -> productJson(product) }) }
                "GET products/best-offer" -> signedIn { Reply(200, productJson(products.minBy { it.amount.toDouble() / it.months })) }
                "GET checkout/relocation" -> signedIn { relocation(it.account, query["productCode"]) }
                else -> fail(404, "Not found.")
            }
        }
    }

    private fun anonymous(body: JsonObject): Reply {
        val deviceId = body.str("deviceId") ?: return invalid("deviceId", "The device id field is required.")
        val device = devices.getOrPut(deviceId) { Account(newId(), ENTITY_DEVICE, null, body.str("deviceName"), null) }
        return issue(device, deviceId)
    }

    private fun register(body: JsonObject): Reply {
        val email = body.str("email").orEmpty()
        val password = body.str("password").orEmpty()
        val errors = LinkedHashMap<String, MutableList<String>>()
        fun add(field: String, message: String) = errors.getOrPut(field) { mutableListOf() }.add(message)
        if (!EmailValidator.isEmailValid(email)) add("email", "The email must be a valid email address.")
        else if (email.lowercase() in users) add("email", "The email has already been taken.")
        // The auth screen's own rule: 8 or more characters with an upper-case letter, a lower-case
        // letter and a digit.
        if (password.length < 8 || password.none { it.isUpperCase() } || password.none { it.isLowerCase() } || password.none { it.isDigit() })
            add("password", "The password must be at least 8 characters with an upper-case letter, a lower-case letter and a digit.")
        if (body.str("passwordConfirmation").orEmpty() != password) add("password", "The password confirmation does not match.")
        if (errors.isNotEmpty()) return invalid(errors)
        return issue(addAccount(email, password), body.str("deviceId"))
    }

    private fun login(body: JsonObject): Reply {
        val user = users[body.str("email").orEmpty().lowercase()]
        if (user == null || user.password == null || user.password != body.str("password"))
            return invalid("email", "These credentials do not match our records.")
        return issue(user, body.str("deviceId"))
    }

    private fun google(body: JsonObject): Reply {
        val email = body.str("idToken")?.let(GoogleIdTokens::emailOf)
            ?: return invalid("idToken", "The Google ID token is invalid.")
        return issue(users[email.lowercase()] ?: addAccount(email, null), body.str("deviceId"))
    }

    private fun refresh(bearer: String?): Reply {
        val old = bearer?.let { tokens.remove(it) } ?: return fail(401, "Unauthenticated.")
        return issue(old.account, old.deviceId)
    }

    private fun me(account: Account) =
        Reply(200, mapOf("entity" to account.entity, "id" to account.id, "name" to account.name, "email" to account.email))

    private fun aggregate(account: Account): Reply {
        val paid = subscription(account) ?: return fail(404, "No subscription found.")
        val expiry = paid.expiry!!
        val active = OffsetDateTime.now(ZoneOffset.UTC).isBefore(expiry)
        return Reply(200, mapOf(
            "id" to paid.id, "type" to "web", "product" to paid.product.code,
            "status" to if (active) "active" else "expired", "isAvailable" to active,
            "startAt" to paid.paidAt!!.atOffset(ZoneOffset.UTC).format(ZONED), "expireAt" to expiry.format(ZONED)
        ))
    }

    /** No Google Play purchase can be made or verified here, so none is ever paid. */
    private fun googlePlaySync(body: JsonObject): Reply {
        body.str("token") ?: return invalid("token", "The token field is required.")
        return fail(402, "No paid Google Play purchase matches ${body.str("itemId") ?: "this token"}.")
    }

    private fun vpnConfig(account: Account, ifModifiedSince: String?): Reply = when {
        !isPremium(account) && used(account) >= freeQuotaBytes ->
            fail(403, "Your free traffic is used up. Get premium for unlimited traffic.")
        ifModifiedSince == configModified -> Reply(304)
        else -> Reply(200, mapOf("payload" to config), mapOf("Last-Modified" to configModified))
    }

    /** Counters are a session's running totals, so each push replaces the last one of that session. */
    private fun push(token: Token, body: JsonObject): Reply {
        val sessionId = body.str("sessionId") ?: return invalid("sessionId", "The session id field is required.")
        val tx = body.long("tx")?.takeIf { it >= 0 } ?: return invalid("tx", "The tx field must be a byte count.")
        val rx = body.long("rx")?.takeIf { it >= 0 } ?: return invalid("rx", "The rx field must be a byte count.")
        traffic.getOrPut(token.account.id to sessionId) { Traffic(token.account, token.deviceId) }.apply {
            this.tx = tx
            this.rx = rx
        }
        return ok("Session statistics saved.")
    }

    /** total is all the account has used, onDevice what it used on the caller's device. */
    private fun statistics(token: Token): Reply {
        val total = used(token.account)
        val remain = if (isPremium(token.account)) null else maxOf(0L, freeQuotaBytes - total)
        return Reply(200, mapOf(
            "clientType" to token.account.entity, "remain" to volume(remain),
            "onDevice" to volume(used(token.account, token)), "total" to volume(total)
        ))
    }

    private fun relocation(account: Account, productCode: String?): Reply {
        val product = products.find { it.code == productCode }
            ?: return invalid("productCode", "The selected product code is invalid.")
        val checkout = Checkout(UUID.randomUUID().toString(), account, product).also { checkouts[it.id] = it }
        val url = "http://$HOST:$port$CHECKOUT${checkout.id}"
        lastCheckoutUrl = url
        return Reply(200, mapOf("url" to url))
    }

    private fun checkoutPage(exchange: HttpExchange): Reply = synchronized(lock) {
        val checkout = checkouts[exchange.requestURI.path.removePrefix(CHECKOUT)]
            ?: return Reply(404, "<!doctype html><html><body><p>No such checkout.</p></body></html>")
        val product = checkout.product
        val state = if (checkout.paidAt == null) "unpaid" else "paid"
        Reply(200, "<!doctype html><html><head><title>Checkout</title></head><body><h1>Checkout</h1>" +
            "<p>${product.code}: ${describe(product.period)} for ${formatPrice(product.amount)}</p>" +
            "<p>Status: $state</p></body></html>")
    }

    private fun productJson(product: Product): Map<String, Any?> {
        val shortest = products.minBy { it.months }
        val regular = shortest.amount.multiply(BigDecimal(product.months)).divide(BigDecimal(shortest.months), 2, RoundingMode.HALF_UP)
        val saving = (regular - product.amount).takeIf { it.signum() > 0 }
        return mapOf(
            "code" to product.code, "plan" to product.plan, "interval" to product.period.toString(),
            "intervalFormat" to describe(product.period), "isActive" to true, "amount" to price(product.amount),
            "discount" to saving?.let { price(it) }, "withoutDiscount" to saving?.let { price(regular) },
            "monthlyAmount" to price(product.amount.divide(BigDecimal(product.months), 2, RoundingMode.HALF_UP))
        )
    }

    private fun price(amount: BigDecimal) =
        mapOf("amount" to amount.toPlainString(), "currency" to CURRENCY, "formatted" to formatPrice(amount))

    private fun formatPrice(amount: BigDecimal) = Currency.getInstance(CURRENCY).getSymbol(Locale.US) + amount.toPlainString()

    private fun describe(period: Period): String {
        val (count, unit) = if (period.months == 0 && period.years > 0) period.years to "year" else period.toTotalMonths().toInt() to "month"
        return if (count == 1) "1 $unit" else "$count ${unit}s"
    }

    /** Bytes as {"rx", "rxFormat"}; null bytes mean unlimited. */
    private fun volume(bytes: Long?): Map<String, Any?> {
        if (bytes == null) return mapOf("rx" to null, "rxFormat" to "Unlimited")
        var value = bytes.toDouble()
        var unit = 0
        while (value > 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return mapOf("rx" to bytes, "rxFormat" to String.format(Locale.US, "%.2f %s", value, UNITS[unit]))
    }

    private fun subscription(account: Account) =
        checkouts.values.filter { it.account === account && it.paidAt != null }.maxByOrNull { it.paidAt!! }

    private fun isPremium(account: Account) =
        subscription(account)?.expiry?.let { OffsetDateTime.now(ZoneOffset.UTC).isBefore(it) } == true

    /** Sent plus received bytes of the account's sessions: all, or those on the device of a token. */
    private fun used(account: Account, onDeviceOf: Token? = null) =
        traffic.values.filter { it.account === account && (onDeviceOf == null || it.deviceId == onDeviceOf.deviceId) }
            .sumOf { it.tx + it.rx }

    private fun addAccount(email: String, password: String?) =
        Account(newId(), ENTITY_USER, email, email.substringBefore('@'), password).also { users[email.lowercase()] = it }

    private fun newId() = (nextId++).toString()

    private fun issue(account: Account, deviceId: String?): Reply {
        val value = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        tokens[value] = Token(value, account, deviceId, Instant.now().plus(TOKEN_LIFETIME))
        return Reply(200, mapOf("token" to value, "type" to "bearer"))
    }

    /** An OpenVPN-style client config; this stand-in runs no TLS, so its CA is its own public key. */
    private fun buildConfig(): String {
        val key = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair().public.encoded
        val ca = Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(key)
        val staticKey = ByteArray(256).also(random::nextBytes).toList().chunked(16)
            .joinToString("\n") { line -> line.joinToString("") { "%02x".format(it) } }
        return "client\ndev tun\nproto tcp\nremote $HOST $tunnelPort\nnobind\ncipher AES-256-GCM\nauth SHA256\n" +
            "<ca>\n-----BEGIN PUBLIC KEY-----\n$ca\n-----END PUBLIC KEY-----\n</ca>\n" +
            "<tls-crypt>\n-----BEGIN OpenVPN Static key V1-----\n$staticKey\n-----END OpenVPN Static key V1-----\n</tls-crypt>\n"
    }

    /** The far end of the engine stand-in's tunnel: answers every connection with what it sends. */
    private fun echoLoop() {
        while (true) {
            val link = try {
                tunnel.accept()
            } catch (e: IOException) {
                return
            }
            links += link
            thread(isDaemon = true, name = "stub-tunnel-link") {
                try {
                    link.getInputStream().copyTo(link.getOutputStream())
                } catch (e: IOException) {
                } finally {
                    link.close()
                    links -= link
                }
            }
        }
    }

    private fun JsonObject.str(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun JsonObject.long(key: String): Long? =
        get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asLong

    private fun ok(message: String) = Reply(200, mapOf("message" to message))

    private fun fail(code: Int, message: String) = Reply(code, mapOf("message" to message))

    private fun invalid(field: String, message: String) = invalid(mapOf(field to listOf(message)))

    private fun invalid(errors: Map<String, List<String>>) =
        Reply(422, mapOf("message" to errors.values.first().first(), "errors" to errors))

    companion object {
        /** The free traffic of an account without a paid subscription: 1 GB. */
        const val FREE_QUOTA_BYTES = 1L shl 30
        private const val ENTITY_USER = "user"
        private const val ENTITY_DEVICE = "device"
        private const val HOST = "127.0.0.1"
        private const val API = "/api/mobile/v1/"
        private const val CHECKOUT = "/checkout/"
        private const val MEMBERS = "/members/"
        private const val CURRENCY = "USD"
        private val TOKEN_LIFETIME = Duration.ofHours(1)
        private val UNITS = listOf("B", "KB", "MB", "GB", "TB", "PB")
        private val ZONED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
        private val HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC)
    }
}
