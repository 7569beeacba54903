// Stand-in for the server's farm, crop, quiz and plant-identification endpoints: farms and their crops
// in memory, bag counts and crop economics computed from the seeded crops ("crops"), the plant quiz
// from "plant_categories" and "plants", plant photos identified by the SHA-256 of their bytes.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.util.Locale

object Farms {
    private fun JsonObject.s(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
    private fun list(name: String) = StubServer.seedList(name).map { it.asJsonObject }
    private fun crop(id: Any?) = list("crops").find { it.s("crop_id") == id } ?: throw Fail("Crop not found")
    private fun plant(id: String?) = list("plants").find { it.s("plant_id") == id }
    private fun num(v: String?, what: String) = v?.toDoubleOrNull()?.takeIf { it > 0 } ?: throw Fail("Please enter a valid $what")
    private fun money(d: Double) = if (d == Math.rint(d)) d.toLong().toString() else String.format(Locale.US, "%.2f", d)
    private fun array(text: String) = try { JsonParser.parseString(text).asJsonArray.map { it.asJsonObject } } catch (e: Exception) { throw Fail("farmarray is not valid") }
    private fun farm(req: Req) = StubServer.table("farms").find { it["id"] == req.arg("farm_id") } ?: throw Fail("Farm not found")
    private fun cropsOf(farm: Row) = StubServer.table("farm_crops").filter { it["farm_id"] == farm["id"] }
    private fun error(message: String, data: Any? = null): Row = linkedMapOf("status" to "error", "message" to message, "data" to data)
    private fun esc(s: Any?) = s.toString().replace("&", "&amp;").replace("<", "&lt;")

    fun register() {
        StubServer.route("POST", "get_bag_count") { bagCount(it) }
        StubServer.route("POST", "add_farm") { addFarm(it) }
        StubServer.route("GET", "farm_listing") { req ->
            StubServer.ok("Farm list", StubServer.table("farms").filter { it["user_id"] == req.arg("userid") }.map { mapOf("id" to it["id"], "farm_name" to it["farm_name"]) })
        }
        StubServer.route("POST", "farm_details") { farmDetails(it) }
        StubServer.route("POST", "farm_crop_details") { req -> StubServer.ok("Crop economics", economics(farmCrop(req)).let { (rows, cost, kg) ->
            mapOf("farm_crop_data" to rows, "total_price" to money(cost), "expected_production_perbag" to crop(req.arg("crop_id")).s("yield_per_bag"), "total_production" to money(kg))
        }) }
        StubServer.route("POST", "selling_price") { sellingPrice(it) }
        StubServer.route("POST", "farm_expenditure") { expenditure(it) }
        StubServer.route("POST", "product_datasheet") { StubServer.ok("Product datasheet", StubServer.baseUrl + "datasheet?farm_id=" + farm(it)["id"]) }
        StubServer.route("GET", "datasheet", keyless = true) { datasheet(it) }
        StubServer.route("GET", "crop_listing") { StubServer.ok("Crop list", list("crops").map { c ->
            linkedMapOf<String, Any?>("is_selected" to false).apply { listOf("crop_id", "crop_name", "botanical_name", "crop_image", "crop_desc", "favourable_months", "crop_details").forEach { put(it, c.get(it)) } }
        }) }
        StubServer.route("POST", "crop_details") { StubServer.ok("Crop stages", crop(it.arg("crop_id")).getAsJsonArray("stages")) }
        StubServer.route("GET", "get_plant_category", keyless = true) { StubServer.ok("Plant categories", StubServer.seedList("plant_categories")) }
        StubServer.route("GET", "get_plant_images", keyless = true) { req ->
            val rows = list("plants").filter { it.s("category_id") == req.opt("plant_category_id") }.map { mapOf("plant_id" to it.s("plant_id"), "plant_title_image" to it.s("plant_title_image")) }
            if (rows.isEmpty()) error("No plants in this category yet", rows) else StubServer.ok("Plants", rows)
        }
        StubServer.route("GET", "get_mcp_answers", keyless = true) { mcq(it) }
        StubServer.route("GET", "quiz_complete", keyless = true) { quizComplete(it) }
        StubServer.route("POST", "image_recognition", keyless = true) { recognise(it) }
        StubServer.route("GET", "plant_details", keyless = true) { plantPage(it) }
    }

    // bags = area (length x width, in m²) x the crop's share / the area one bag of the crop covers, rounded up
    private fun bagCount(req: Req): Row {
        val area = num(req.opt("length"), "farm length") * num(req.opt("width"), "farm width")
        val shares = array(req.arg("farmarray")).map { crop(it.s("crop_id")) to num(it.s("percentage"), "percentage") }
        if (shares.isEmpty()) throw Fail("Please select crops and percentages")
        if (shares.sumOf { it.second } > 100) throw Fail("The crop percentages add up to more than 100%")
        return StubServer.ok("Bag count", shares.map { (c, pct) ->
            mapOf("crop_id" to c.s("crop_id").toInt(), "bagcount" to Math.ceil(area * pct / 100 / c.s("bag_area").toDouble()).toInt())
        })
    }

    private fun addFarm(req: Req): Row {
        val user = req.arg("user_id")
        if (StubServer.table("users").none { it["user_id"] == user }) throw Fail("User not found")
        val name = req.arg("farm_name")
        val type = req.arg("farm_type")
        if (StubServer.seed.getAsJsonArray("categories")?.any { it.asJsonObject.s("id") == type && it.asJsonObject.s("type") == "4" } != true) throw Fail("Please select a farm type")
        num(req.opt("length"), "farm length"); num(req.opt("width"), "farm width")
        val bags = array(req.arg("farmarray")).map { crop(it.s("crop_id")).s("crop_id") to num(it.s("bagcount"), "bag count") }
        if (bags.isEmpty()) throw Fail("Please select crops and percentages")
        val id = StubServer.newId()
        StubServer.table("farms") += mutableMapOf("id" to id, "user_id" to user, "farm_name" to name, "farm_type" to type, "length" to req.arg("length"),
            "width" to req.arg("width"), "expected_start_date" to req.arg("expected_start_date"))
        bags.forEach { (c, n) -> StubServer.table("farm_crops") += mutableMapOf("farm_id" to id, "crop_id" to c, "bags" to n, "selling_price" to null) }
        return StubServer.ok("Farm $name created successfully")
    }

    private fun farmDetails(req: Req): Row {
        val f = farm(req)
        return StubServer.ok("Farm details", cropsOf(f).map { fc ->
            val c = crop(fc["crop_id"])
            val (_, cost, _) = economics(fc)
            mapOf("farmid" to f["id"], "cropid" to fc["crop_id"], "no_of_bags" to money(fc["bags"] as Double), "bag_type_id" to "", "image" to c.s("crop_image"),
                "crop_name" to c.s("crop_name"), "price" to money(cost / (fc["bags"] as Double)), "total_price" to money(cost))
        })
    }

    private fun farmCrop(req: Req) = cropsOf(farm(req)).find { it["crop_id"] == req.arg("crop_id") } ?: throw Fail("This crop is not on the farm")

    // Cost rows: each of the crop's inputs (seed, fertiliser, labour) per bag x the farm's bags; production in kg
    private fun economics(fc: Row): Triple<List<Map<String, String>>, Double, Double> {
        val c = crop(fc["crop_id"])
        val bags = fc["bags"] as Double
        val rows = c.getAsJsonArray("inputs").mapIndexed { i, e ->
            val it = e.asJsonObject
            val qty = bags * it.s("per_bag").toDouble()
            mapOf("id" to "${i + 1}", "name" to it.s("name"), "unitprice" to it.s("unitprice"), "qty" to money(qty), "total" to money(qty * it.s("unitprice").toDouble()))
        }
        return Triple(rows, rows.sumOf { it.getValue("total").toDouble() }, bags * c.s("yield_per_bag").toDouble())
    }

    // The selling price is per kg; the crop's income is that price x its production, kept for farm_expenditure
    private fun sellingPrice(req: Req): Row {
        val fc = farmCrop(req)
        val price = num(req.opt("selling_price"), "selling price")
        fc["selling_price"] = price
        val (_, cost, kg) = economics(fc)
        val diff = price * kg - cost
        return StubServer.ok("Selling price saved", mapOf("total_selling_price" to money(price * kg), "difference" to money(diff), "result" to if (diff >= 0) "Profit" else "Loss"))
    }

    private fun expenditure(req: Req): Row {
        val rows = cropsOf(farm(req)).map { fc ->
            val (_, cost, kg) = economics(fc)
            val income = ((fc["selling_price"] as Double?) ?: 0.0) * kg
            mapOf("cropid" to fc["crop_id"], "cropname" to crop(fc["crop_id"]).s("crop_name"), "total_price" to money(cost), "expectedincome" to money(income),
                "sellingprice" to money(income), "croptotal" to money(cost), "profit_or_loss" to money(income - cost), "crop_result" to if (income >= cost) "Profit" else "Loss")
        }
        val cost = rows.sumOf { it.getValue("croptotal").toString().toDouble() }
        val income = rows.sumOf { it.getValue("sellingprice").toString().toDouble() }
        return StubServer.ok("Farm expenditure", mapOf("farm_expenditure_data" to rows, "total_value" to money(cost), "total_selling_price" to money(income),
            "total_profit_or_loss" to money(income - cost), "total_result" to if (income >= cost) "Profit" else "Loss"))
    }

    private fun datasheet(req: Req): Page {
        val f = farm(req)
        val rows = cropsOf(f).joinToString("") { fc ->
            val (_, cost, kg) = economics(fc)
            "<tr><td>${esc(crop(fc["crop_id"]).s("crop_name"))}</td><td>${money(fc["bags"] as Double)}</td><td>${money(cost)}</td><td>${money(kg)}</td></tr>"
        }
        return Page("<html><body><h2>${esc(f["farm_name"])}</h2><p>${esc(f["length"])} m x ${esc(f["width"])} m, sowing ${esc(f["expected_start_date"])}</p>" +
            "<table border=\"1\"><tr><th>Crop</th><th>Bags</th><th>Cost (₹)</th><th>Production (kg)</th></tr>$rows</table></body></html>")
    }

    private fun mcq(req: Req): Row {
        val p = plant(req.opt("plant_id")) ?: return error("Plant not found")
        val quiz = p.getAsJsonObject("quiz") ?: return error("No quiz is available for ${p.s("plant_name")} yet")
        return StubServer.ok("Quiz", mapOf("plant_image" to mapOf("plant_id" to p.s("plant_id"), "plant_title_image" to p.s("plant_title_image")),
            "plant_quiz" to listOf("quiz_id", "quiz_question", "option_a", "option_b", "option_c", "option_d").associateWith { quiz.s(it) }))
    }

    private fun quizComplete(req: Req): Row {
        val p = list("plants").find { it.getAsJsonObject("quiz")?.s("quiz_id") == req.opt("quiz_id") } ?: return error("Quiz not found")
        val quiz = p.getAsJsonObject("quiz")
        val chosen = req.opt("option_choosed")
        if (chosen !in listOf("option_a", "option_b", "option_c", "option_d")) return error("Please choose an option")
        val right = chosen == quiz.s("answer")
        val url = StubServer.baseUrl + "plant_details?plant_id=" + p.s("plant_id")
        return StubServer.ok(if (right) "Correct answer!" else "Wrong answer. The right answer is ${quiz.s(quiz.s("answer"))}.",
            mapOf("pdf_url" to url, "plant_details_url" to "$url&quiz_id=${quiz.s("quiz_id")}&option_choosed=$chosen", "result" to if (right) "correct" else "wrong"))
    }

    /**
     * A photo is identified only when its bytes hash exactly to a seeded plant's photo_sha256. A
     * re-saved, resized or cropped photo of the same plant gets the "could not be identified"
     * error.
     */
    private fun recognise(req: Req): Row {
        val bytes = req.files["image"]?.firstOrNull()?.let { StubServer.upload(it) }
            ?: return error("No photo was received", mapOf("pdf_url" to "", "plant_details_url" to ""))
        val hash = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        val p = list("plants").find { it.s("photo_sha256") == hash }
            ?: return error("The plant could not be identified from this photo", mapOf("pdf_url" to "", "plant_details_url" to ""))
        val url = StubServer.baseUrl + "plant_details?plant_id=" + p.s("plant_id")
        return StubServer.ok("This plant is ${p.s("plant_name")}", mapOf("pdf_url" to url, "plant_details_url" to url))
    }

    private fun plantPage(req: Req): Page {
        val p = plant(req.opt("plant_id")) ?: throw Fail("Plant not found")
        val quiz = p.getAsJsonObject("quiz")
        val chosen = req.opt("option_choosed")?.takeIf { quiz != null && quiz.s("quiz_id") == req.opt("quiz_id") && it.startsWith("option_") }
        val answer = if (chosen == null) "" else "<p>Your answer: ${esc(quiz.s(chosen))} (${if (chosen == quiz.s("answer")) "correct" else "wrong; the answer is " + esc(quiz.s(quiz.s("answer")))})</p>"
        return Page("<html><body><h2>${esc(p.s("plant_name"))}</h2><p><i>${esc(p.s("botanical_name"))}</i></p>$answer<p>${esc(p.s("plant_desc"))}</p></body></html>")
    }
}
