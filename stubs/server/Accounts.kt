// Stand-in for the server's accounts part: users, logins, push tokens, profiles, passwords, contact
// messages, notifications, and the reference lists (countries, states, cities, categories).
package stubserver

import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date

object Accounts {
    private val users get() = StubServer.table("users")
    private val fields = listOf("first_name", "last_name", "user_phone1", "country", "state", "city", "comp_name", "manager", "user_address", "user_occu")

    fun register() {
        StubServer.route("POST", "login") { login(it) }
        StubServer.route("POST", "push_fb_token") { pushToken(it) }
        StubServer.route("POST", "registration") { registration(it) }
        StubServer.route("POST", "forgot_password") { forgot(it) }
        StubServer.route("GET", "get_profile") { profile(it) }
        StubServer.route("POST", "edit_profile") { editProfile(it) }
        StubServer.route("POST", "changepassword") { changePassword(it) }
        StubServer.route("POST", "contact_us") { contactUs(it) }
        StubServer.route("GET", "get_notifications") { notifications(it) }
        StubServer.route("POST", "country") { StubServer.ok("Countries", seed("countries")) }
        StubServer.route("POST", "state") { StubServer.ok("States", seed("states", "country_id", it.arg("country_id"))) }
        StubServer.route("POST", "city") { StubServer.ok("Cities", seed("cities", "state_id", it.arg("state_id"))) }
        StubServer.route("GET", "get_category") { categories(it.arg("type")) }
    }

    /** Stores a notification that get_notifications lists for [userId]. */
    fun notify(userId: String, title: String, description: String) {
        StubServer.table("notifications") += mutableMapOf("notification_id" to StubServer.newId(), "user_id" to userId,
            "notification_title" to title, "notification_description" to description, "page" to "", "page_id" to "",
            "date_not" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date()))
    }

    private fun seed(kind: String, key: String? = null, value: String? = null): List<Map<String, String>> =
        StubServer.seedList(kind).map { r -> r.asJsonObject.entrySet().associate { it.key to it.value.asString } }
            .filter { key == null || it[key] == value }

    private fun nameOf(kind: String, idKey: String, id: Any?, nameKey: String) = seed(kind).find { it[idKey] == id }?.get(nameKey) ?: ""
    private fun user(req: Req) = users.find { it["user_id"] == req.arg("user_id") } ?: throw Fail("User not found")
    private fun text(u: Row, key: String) = (u[key] as String?).orEmpty()
    fun displayName(u: Row) = if (u["provider_type"] == "5") text(u, "comp_name") else "${text(u, "first_name")} ${text(u, "last_name")}".trim()

    private fun expertIds(json: String?): List<String> = try {
        if (json.isNullOrEmpty()) emptyList() else JsonParser.parseString(json).asJsonArray.map { it.asJsonObject["id"].asString }
    } catch (e: Exception) { throw Fail("Invalid expertised_field") }

    private fun checkPlace(u: Row) {
        if (seed("states", "country_id", text(u, "country")).none { it["state_id"] == u["state"] } ||
            seed("cities", "state_id", text(u, "state")).none { it["city_id"] == u["city"] }) throw Fail("Please select a valid country, state and city")
    }

    private fun login(req: Req): Any {
        val u = users.find { text(it, "email_id").equals(req.arg("email_id"), true) && it["password"] == req.arg("password") }
            ?: throw Fail("Invalid email or password")
        val type = req.arg("user_type")
        if (u["user_type"] != type || type == "2" && u["provider_type"] != req.opt("provider_type"))
            throw Fail("This account is not registered as the selected user type")
        return StubServer.ok("Login successful", mapOf("user_id" to u["user_id"], "email_id" to u["email_id"], "user_type" to type, "provider_type" to u["provider_type"]))
    }

    /**
     * The token is stored on the user row and nothing more happens here. notify below only adds
     * rows that get_notifications lists.
     */
    private fun pushToken(req: Req): Any {
        val u = users.find { it["user_id"] == req.opt("user_id") } ?: return mapOf("status" to "error", "message" to "User not found")
        u["token"] = req.opt("token").orEmpty()
        return StubServer.ok("Token saved")
    }

    private fun registration(req: Req): Any {
        val email = req.arg("email_id")
        if (users.any { text(it, "email_id").equals(email, true) }) throw Fail("This email is already registered")
        val type = req.arg("user_type")
        val provider = if (type == "2") req.arg("provider_type") else null
        if (type !in listOf("1", "2", "3") || provider != null && provider !in listOf("4", "5")) throw Fail("Invalid user type")
        req.arg(if (provider == "5") "comp_name" else "first_name")
        val u: Row = mutableMapOf("user_id" to StubServer.newId(), "email_id" to email, "password" to req.arg("password"), "user_type" to type,
            "provider_type" to provider, "expertised_field" to if (type == "3") req.arg("expertised_field") else "[]")
        fields.forEach { u[it] = req.opt(it).orEmpty() }
        req.arg("user_phone1")
        if (type == "3" && expertIds(text(u, "expertised_field")).isEmpty()) throw Fail("Please select your expertise")
        checkPlace(u)
        users += u
        notify(u["user_id"] as String, "Welcome", "Your account has been created.")
        return StubServer.ok("Registration successful, please log in", mapOf("user_id" to u["user_id"]))
    }

    /**
     * Only checks that the email is registered. Despite the reply's wording, nothing is sent from
     * here and the stored password stays unchanged.
     */
    private fun forgot(req: Req): Any {
        val email = req.arg("email_id")
        users.find { text(it, "email_id").equals(email, true) } ?: throw Fail("This email is not registered")
        return StubServer.ok("Password reset instructions have been sent to $email")
    }

    private fun profile(req: Req): Any {
        val u = user(req)
        val ids = expertIds(text(u, "expertised_field"))
        return StubServer.ok("Profile", mapOf("user_id" to u["user_id"], "user_mode" to u["user_type"], "reg_type" to text(u, "provider_type"),
            "first_name" to text(u, "first_name").ifEmpty { text(u, "comp_name") }, "last_name" to text(u, "last_name").ifEmpty { text(u, "manager") },
            "user_occu" to nameOf("categories", "id", u["user_occu"], "name"), "user_occu_id" to text(u, "user_occu"),
            "user_address" to text(u, "user_address"), "country" to nameOf("countries", "country_id", u["country"], "country_name"),
            "state" to nameOf("states", "state_id", u["state"], "state_name"), "city" to nameOf("cities", "city_id", u["city"], "city_name"),
            "manager" to text(u, "manager").ifEmpty { null }, "comp_name" to text(u, "comp_name").ifEmpty { null }, "user_phone1" to text(u, "user_phone1"),
            "expertised_field" to ids.joinToString(", ") { nameOf("categories", "id", it, "name") }, "expertised_field_id" to ids))
    }

    private fun editProfile(req: Req): Any {
        val u = user(req)
        val changed = HashMap(u)
        (fields + "expertised_field").forEach { k -> req.opt(k)?.let { changed[k] = it } }
        expertIds(changed["expertised_field"] as String?)
        checkPlace(changed)
        u.putAll(changed)
        return StubServer.ok("Profile updated successfully")
    }

    private fun changePassword(req: Req): Any {
        val u = user(req)
        if (u["password"] != req.arg("old_password")) throw Fail("Old password is incorrect")
        u["password"] = req.arg("new_password")
        return StubServer.ok("Password changed successfully")
    }

    private fun contactUs(req: Req): Any {
        StubServer.table("contact_messages") += mutableMapOf("user_id" to req.opt("user_id"), "name" to req.arg("name"),
            "email" to req.arg("email"), "message" to req.arg("message"))
        return StubServer.ok("Thank you, we have received your message")
    }

    private fun notifications(req: Req): Any {
        val rows = StubServer.table("notifications").filter { it["user_id"] == req.opt("user_id") }.reversed()
        return StubServer.ok(if (rows.isEmpty()) "No notifications yet" else "Notifications", rows)
    }

    // Type 8 lists the registered providers; the other types come from the seeded categories.
    private fun categories(type: String): Any {
        if (type !in (1..8).map { "$it" }) throw Fail("Unknown category type")
        val rows = if (type == "8") users.filter { it["user_type"] == "2" }.map { mapOf("id" to it["user_id"], "name" to displayName(it)) }
        else seed("categories", "type", type)
        return StubServer.ok("Categories", rows.map { mapOf("id" to it["id"], "category_name" to it["name"], "name" to it["name"]) })
    }
}
