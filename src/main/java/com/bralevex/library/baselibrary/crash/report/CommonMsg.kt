/*
 * Builds a titled message whose body is the description line followed by one line per string in a
 * list.
 */
package com.bralevex.library.baselibrary.crash.report

class CommonMsg private constructor(
    content: List<String>,
    val title: String, val description: String
) : BaseMsg<List<String>>(content) {
    override fun titleContent(): String {
        return title
    }

    override fun createBody(t: List<String>?): String {

        // A null or empty list gives an empty body, so the description header is not written
        // either.
        if (!t.isNullOrEmpty()) {
            val stringBuilder = StringBuilder()
            stringBuilder.append(description + ":\r\n")
            for (item in t) {
                // Each item is preceded by CRLF, e.g. description "Errors" with ["a","b"] gives
                // "Errors:\r\n\r\na\r\nb".
                stringBuilder.append("\r\n").append(item)
            }

            return stringBuilder.toString()
        }

        return ""
    }

    companion object {

        @JvmStatic
        fun create(
            list: List<String>,
            title: String,
            description: String,
        ): CommonMsg {
            // The constructor is private, so instances come only from this factory.
            return CommonMsg(list, title, description)
        }
    }
}
