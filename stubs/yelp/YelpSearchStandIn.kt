// Stand-in for Yelp's business search (Yelp Fusion API), which can't be had here: an HTTP server on
// 127.0.0.1 answering GET .../businesses/search?term=restaurants&location=... with the restaurants
// of businesses.tsv beside this file whose city is in the location text (any case), in Yelp's JSON
// shape. A missing location answers 400 and any other path 404, each with Yelp's error object.
// The tests and the start (src/test/java/com/dordetor/joint/StartApp.kt) run it in their process.
package yelp

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

object YelpSearchStandIn {
    /** Serves on the port of baseUrl, the app's yelp_api_url; stop it with stop(0). */
    fun start(baseUrl: String, data: File = File("stubs/yelp/businesses.tsv")): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), java.net.URL(baseUrl).port), 0)
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val location = query["location"].orEmpty().trim()
            // Unlike Yelp, this stub ignores the Authorization header and the term parameter, so a
            // request without an API key still gets results.
            val (status, body) = when {
                exchange.requestMethod != "GET" || !exchange.requestURI.path.endsWith("/businesses/search") ->
                    404 to error("NOT_FOUND", "Resource could not be found.")
                location.isEmpty() -> 400 to error("VALIDATION_ERROR", "Please specify a location.")
                else -> 200 to JSONObject().put("businesses", JSONArray(businesses(data, location)))
            }
            val bytes = body.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return server
    }

    private fun businesses(data: File, location: String) = data.readLines().drop(1).map { it.split("\t") }
        .filter { location.contains(it[0], ignoreCase = true) }
        .map { row -> // the columns of the file's first line
            JSONObject().put("name", row[1]).put("categories", JSONArray().put(JSONObject().put("title", row[2])))
                .put("distance", row[3].toDouble()).put("rating", row[4].toDouble()).put("image_url", row[5])
                .put("review_count", row[6].toInt()).put("url", row[7])
        }

    private fun error(code: String, description: String) =
        JSONObject().put("error", JSONObject().put("code", code).put("description", description))
}
