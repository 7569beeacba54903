// Stand-in server part: products, cart and product orders, the produce market place and its orders, search,
// and the shared delete endpoint. A cart line becomes an order line at checkout.
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object Shop {
    private fun t(name: String) = StubServer.table(name)
    private fun today() = LocalDate.now().toString()
    private fun user(id: Any?) = t("users").find { it["user_id"] == id }
    private fun needUser(id: String) = user(id) ?: throw Fail("User not found")
    private fun fullName(u: Row?) = u?.let { "${it["first_name"]} ${it["last_name"]}".trim() } ?: ""
    private fun sellerName(u: Row?) = (u?.get("comp_name") as String?)?.takeIf { u?.get("provider_type") == "5" && it.isNotBlank() } ?: fullName(u)
    private fun seedRows(kind: String) = StubServer.seed.getAsJsonArray(kind)?.map { it.asJsonObject } ?: emptyList()
    private fun seedName(kind: String, key: String, id: Any?) = seedRows(kind)
        .find { (it["id"] ?: it["${key}_id"])?.asString == id }?.let { (it["name"] ?: it["${key}_name"])?.asString } ?: ""
    private fun category(id: Any?) = seedName("categories", "category", id)
    private fun country(id: Any?) = seedName("countries", "country", id)
    private fun state(id: Any?) = seedName("states", "state", id)
    private fun city(id: Any?) = seedName("cities", "city", id)
    private fun whole(req: Req, name: String, label: String) =
        req.arg(name).trim().toIntOrNull()?.takeIf { it > 0 }?.toString() ?: throw Fail("$label must be a whole number")
    private fun chosen(req: Req, name: String, label: String) = req.arg(name).takeIf { it != "0" } ?: throw Fail("Please select the $label")
    private fun num(r: Row, key: String) = (r[key] as String).toInt()
    private fun product(id: String) = t("products").find { it["product_id"] == id } ?: throw Fail("Product not found")
    private fun ref(r: Row, key: String) = r[key] as Row
    private fun owner(line: Row) = ref(line, "product")["user_id"]

    fun register() {
        StubServer.route("GET", "productlist") { productList(it) }
        StubServer.route("POST", "add_product") { saveProduct(it, null) }
        StubServer.route("POST", "edit_product") { saveProduct(it, product(it.arg("product_id"))) }
        StubServer.route("POST", "add_to_cart") { addToCart(it) }
        StubServer.route("GET", "cart_listing") { cartList(it) }
        StubServer.route("POST", "checkout") { checkout(it) }
        StubServer.route("GET", "product_order_listing") { orderList(it) }
        StubServer.route("POST", "product_order_details") { orderDetails(it) }
        StubServer.route("POST", "add_produce") { addProduce(it) }
        StubServer.route("POST", "market_produce_listing") { produceList(it) }
        StubServer.route("POST", "add_market_order") { addMarketOrder(it) }
        StubServer.route("POST", "market_produce_order_listing") { marketOrders(it) }
        StubServer.route("GET", "search") { search(it) }
        StubServer.route("DELETE", "delete") { delete(it) }
    }

    private fun productRow(p: Row) = linkedMapOf(
        "product_id" to p["product_id"], "image_url" to p["image_url"], "product_name" to p["product_name"],
        "available_quantity" to p["quantity"], "unit" to p["unit"], "provider_name" to sellerName(user(p["user_id"])),
        "description" to p["description"], "category_name" to category(p["category_id"]), "price" to p["price"],
        "delivered" to "5 days", "availability" to if (num(p, "quantity") > 0) "In stock" else "Out of stock", "COD" to "Cash on delivery")

    private fun productList(req: Req): Row {
        val (me, provider, cat) = listOf("user_id", "provider_id", "category_id").map { req.opt(it).orEmpty() }
        return StubServer.ok("Product list", t("products").filter {
            (me == "" || it["user_id"] == me) && (provider == "" || it["user_id"] == provider) && (cat == "" || it["category_id"] == cat)
        }.map(::productRow))
    }

    /** add_product (old == null) and edit_product share the parts; edit keeps the image when none is sent. */
    private fun saveProduct(req: Req, old: Row?): Row {
        if (old == null && needUser(req.arg("user_id"))["user_type"] != "2") throw Fail("Only providers can add products")
        val v = mapOf("product_name" to req.arg("product_name").trim(), "category_id" to chosen(req, "product_category", "product category"),
            "price" to whole(req, "price", "Price"), "unit" to req.arg("unit"), "description" to req.arg("description"),
            "quantity" to (req.arg("quantity").trim().toIntOrNull()?.takeIf { it >= 0 }?.toString() ?: throw Fail("Quantity must be a whole number")),
            "image_url" to (req.files["image_url"]?.firstOrNull() ?: old?.get("image_url") ?: throw Fail("Please add a photo for your product")))
        if (old != null) old += v else t("products") += mutableMapOf<String, Any?>("product_id" to StubServer.newId(), "user_id" to req.arg("user_id")).apply { putAll(v) }
        return StubServer.ok(if (old == null) "Product added successfully" else "Product updated successfully")
    }

    private fun addToCart(req: Req): Row {
        val me = req.arg("user_id")
        if (needUser(me)["user_type"] != "1") throw Fail("Please login as user to add product to cart")
        val p = product(req.arg("product_id"))
        val line = t("orders").find { it["user_id"] == me && it["product"] === p && it["status"] == "0" }
        val qty = (line?.let { num(it, "quantity") } ?: 0) + whole(req, "quantity", "Quantity").toInt()
        if (qty > num(p, "quantity")) throw Fail("Only ${p["quantity"]} ${p["unit"]} available")
        (line ?: mutableMapOf<String, Any?>("order_id" to StubServer.newId(), "user_id" to me, "product" to p, "status" to "0").also { t("orders") += it }) +=
            mapOf("quantity" to qty.toString(), "price" to p["price"], "net_price" to (qty * num(p, "price")).toString(), "created_date" to today())
        return StubServer.ok("Product added to cart")
    }

    private fun cartLine(l: Row) = linkedMapOf(
        "product_name" to ref(l, "product")["product_name"], "price" to l["price"], "productid" to ref(l, "product")["product_id"],
        "quantity" to l["quantity"], "order_id" to l["order_id"], "net_price" to l["net_price"], "created_date" to l["created_date"], "status" to l["status"])

    private fun cartList(req: Req): Row {
        val lines = t("orders").filter { it["user_id"] == req.arg("user_id") && it["status"] == "0" }
        return StubServer.ok("Cart list", linkedMapOf("product_data" to lines.map(::cartLine), "gtotal" to lines.sumOf { num(it, "net_price") }.toString()))
    }

    private fun checkout(req: Req): Row {
        val ids = runCatching { JsonParser.parseString(req.arg("id")).asJsonArray.map { it.asJsonObject["id"].asString }.distinct() }
            .getOrElse { throw Fail("Invalid order list") }
        val lines = ids.mapNotNull { id -> t("orders").find { it["order_id"] == id && it["status"] == "0" } }
        if (lines.isEmpty()) throw Fail("Cart is empty")
        lines.find { num(it, "quantity") > num(ref(it, "product"), "quantity") }?.let { throw Fail("Not enough stock for ${ref(it, "product")["product_name"]}") }
        for (l in lines) {
            val p = ref(l, "product")
            p["quantity"] = (num(p, "quantity") - num(l, "quantity")).toString()
            l += mapOf("status" to "1", "created_date" to today())
            Accounts.notify(p["user_id"] as String, "New order", "Order no ${l["order_id"]}: ${l["quantity"]} x ${p["product_name"]}")
        }
        return StubServer.ok("Order placed successfully")
    }

    private fun orderList(req: Req): Row {
        val me = req.arg("user_id")
        val seller = needUser(me)["user_type"] == "2"
        return StubServer.ok("Order list", t("orders").filter { it["status"] != "0" && (if (seller) owner(it) == me else it["user_id"] == me) }.reversed()
            .map { linkedMapOf("order_id" to it["order_id"], "created_date" to it["created_date"], "totalprice" to it["net_price"], "status" to it["status"]) })
    }

    private fun orderDetails(req: Req): Row {
        val o = t("orders").find { it["order_id"] == req.arg("order_no") && it["status"] != "0" } ?: throw Fail("Order not found")
        val p = ref(o, "product")
        val u = user(o["user_id"])
        return StubServer.ok("Order details", linkedMapOf(
            "customer_id" to o["user_id"], "customer_name" to fullName(u), "customer_address" to (u?.get("user_address") ?: ""),
            "customer_email" to (u?.get("email_id") ?: ""), "customer_phone" to (u?.get("user_phone1") ?: ""), "productid" to p["product_id"],
            "product_name" to p["product_name"], "category_name" to category(p["category_id"]), "quantity" to o["quantity"],
            "unit_price" to o["price"], "net_price" to o["net_price"]))
    }

    private fun addProduce(req: Req): Row {
        needUser(req.arg("user_id"))
        val expiry = req.arg("expiry_date")
        if (runCatching { LocalDate.parse(expiry.replace('/', '-')) < LocalDate.now() }.getOrDefault(true)) throw Fail("Please add a valid expiry date")
        t("produce") += mutableMapOf<String, Any?>(
            "produce_id" to StubServer.newId(), "user_id" to req.arg("user_id"), "produce_name" to req.arg("produce_name").trim(),
            "price" to whole(req, "price", "Price"), "quantity" to whole(req, "produce_quantity", "Quantity"), "unit" to req.arg("unit"),
            "location" to req.arg("location").trim(), "country" to chosen(req, "country_id", "country"), "state" to chosen(req, "state_id", "state"),
            "city" to chosen(req, "city_id", "city"), "expiry_date" to expiry, "description" to req.arg("description"), "posted_date" to today(),
            "produce_image" to (req.files["image_url"]?.firstOrNull() ?: throw Fail("Please add a produce image")))
        return StubServer.ok("Produce added successfully")
    }

    private fun expired(p: Row) = LocalDate.parse((p["expiry_date"] as String).replace('/', '-')) < LocalDate.now()

    private fun produceRow(p: Row) = linkedMapOf(
        "produce_id" to p["produce_id"], "user_id" to p["user_id"], "produce_name" to p["produce_name"], "produce_image" to p["produce_image"],
        "status" to if (expired(p)) "Expired" else "Active", "available_qty" to "${p["quantity"]} ${p["unit"]}", "description" to p["description"],
        "price" to p["price"], "location" to p["location"], "city" to city(p["city"]), "state" to state(p["state"]), "country" to country(p["country"]),
        "posted_date" to p["posted_date"], "expiry_date" to p["expiry_date"])

    private fun produceList(req: Req): Row {
        val me = req.opt("user_id").orEmpty()
        return StubServer.ok("Produce list", t("produce").filter { me == "" || it["user_id"] == me }.map(::produceRow))
    }

    /** Buy Now orders one unit of the produce; the buyer is known only by the contact details sent. */
    private fun addMarketOrder(req: Req): Row {
        val p = t("produce").find { it["produce_id"] == req.arg("product_id") } ?: throw Fail("Produce not found")
        if (expired(p)) throw Fail("This produce has expired")
        val o = mutableMapOf<String, Any?>("produce_order_no" to StubServer.newId(), "produce" to p, "order_date" to today())
        for (k in listOf("customer_name", "email", "phone", "address", "country", "state", "city", "location")) o[k] = req.arg(k).trim()
        t("market_orders") += o
        Accounts.notify(p["user_id"] as String, "New market order", "${o["customer_name"]} ordered ${p["produce_name"]}")
        return StubServer.ok("Order placed successfully")
    }

    private fun marketOrders(req: Req): Row {
        val me = req.arg("user_id")
        return StubServer.ok("Market orders", t("market_orders").filter { ref(it, "produce")["user_id"] == me }.reversed().map {
            val p = ref(it, "produce")
            linkedMapOf("produce_order_no" to it["produce_order_no"], "produce_name" to p["produce_name"], "customer_name" to it["customer_name"],
                "customer_email" to it["email"], "customer_address" to it["address"], "customer_phone" to it["phone"], "location" to it["location"],
                "order_price" to p["price"], "order_quantity" to "1 ${p["unit"]}", "state" to state(it["state"]), "country" to country(it["country"]),
                "order_date" to it["order_date"], "customer_message" to "")
        })
    }

    private val searchKeys = listOf("id", "image", "name", "provider_name", "description", "category", "price", "Availability", "expected_delivery",
        "mode_of_payment", "market_user_id", "available_quantity", "posted_date", "expiry_date", "email", "country", "state", "city", "categ_type")

    private fun searchRow(vararg kv: Pair<String, Any?>) = LinkedHashMap<String, Any?>().apply { searchKeys.forEach { put(it, "") }; kv.forEach { put(it.first, it.second ?: "") } }

    private fun place(name: Any?) = seedRows("places").find { it["name"].asString.equals((name as String?)?.trim(), true) }

    private fun distance(a: JsonObject, b: JsonObject): Double {
        val (la1, lo1, la2, lo2) = listOf(a["lat"], a["lng"], b["lat"], b["lng"]).map { Math.toRadians(it.asDouble) }
        return 12742 * asin(sqrt(sin((la2 - la1) / 2).pow(2) + cos(la1) * cos(la2) * sin((lo2 - lo1) / 2).pow(2)))
    }

    private fun search(req: Req): Row {
        val key = req.opt("keyword").orEmpty().trim()
        fun has(vararg s: Any?) = s.any { (it as String?)?.contains(key, true) == true }
        val rows = when (req.arg("categ_type")) {
            "1" -> t("products").filter { has(it["product_name"]) }.map {
                val r = productRow(it)
                val u = user(it["user_id"])
                searchRow("id" to r["product_id"], "image" to r["image_url"], "name" to r["product_name"], "provider_name" to r["provider_name"],
                    "description" to r["description"], "category" to r["category_name"], "price" to r["price"], "Availability" to r["availability"],
                    "expected_delivery" to r["delivered"], "mode_of_payment" to r["COD"], "market_user_id" to it["user_id"],
                    "available_quantity" to "${it["quantity"]} ${it["unit"]}", "email" to u?.get("email_id"), "country" to country(u?.get("country")),
                    "state" to state(u?.get("state")), "city" to city(u?.get("city")), "categ_type" to "Product")
            }
            "2" -> t("users").filter { it["user_type"] == "3" }.map { it to expertise(it) }.filter { (u, ex) -> has(fullName(u), ex) }.map { (u, ex) ->
                searchRow("id" to u["user_id"], "name" to fullName(u), "description" to u["user_address"], "category" to ex, "price" to u["user_phone1"],
                    "email" to u["email_id"], "country" to country(u["country"]), "state" to state(u["state"]), "city" to city(u["city"]), "categ_type" to "Consultant")
            }
            "3" -> {
                val km = req.opt("km")?.trim()?.takeIf { it.isNotEmpty() }?.let { it.toDoubleOrNull() ?: throw Fail("Please enter a valid distance in km") }
                val centre = place(key)
                t("produce").filter { !expired(it) }.map(::produceRow).filter { r ->
                    val at = place(r["location"]) ?: place(r["city"])
                    has(r["location"], r["city"], r["state"], r["country"]) || (km != null && centre != null && at != null && distance(centre, at) <= km)
                }.map { r ->
                    searchRow("id" to r["produce_id"], "image" to r["produce_image"], "name" to r["produce_name"], "provider_name" to fullName(user(r["user_id"])),
                        "description" to r["description"], "price" to r["price"], "market_user_id" to r["user_id"], "available_quantity" to r["available_qty"],
                        "posted_date" to r["posted_date"], "expiry_date" to r["expiry_date"], "country" to r["country"], "state" to r["state"],
                        "city" to r["city"], "categ_type" to "MarketPlace")
                }
            }
            else -> throw Fail("Invalid search type")
        }
        return StubServer.ok("Search results", rows)
    }

    private fun expertise(u: Row) = runCatching {
        JsonParser.parseString(u["expertised_field"] as String).asJsonArray.joinToString(", ") { category(it.asJsonObject["id"].asString) }
    }.getOrDefault("")

    private fun delete(req: Req): Any? {
        val id = req.arg("id")
        return when (req.arg("type")) {
            "1", "2" -> Problems.delete(req)
            "3" -> if (t("orders").removeIf { it["order_id"] == id && it["status"] == "0" }) StubServer.ok("Item removed from cart") else throw Fail("Cart item not found")
            "4" -> if (t("produce").removeIf { it["produce_id"] == id }) StubServer.ok("Produce deleted successfully") else throw Fail("Produce not found")
            "5" -> product(id).let { p ->
                t("products").remove(p)
                t("orders").removeIf { it["product"] === p && it["status"] == "0" }
                StubServer.ok("Product deleted successfully")
            }
            else -> throw Fail("Invalid type")
        }
    }
}
