/*
 * Event object carrying a single show flag, which defaults to true.
 */
package com.bralevex.library.covid.event

class CovidReportEvent(val show: Boolean = true) {

}
