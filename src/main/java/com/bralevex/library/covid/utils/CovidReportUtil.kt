/*
 * Converts date strings between slash and dash forms. Each converter parses with one pattern and
 * then formats with the other on the same SimpleDateFormat, and null or empty input yields null.
 */
package com.bralevex.library.covid.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object CovidReportUtil {

    //yyyy/mm/dd转yyyy-mm-dd
    fun transferString2Date(dateStr: String?): String? {
        if (dateStr.isNullOrEmpty())
            return null
        var result = DateFormat.getInstance() as? SimpleDateFormat
        var date :Date?=null
        result?.applyPattern("yyyy/MM/dd")
        // Input that fails to parse falls back to the current date, so "abc" returns today's date.
        // Parsing is lenient by default, so "2021/13/01" rolls over to "2022-01-01".
        try {
            date=result?.parse(dateStr)
        }catch (e:Exception){
            date=Date()
        }
        if(date==null){
            date=Date()
        }
        result?.applyPattern("yyyy-MM-dd")
        return result?.format(date)!!
    }

    //yyyy-mm-dd转yyyy/mm/dd
    fun transferString2Date2(dateStr: String?): String? {
        if (dateStr.isNullOrEmpty())
            return null
        var result = DateFormat.getInstance() as? SimpleDateFormat
        var date :Date?=null
        result?.applyPattern("yyyy-MM-dd")
        try {
            date=result?.parse(dateStr)
        }catch (e:Exception){
            date=Date()
        }
        if(date==null){
            date=Date()
        }
        result?.applyPattern("yyyy/MM/dd")
        return result?.format(date)!!
    }

}
