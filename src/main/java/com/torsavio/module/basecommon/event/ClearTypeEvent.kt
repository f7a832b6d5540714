/*
 * Holds one mutable integer, set when the object is built.
 */
package com.torsavio.module.basecommon.event

class ClearTypeEvent(var clearType: Int) {
    companion object
}
