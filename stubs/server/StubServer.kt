// Stand-in for the app's REST API server, which can't be had here. It runs on the JDK's HTTP server in the
// same JVM as the tests and the start command, keeps its data in memory (reference data seeded from
// seed.json) and computes each answer from the requests, in the shapes that the app's classes parse.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renladex.greenthumb.ui.webservice.ApiClient
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** A failed request: answered with HTTP 400 and {"status":"error","message":...}. */
class Fail(message: String) : Exception(message)

/** A reply sent as an HTML page instead of JSON (pages that the app's WebViews load). */
class Page(val html: String)

/** One request: its query parameters, its form or multipart text parts, and the URLs of the files it uploaded. */
class Req(val query: Map<String, String>, val parts: Map<String, String>, val files: Map<String, List<String>>) {
    fun opt(name: String): String? = query[name] ?: parts[name]
    fun arg(name: String): String = opt(name)?.takeIf { it.isNotEmpty() } ?: throw Fail("$name is required")
}

typealias Row = MutableMap<String, Any?>

object StubServer {
    private val routes = HashMap<String, (Req) -> Any?>()
    private val open = HashSet<String>()
    private val tables = HashMap<String, MutableList<Row>>()
    private val uploads = HashMap<String, ByteArray>()
    private var nextId = 1
    private var server: HttpServer? = null
    var baseUrl = ""
        private set

    val seed: JsonObject by lazy {
        StubServer::class.java.getResourceAsStream("/seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
    }

    init {
        Accounts.register()
        Shop.register()
        Problems.register()
        Farms.register()
    }

    /** Adds an endpoint; [keyless] ones are called without the Authorization header. */
    fun route(method: String, path: String, keyless: Boolean = false, handler: (Req) -> Any?) {
        routes["$method $path"] = handler
        if (keyless) open += "$method $path"
    }

    fun table(name: String): MutableList<Row> = tables.getOrPut(name) { mutableListOf() }
    fun newId(): String = (nextId++).toString()
    fun ok(message: String, data: Any? = null): Row = linkedMapOf("status" to "success", "message" to message, "data" to data)
    fun seedList(name: String): JsonArray = seed.getAsJsonArray(name)
    fun upload(url: String): ByteArray? = uploads[url.removePrefix(baseUrl + "uploads/")]

    /** Starts the server on a free port of this machine once, and points the app's setting at it. */
    @Synchronized
    fun start(port: Int = 0): String {
        if (server == null) {
            val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            s.createContext("/") { handle(it) }
            s.start()
            server = s
            baseUrl = "http://127.0.0.1:${s.address.port}/"
        }
        System.setProperty("api.base.url", baseUrl)
        return baseUrl
    }

    /** Forgets everything stored since the start; reference data stays. */
    @Synchronized
    fun reset() {
        tables.clear()
        uploads.clear()
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        var code = 200
        val reply: Any? = try {
            if (path.startsWith("uploads/")) {
                val bytes = uploads[path.removePrefix("uploads/")] ?: throw Fail("no such file")
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
                return
            }
            val key = "${ex.requestMethod} $path"
            val handler = routes[key] ?: throw Fail("unknown endpoint $key")
            if (key !in open && ex.requestHeaders.getFirst("Authorization") != ApiClient.AUTH_KEY) throw Fail("invalid key")
            val req = read(ex)
            synchronized(this) { handler(req) }
        } catch (e: Fail) {
            code = 400
            linkedMapOf("status" to "error", "message" to e.message)
        }
        val bytes = if (reply is Page) reply.html.toByteArray() else Gson().toJson(reply).toByteArray()
        ex.responseHeaders.add("Content-Type", if (reply is Page) "text/html; charset=utf-8" else "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun read(ex: HttpExchange): Req {
        val query = LinkedHashMap<String, String>()
        form(ex.requestURI.rawQuery, query)
        val parts = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, MutableList<String>>()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val body = String(ex.requestBody.readBytes(), Charsets.ISO_8859_1)
        if (type.startsWith("application/x-www-form-urlencoded")) form(body, parts)
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isNotEmpty()) {
            for (part in body.split("--$boundary").drop(1).dropLast(1)) {
                val head = part.substringBefore("\r\n\r\n")
                val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
                val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                if (file == null) {
                    parts[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
                } else {
                    val stored = newId() + "_" + file.substringAfterLast('/').ifEmpty { "upload" }
                    uploads[stored] = content.toByteArray(Charsets.ISO_8859_1)
                    files.getOrPut(name) { mutableListOf() } += baseUrl + "uploads/" + stored
                }
            }
        }
        return Req(query, parts, files)
    }

    /** Reads URL-encoded pairs (a query, or a form body) into [into]. */
    private fun form(text: String?, into: MutableMap<String, String>) {
        text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            into[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
        }
    }
}
