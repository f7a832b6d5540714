/*
 * Declares one method that renders an object as a report string, which may be null.
 */
package com.bralevex.library.baselibrary.crash.report

interface IReport {

    fun toReportString(): String?
}
