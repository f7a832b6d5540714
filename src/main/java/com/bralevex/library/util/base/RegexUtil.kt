/*
 * Pulls numbers and pattern matches out of text, returning either the first numeric match or every
 * match in order.
 */
package com.bralevex.library.util.base

import java.util.ArrayList
import java.util.regex.Pattern

object RegexUtil {

    fun findFirstNumber(source: String): String? {
        // The first alternative takes numbers starting with 1 to 9; the second takes "0." decimals
        // ending in a nonzero digit, so "0.50" yields "0.5" and a bare "0" never matches.
        val pattern = "([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])"
        val regex = Regex(pattern)
        val matchResult = regex.find(source)
        return matchResult?.value
    }

    fun getMatches(regex: String?, input: CharSequence?): List<String> {
        // A null pattern or input yields an empty list; an invalid pattern makes Pattern.compile
        // throw.
        if (input == null || regex == null) {
            return emptyList()
        }
        val list: MutableList<String> = ArrayList()
        val m = Pattern.compile(regex).matcher(input)
        while (m.find()) {
            list.add(m.group())
        }
        return list
    }
}
