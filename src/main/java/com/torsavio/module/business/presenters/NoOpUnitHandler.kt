/*
 * Catch-all callback that accepts any value, including null, and ignores it.
 */
package com.torsavio.module.business.presenters

object NoOpUnitHandler : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
    }
}
