/*
 * Callback interface that receives a single Int value on change.
 */
package com.torsavio.module.basecommon.tcp

interface IntListener {
    companion object

    fun onChanged(value: Int)

}
