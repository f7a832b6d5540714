/*
 * Declares a single method that returns rule strings as an ArrayList.
 */
package com.bralevex.library.activity.ui.detail.data

interface DetailsData {

    /**
     * 规则
     */
    fun getRuleData(): ArrayList<String>

}
