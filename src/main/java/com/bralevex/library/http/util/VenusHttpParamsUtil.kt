/*
 * Flattens an OkHttp Request into a String-to-String map. Headers go in first, then parameters
 * from the body, or from the URL query only when the body text is empty. Text that org.json
 * accepts as an object or array is read with Gson, and its top-level members become entries.
 * Anything else is split as key=value pairs with URL-decoded values. Body or query entries
 * overwrite headers with the same name.
 */
package com.bralevex.library.http.util

import android.text.TextUtils
import android.util.ArrayMap

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.bralevex.library.log.LogUtil

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import okhttp3.HttpUrl
import okhttp3.RequestBody
import okhttp3.Request

import okio.Buffer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VenusHttpParamsUtil {

    companion object{

        @Throws(UnsupportedEncodingException::class)
        fun requestParamsToMap(request: Request): Map<String, String> {
            val params = bodyToString(request.body)
            val query = queryToString(request.url)
            val paramsMap = paramsFromHeaders(request)
            // The result is ignored because the helpers fill paramsMap in place; an
            // UnsupportedEncodingException from URL decoding reaches the caller.
            bodyParamsToMap(paramsMap, query, params)
            return paramsMap
        }

        @Throws(UnsupportedEncodingException::class)
        private fun bodyParamsToMap(paramsMap: MutableMap<String, String>, query: String, params: String): MutableMap<String, String> {
            // The body wins: when it has any text, the query string is never read.
            return if (!TextUtils.isEmpty(params)) {
                if (isJson(params)) {
                    setupJsonParams(paramsMap, params)
                } else {
                    setupStringParams(paramsMap, params)
                }
            } else if (!TextUtils.isEmpty(query)) {
                if (isJson(query)) {
                    setupJsonParams(paramsMap, query)
                } else {
                    setupStringParams(paramsMap, query)
                }
            } else {
                paramsMap
            }
        }

        private fun bodyToString(request: RequestBody?): String {
            return try {
                // Writes the body into an in-memory buffer and reads it back as UTF-8; a null body
                // or an IOException gives an empty string.
                Buffer().use { buffer ->
                    request?.writeTo(buffer)
                    buffer.readUtf8()?: ""
                }
            } catch (e: IOException) {
                ""
            }
        }

        /**
         * 判断是不是合法的json字符串
         */
        private fun isJson(value: String): Boolean {
            // Accepted if it parses as a JSON object, otherwise as a JSON array; rejected only
            // when both attempts throw.
            try {
                JSONObject(value)
            } catch (e: JSONException) {
                try {
                    JSONArray(value)
                } catch (e1: JSONException) {
                    return false
                }
            }
            return true
        }

        private fun paramsFromHeaders(request: Request): MutableMap<String, String> {
            // headers.get returns the last value for a name, so a repeated header becomes one
            // entry.
            val map = ArrayMap<String, String>()
            val headers = request.headers
            if (headers.size > 0) {
                for (name in headers.names()) {
                    headers.get(name)?.let {
                        map.put(name, it)
                    }
                }
            }

            return map
        }


        private fun queryToString(url: HttpUrl): String {
            val query = url.query
            // A URL without a query gives null, mapped to empty so the emptiness check in
            // bodyParamsToMap works.
            return query?: ""
        }

        /**
         * Applied in this order; backslash comes first so the backslashes added by the later pairs
         * are not escaped again.
         */
        private val parseArray = arrayOf(
            "\\" to "\\\\",
            "\n" to "\\n",
            "\t" to "\\t",
            "\"" to "\\\""
        )

        /**
         * Escapes the four characters in parseArray; for example, a value holding a tab comes back
         * with the two characters backslash and t in its place.
         */
        private fun replace(original: String): String {
            var tmp = original
            for ((oldValue, newValue) in parseArray) {
                if (tmp.indexOf(oldValue)!= -1) {
                    tmp = tmp.replace(oldValue, newValue)
                }
            }
            return tmp
        }


        private fun setupJsonParams(paramsMap: MutableMap<String, String>, value: String): MutableMap<String, String> {
            try {
                val json = JsonParser.parseString(value)
                // asJsonObject throws for a top-level array, so an array body adds nothing and the
                // error is only logged.
                val obj = json.asJsonObject
                val set = obj.entrySet()
                val iterator = set.iterator()
                var value:String
                while (iterator.hasNext()) {
                    val entry = iterator.next() as Map.Entry<*, *>

                    // Nested objects and arrays are kept as their compact JSON text without
                    // escaping, while primitives go through replace. For example,
                    // {"n":1,"o":{"a":2}} gives n to 1 and o to the text {"a":2}.
                    if (entry.value is JsonObject) {
                        value = entry.value.toString()
                    } else if (entry.value is JsonArray) {
                        value = entry.value.toString()
                    } else if (entry.value is JsonPrimitive) {
                        value = replace((entry.value as JsonPrimitive).asString)
                    } else {
                        // Reached only for JsonNull values.
                        value = replace((entry.value as JsonElement).asString)
                    }
                    paramsMap[entry.key.toString()] = value
                }
            } catch (e: Exception) {
                // Any failure stops the loop here, and entries added before it stay in the map.
                LogUtil.e(e)
            }
            return paramsMap
        }

        /**
         * 键值对参数解析，和上面的解析有一点区别
         */
        @Throws(UnsupportedEncodingException::class)
        private fun setupStringParams(paramsMap: MutableMap<String, String>, value: String): MutableMap<String, String> {
            if (!TextUtils.isEmpty(value)) {
                // Splits on & and drops trailing empty pieces. For example, a=1&b=&c gives a to 1,
                // and b and c to empty.
                val valueArr = value.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (s in valueArr) {
                    val item = s.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // A piece such as "=" splits into nothing once empties are dropped, so it is
                    // skipped.
                    if (item.isEmpty()) continue
                    // Only a piece splitting into exactly two parts keeps its value, so a=1=2 maps
                    // a to empty.
                    val k = if (item.size == 2) item[1] else ""
                    // Only the value is URL-decoded, so q=a%20b+c becomes "a b c"; the key stays
                    // raw.
                    paramsMap[item[0]] = URLDecoder.decode(k, "UTF-8")//解码
                }
            }
            return paramsMap
        }

    }

}
