/*
 * Stand-in for the app's PHP server, for runs and tests here: a small in-memory server that answers
 * only the calls the app makes (apis/user_api.php, event_api.php, summary_api.php,
 * collection_api.php and the uploaded files under uploads/img/), computing every answer from what it
 * stores. Seeded with two users, the item categories and a few events in different months.
 * Standalone: mvn test-compile exec:java -Dexec.mainClass=stubs.StubServerKt -Dexec.classpathScope=test -Dport=8080
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import okhttp3.MultipartReader
import okio.buffer
import okio.source
import org.json.JSONArray
import org.json.JSONObject

class StubServer private constructor(private val http: HttpServer) {
    val url: String get() = "http://127.0.0.1:${http.address.port}"

    private class User(val id: Int, val name: String, val email: String, val password: String, val phone: String)
    private val users = listOf(
        User(1, "Asha Mussa", "asha@example.com", "asha123", "0712000001"),
        User(2, "Baraka Juma", "baraka@example.com", "baraka123", "0712000002")
    )
    private val categories = mutableMapOf(1 to "Plastic", 2 to "Clothes", 3 to "Electronics", 4 to "Others")

    /** Stored events and items, each a JSONObject in the shape the app reads. */
    val events = mutableListOf<JSONObject>()
    val items = mutableListOf<JSONObject>()
    private val files = mutableMapOf<String, ByteArray>()
    private var nextId = 1

    init {
        val today = LocalDate.now()
        for ((months, title) in listOf(0L to "Beach clean-up", 1L to "Market clean-up", 2L to "School grounds clean-up")) {
            val day = today.withDayOfMonth(1).minusMonths(months)
            events += event(mapOf("title" to title, "description" to "$title with volunteers",
                "details" to "<b>Bring gloves</b>", "location" to "Dar es Salaam", "event_date" to day.toString(),
                "event_type" to "Community", "user_id" to "${1 + months.toInt() % 2}"), "", "${10 * (months + 1)}")
        }
        http.createContext("/") { ex -> synchronized(this) { handle(ex) } }
    }

    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val q = params(ex.requestURI.rawQuery ?: "")
        val form = body(ex)
        val answer: Any? = when {
            path.startsWith("/uploads/img/") -> files[path.removePrefix("/uploads/img/")]
            path == "/apis/user_api.php" && "login" in form -> login(form)
            path == "/apis/event_api.php" -> eventApi(q, form)
            path == "/apis/summary_api.php" -> summary(q)
            path == "/apis/collection_api.php" -> collectionApi(q, form)
            else -> null
        }
        val bytes = when (answer) {
            null -> "Not found".toByteArray()
            is ByteArray -> answer
            else -> answer.toString().toByteArray()
        }
        ex.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun params(query: String) = query.split("&").filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split("=", limit = 2) + "").take(2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    /** The POST form, url-encoded or multipart; uploaded files are stored and named in the form. */
    private fun body(ex: HttpExchange): Map<String, String> {
        if (ex.requestMethod != "POST") return emptyMap()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        if (!type.startsWith("multipart/")) return params(ex.requestBody.readBytes().toString(Charsets.UTF_8))
        val form = mutableMapOf("multipart" to "")
        val folder = if (ex.requestURI.path.contains("event")) "event_imgs" else "item_imgs"
        MultipartReader(ex.requestBody.source().buffer(), type.substringAfter("boundary=")).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val name = disposition.substringAfter("name=\"").substringBefore("\"")
                val data = part.body.readByteArray()
                if ("filename=" in disposition && data.isNotEmpty()) {
                    val file = "${nextId++}_" + disposition.substringAfter("filename=\"").substringBefore("\"")
                    files["$folder/$file"] = data
                    form[name] = listOfNotNull(form[name], file).joinToString(",")
                } else {
                    form[name] = String(data)
                }
            }
        }
        return form
    }

    private fun login(form: Map<String, String>): JSONObject {
        val user = users.find { it.email == form["email"] && it.password == form["password"] }
            ?: return JSONObject().put("error", "true").put("message", "Wrong email or password")
        return JSONObject().put("error", "false").put("user_id", user.id.toString()).put("name", user.name)
            .put("email", user.email).put("phone", user.phone).put("img_url", "")
    }

    private fun success() = JSONObject().put("status", "success")
    private fun failure(message: String) = JSONObject().put("status", "error").put("message", message)
    private fun name(userId: Any?) = users.find { it.id.toString() == userId.toString() }?.name ?: ""

    private fun event(form: Map<String, String>, image: String, weight: String) = JSONObject().apply {
        put("id", nextId++)
        for (key in listOf("title", "description", "details", "location", "event_date", "event_type", "user_id")) {
            put(key, form.getValue(key))
        }
        put("img_url", image).put("name", name(form["user_id"])).put("weight_collected", weight)
    }

    private fun eventApi(q: Map<String, String>, form: Map<String, String>): Any = when {
        "get_events" in q -> JSONArray(events)
        "get_events_by_date_range" in q -> JSONArray(events.filter { inRange(it.getString("event_date"), q) })
        "get_events_by_id" in q -> JSONArray(events.filter { it.getString("user_id") == q["get_events_by_id"] })
        "update_weight" in q -> {
            val event = events.find { it.getInt("id").toString() == q["event_id"] }
            val weight = q["update_weight"]?.toDoubleOrNull()
            if (event == null || weight == null) failure("Unknown event or weight")
            else { event.put("weight_collected", number(weight)); success() }
        }
        "multipart" in form -> {
            val missing = listOf("title", "description", "details", "location", "event_date", "event_type", "user_id")
                .filter { form[it].isNullOrBlank() }
            if (missing.isNotEmpty()) failure("Missing $missing")
            else { events += event(form, form["image"] ?: "", "0"); success() }
        }
        else -> failure("Unknown call")
    }

    private fun inRange(date: String, q: Map<String, String>) =
        date.take(10) >= (q["date1"] ?: "") && date.take(10) <= (q["date2"] ?: "")

    private fun number(value: Double) = if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
    private fun weight(list: List<JSONObject>) = number(list.sumOf { it.getString("weight_collected").toDouble() })
    private fun countBy(list: List<JSONObject>, category: String) = list.count { it.getString("user_category") == category }

    private fun summary(q: Map<String, String>): JSONObject {
        val today = LocalDate.now()
        val month = mapOf("date1" to today.withDayOfMonth(1).toString(), "date2" to today.toString())
        val range = if ("summary_by_date_range" in q) q else month
        val rangeEvents = events.filter { inRange(it.getString("event_date"), range) }
        val rangeItems = items.filter { inRange(it.getString("date_posted"), range) }
        val json = JSONObject().put("error", "false")
            .put("total_event_monthly", rangeEvents.size.toString())
            .put("total_waste_in_date_range", weight(rangeEvents))
        return if ("summary_by_date_range" in q) {
            val people = (rangeEvents + rangeItems).map { it.getString("user_id") }.toSet()
            json.put("attendance_range", people.size.toString())
                .put("collection_hotel", countBy(rangeItems, "Hotel").toString())
                .put("collection_school", countBy(rangeItems, "School").toString())
                .put("individual_collection", countBy(rangeItems, "Individual").toString())
        } else {
            json.put("total_events", events.size.toString()).put("total_weight", weight(events))
                .put("school_collection", countBy(items, "School").toString())
                .put("hotel_collection", countBy(items, "Hotel").toString())
                .put("individual_collection", countBy(items, "Individual").toString())
        }
    }

    private fun itemList(filter: (JSONObject) -> Boolean) = JSONObject().put("items", JSONArray(items.filter(filter)))

    private fun collectionApi(q: Map<String, String>, form: Map<String, String>): Any = when {
        "fetch_categories" in q -> JSONArray(categories.map { (id, name) -> JSONObject().put("id", id).put("name", name) })
        "get_collection_item" in q -> itemList { true }
        "my_request_item" in q -> itemList { it.getString("requested_by") == q["user_id"] }
        "my_posted_item" in q -> itemList { it.getString("user_id") == q["user_id"] }
        "received_request_item" in q -> itemList { it.getString("user_id") == q["user_id"] && it.getString("status") == "requested" }
        "request_item" in form || "accept_item_request" in form -> {
            val item = items.find { it.getInt("id").toString() == form["item_id"] }
            val owner = item?.getString("user_id") == form["user_id"]
            when {
                item == null -> failure("Unknown item")
                "accept_item_request" in form && owner && item.getString("status") == "requested" -> {
                    item.put("status", "accepted"); success()
                }
                "request_item" in form && !owner && item.getString("status") == "available" -> {
                    item.put("status", "requested").put("requested_by", form["user_id"]); success()
                }
                else -> failure("Item is ${item.getString("status")}")
            }
        }
        "SendCollection" in form -> postItem(form)
        else -> failure("Unknown call")
    }

    /** A new item; its answer holds no "error" on success, as the app checks. */
    private fun postItem(form: Map<String, String>): JSONObject {
        val required = listOf("title", "description", "category_id", "item_condition", "location", "user_id",
            "my_phone_number", "user_category", "date_collected")
        val categoryId = form["category_id"]?.toIntOrNull()
        val category = categories[categoryId]
        val customCategory = form["custom_category"] ?: ""
        if (required.any { form[it].isNullOrBlank() } || category == null || (category == "Others" && customCategory.isBlank())) {
            return JSONObject().put("error", "true").put("message", "All fields are required")
        }
        items += JSONObject().put("id", nextId++).put("sender", name(form["user_id"])).put("user_id", form["user_id"]!!.toInt())
            .put("title", form["title"]).put("description", form["description"]).put("item_condition", form["item_condition"])
            .put("category_id", categoryId).put("category_name", if (category == "Others") customCategory else category)
            .put("location", form["location"]).put("date_posted", form["date_collected"]).put("status", "available")
            .put("requested_by", "").put("phone", form["my_phone_number"]).put("user_category", form["user_category"])
            .put("total_collected_item", form["total_collected_item"] ?: "")
            .put("images", JSONArray(form["images[]"]?.split(",") ?: emptyList<String>()))
        return JSONObject().put("status", "success").put("message", "Item posted")
    }

    companion object {
        fun start(port: Int = 0): StubServer {
            val server = StubServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0))
            server.http.start()
            return server
        }
    }
}

fun main(args: Array<String>) {
    val server = StubServer.start((args.firstOrNull() ?: System.getProperty("port", "8080")).toInt())
    println("Stand-in server at ${server.url}")
}
