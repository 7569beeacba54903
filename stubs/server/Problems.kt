// Stand-in server part: problem reports, consultant replies and ratings, queries, articles, the gardening
// guide and photo albums (their part of ApiInterface).
package stubserver

import com.google.gson.JsonParser
import java.time.LocalDate
import java.util.Locale

object Problems {
    private fun t(name: String) = StubServer.table(name)
    private fun today() = LocalDate.now().toString()
    private fun user(id: Any?) = t("users").find { it["user_id"] == id }
    private fun userName(id: Any?) = user(id)?.let { "${it["first_name"]} ${it["last_name"]}".trim() } ?: ""
    private fun catName(id: Any?) = StubServer.seed.getAsJsonArray("categories")
        ?.map { it.asJsonObject }?.find { it["id"]?.asString == id }
        ?.let { (it["name"] ?: it["category_name"])?.asString } ?: ""
    private fun expertise(u: Row?) = runCatching {
        JsonParser.parseString(u?.get("expertised_field") as String).asJsonArray.map { it.asJsonObject["id"].asString }
    }.getOrDefault(emptyList())
    private fun num(r: Row, key: String) = (r[key] as String).toInt()
    private fun fmt(v: Double) = String.format(Locale.US, "%.1f", v)
    private fun needUser(id: String) = user(id) ?: throw Fail("User not found")
    private fun problem(id: String) = t("problems").find { it["problem_id"] == id } ?: throw Fail("Problem not found")
    private fun reply(id: String) = t("replies").find { it["reply_id"] == id } ?: throw Fail("Reply not found")
    private fun replies(problemId: Any?) = t("replies").filter { it["problem_id"] == problemId }
    private fun ratingsOf(replyId: Any?) = t("ratings").filter { it["reply_id"] == replyId }.map { (it["rating"] as String).toDouble() }
    private fun words(s: String) = s.lowercase().split(Regex("[^a-z0-9]+")).map { it.removeSuffix("s") }.filter { it.length > 2 && it !in setOf("the", "and", "with", "for", "are", "has", "have", "not") }.toSet()

    fun register() {
        StubServer.route("POST", "report_problem") { reportProblem(it) }
        StubServer.route("POST", "problem_listing") { problemListing(it) }
        StubServer.route("GET", "related_problems") { related(it) }
        StubServer.route("GET", "view_problem") { viewProblem(it) }
        StubServer.route("POST", "add_reply_problem") { if (it.arg("type") == "1") editReply(it) else addReply(it) }
        StubServer.route("DELETE", "add_reply_problem") { deleteReply(it) }
        StubServer.route("POST", "rating") { rate(it) }
        StubServer.route("GET", "average_rating") { averageRating(it) }
        StubServer.route("POST", "add_query") { addQuery(it) }
        StubServer.route("GET", "query_listing") { queryListing(it) }
        StubServer.route("GET", "article") { articles(it) }
        StubServer.route("POST", "add_article") { addArticle(it) }
        StubServer.route("POST", "edit_article") { editArticle(it) }
        StubServer.route("GET", "gardening_content") { StubServer.ok("Gardening content", StubServer.seedList("gardening")) }
        StubServer.route("GET", "albums") { albums(it) }
        StubServer.route("POST", "add_album") { addAlbum(it) }
        StubServer.route("POST", "edit_album") { editAlbum(it) }
    }

    private fun reportProblem(req: Req): Row {
        val userId = req.arg("user_id")
        needUser(userId)
        val image = req.files["image_url"]?.firstOrNull() ?: throw Fail("Please add problem image")
        val expertise = req.arg("expertise").takeIf { it != "0" } ?: throw Fail("Please select the Problem Category")
        t("problems") += mutableMapOf("problem_id" to StubServer.newId(), "user_id" to userId, "problem_name" to req.arg("problem_title"),
            "desc" to req.arg("description"), "expertise" to expertise, "image" to image, "reported_date" to today())
        return StubServer.ok("Problem reported successfully")
    }

    private fun problemRow(p: Row, me: String) = linkedMapOf(
        "problem_name" to p["problem_name"], "problem_id" to p["problem_id"], "reported_user_id" to p["user_id"],
        "reported_user_name" to userName(p["user_id"]), "desc" to p["desc"], "reported_date" to p["reported_date"],
        "status" to if (replies(p["problem_id"]).isEmpty()) "Pending" else "Answered",
        "is_this_consultant_replied" to if (replies(p["problem_id"]).any { it["consultant_id"] == me }) "1" else "0")

    // listing_type 1: a consultant's problems in their fields (or already answered by them), else the user's own; 2: all.
    private fun problemListing(req: Req): Row {
        val me = req.arg("user_id")
        val u = needUser(me)
        val cat = req.opt("expertise").orEmpty().takeIf { it != "" && it != "0" }
        var list = when (req.arg("listing_type")) {
            "1" -> if (u["user_type"] == "3") t("problems").filter { p -> p["expertise"] in expertise(u) || replies(p["problem_id"]).any { it["consultant_id"] == me } }
                   else t("problems").filter { it["user_id"] == me }
            "2" -> t("problems").toList()
            else -> throw Fail("Invalid listing type")
        }.filter { cat == null || it["expertise"] == cat }.sortedByDescending { num(it, "problem_id") }
        if (req.opt("sort_by_date") == "1") list = list.reversed()
        return StubServer.ok(if (list.isEmpty()) "No problems found" else "Problem list", list.map { problemRow(it, me) })
    }

    private fun related(req: Req): Row {
        val cat = req.opt("expertise").orEmpty().takeIf { it != "" && it != "0" }
        val w = words(req.opt("problem_title").orEmpty() + " " + req.opt("description").orEmpty())
        val list = t("problems").map { it to words(it["problem_name"] as String).intersect(w).size + (if (it["expertise"] == cat) 1 else 0) }
            .filter { it.second > 0 }.sortedByDescending { it.second }.take(10)
            .map { linkedMapOf("problem_id" to it.first["problem_id"], "problem_name" to it.first["problem_name"]) }
        return StubServer.ok(if (list.isEmpty()) "No related problems" else "Related problems", list)
    }

    private fun replyRow(r: Row) = linkedMapOf<String, Any?>("reply_id" to r["reply_id"], "consultant_id" to r["consultant_id"],
        "replied_date" to r["replied_date"], "replied_consultant_name" to userName(r["consultant_id"]), "replies" to r["replies"], "image" to r["image"])

    private fun viewProblem(req: Req): Row {
        val me = req.arg("user_id")
        val p = problem(req.arg("problem_id"))
        val rows = replies(p["problem_id"]).map { r ->
            val rs = ratingsOf(r["reply_id"])
            replyRow(r).apply {
                put("avg_rating", fmt(rs.average().takeIf { rs.isNotEmpty() } ?: 0.0))
                put("my_rating", t("ratings").find { it["reply_id"] == r["reply_id"] && it["user_id"] == me }?.get("rating") ?: "0")
                put("is_editable", if (r["consultant_id"] == me) "1" else "0")
            }
        }
        val sorted = when (req.opt("sort_reply_by")) {
            "1" -> rows.sortedBy { (it["replied_consultant_name"] as String).lowercase() }
            "2" -> rows.sortedByDescending { (it["avg_rating"] as String).toDouble() }
            "3" -> rows.sortedByDescending { (it["reply_id"] as String).toInt() }
            else -> rows
        }
        val mine = replies(p["problem_id"]).find { it["consultant_id"] == me }
        return StubServer.ok("Problem detail", linkedMapOf("problem_id" to p["problem_id"], "reported_user_id" to p["user_id"],
            "problem_name" to p["problem_name"], "desc" to p["desc"], "reported_date" to p["reported_date"],
            "status" to if (rows.isEmpty()) "Pending" else "Answered", "image" to p["image"], "reported_user_name" to userName(p["user_id"]),
            "can_this_user_rely" to if (user(me)?.get("user_type") == "3" && mine == null) "1" else "0",
            "replies" to ArrayList(sorted), "consultant_reply" to mine?.let { replyRow(it) }))
    }

    private fun addReply(req: Req): Row {
        val me = req.arg("consultant_user_id")
        if (needUser(me)["user_type"] != "3") throw Fail("Only consultants can reply")
        val p = problem(req.arg("problem_id"))
        if (replies(p["problem_id"]).any { it["consultant_id"] == me }) throw Fail("You have already replied to this problem")
        t("replies") += mutableMapOf("reply_id" to StubServer.newId(), "problem_id" to p["problem_id"], "consultant_id" to me,
            "replies" to req.arg("message"), "image" to (req.files["image_url"]?.firstOrNull() ?: ""), "replied_date" to today())
        Accounts.notify(p["user_id"] as String, "Problem answered", "${userName(me)} replied to your problem: ${p["problem_name"]}")
        return StubServer.ok("Reply added successfully")
    }

    private fun editReply(req: Req): Row {
        val r = reply(req.arg("reply_id"))
        r["replies"] = req.arg("message")
        req.files["image_url"]?.firstOrNull()?.let { r["image"] = it }
        r["replied_date"] = today()
        return StubServer.ok("Reply updated successfully")
    }

    private fun deleteReply(req: Req): Row {
        val r = reply(req.arg("reply_id"))
        t("replies").remove(r)
        t("ratings").removeIf { it["reply_id"] == r["reply_id"] }
        return StubServer.ok("Reply deleted successfully")
    }

    private fun rate(req: Req): Row {
        val r = reply(req.arg("reply_id"))
        val me = req.arg("user_id")
        needUser(me)
        if (r["consultant_id"] == me) throw Fail("You cannot rate your own reply")
        val v = req.arg("rating").toDoubleOrNull()?.takeIf { it in 0.5..5.0 } ?: throw Fail("Rating must be between 0.5 and 5")
        t("ratings").removeIf { it["reply_id"] == r["reply_id"] && it["user_id"] == me }
        t("ratings") += mutableMapOf("reply_id" to r["reply_id"], "user_id" to me, "rating" to v.toString())
        return StubServer.ok("Rating submitted successfully")
    }

    private fun averageRating(req: Req): Row {
        val me = req.arg("user_id")
        needUser(me)
        val rs = t("replies").filter { it["consultant_id"] == me }.flatMap { ratingsOf(it["reply_id"]) }
        return StubServer.ok("Average rating", linkedMapOf("average_rating" to fmt(rs.average().takeIf { rs.isNotEmpty() } ?: 0.0)))
    }

    // A query is answered at once when it names a topic of the seeded answers ("query_answers"); otherwise it stays pending.
    private fun addQuery(req: Req): Row {
        val me = req.arg("user_id")
        needUser(me)
        val msg = req.arg("message")
        val answer = StubServer.seedList("query_answers").map { it.asJsonObject }
            .find { msg.contains(it["keyword"].asString, ignoreCase = true) }?.get("answer")?.asString
        t("queries") += mutableMapOf("query_id" to StubServer.newId(), "user_id" to me, "query_message" to msg,
            "answer" to (answer ?: ""), "status" to if (answer != null) "Answered" else "Pending")
        return StubServer.ok("Query submitted successfully")
    }

    private fun queryListing(req: Req): Row {
        val me = req.arg("user_id")
        val list = t("queries").filter { it["user_id"] == me }.sortedByDescending { num(it, "query_id") }
            .map { q -> linkedMapOf("query_id" to q["query_id"], "query_message" to q["query_message"], "answer" to q["answer"], "status" to q["status"]) }
        return StubServer.ok(if (list.isEmpty()) "No queries found" else "Query list", list)
    }

    private fun articles(req: Req): Row {
        val rows = when (req.arg("list_type")) {
            "1" -> t("articles").toList()
            "2" -> req.arg("user_id").let { me -> t("articles").filter { it["user_id"] == me } }
            else -> throw Fail("Invalid list type")
        }
        val list = rows.sortedByDescending { num(it, "id") }.map { a -> linkedMapOf("id" to a["id"], "title" to a["title"],
            "posted_date" to a["posted_date"], "category_name" to catName(a["category"]), "user_id" to a["user_id"],
            "article_image" to a["article_image"], "article_author_name" to userName(a["user_id"]), "description" to a["description"]) }
        return StubServer.ok(if (list.isEmpty()) "No articles found" else "Article list", list)
    }

    private fun addArticle(req: Req): Row {
        val me = req.arg("user_id")
        needUser(me)
        val image = req.files["image_url"]?.firstOrNull() ?: throw Fail("Please select an image")
        t("articles") += mutableMapOf("id" to StubServer.newId(), "user_id" to me, "category" to req.arg("article_category"),
            "title" to req.arg("title"), "description" to req.arg("description"), "article_image" to image, "posted_date" to today())
        return StubServer.ok("Article added successfully")
    }

    private fun editArticle(req: Req): Row {
        val a = t("articles").find { it["id"] == req.arg("article_id") } ?: throw Fail("Article not found")
        a["category"] = req.arg("article_category")
        a["title"] = req.arg("title")
        a["description"] = req.arg("description")
        req.files["image_url"]?.firstOrNull()?.let { a["article_image"] = it }
        return StubServer.ok("Article updated successfully")
    }

    @Suppress("UNCHECKED_CAST")
    private fun albums(req: Req): Row {
        val rows = when (req.opt("list_type")) {
            "1" -> t("albums").toList()
            "2" -> req.arg("user_id").let { me -> t("albums").filter { it["user_id"] == me } }
            else -> throw Fail("Invalid list type")
        }
        val list = rows.sortedByDescending { num(it, "id") }.map { a ->
            val images = a["image_list"] as List<String>
            linkedMapOf("id" to a["id"], "album_name" to a["album_name"], "image" to images.firstOrNull().orEmpty(),
                "category_name" to catName(a["category"]), "posted_on" to a["posted_on"], "author_name" to userName(a["user_id"]), "image_list" to images)
        }
        return StubServer.ok(if (list.isEmpty()) "No albums found" else "Album list", list)
    }

    private fun addAlbum(req: Req): Row {
        val me = req.arg("user_id")
        needUser(me)
        val images = req.files["image_url[]"] ?: throw Fail("Please add photos to your album")
        t("albums") += mutableMapOf("id" to StubServer.newId(), "user_id" to me, "category" to req.arg("album_category"),
            "album_name" to req.arg("album_name"), "description" to req.arg("description"), "image_list" to images.toMutableList(), "posted_on" to today())
        return StubServer.ok("Album added successfully")
    }

    @Suppress("UNCHECKED_CAST")
    private fun editAlbum(req: Req): Row {
        val a = t("albums").find { it["id"] == req.arg("id") } ?: throw Fail("Album not found")
        val images = req.files["image_url[]"] ?: throw Fail("Please select the images to be added")
        (a["image_list"] as MutableList<String>) += images
        return StubServer.ok("Photos added to the album")
    }

    /** DELETE delete, types 1 (article) and 2 (album); called by Shop's handler of that path. */
    fun delete(req: Req): Any? {
        val (name, what) = when (req.arg("type")) { "1" -> "articles" to "Article"; "2" -> "albums" to "Album"; else -> throw Fail("Invalid type") }
        if (!t(name).removeIf { it["id"] == req.arg("id") }) throw Fail("$what not found")
        return StubServer.ok("$what deleted successfully")
    }
}
