package com.torsavio.module.business.presenters

/**
 * Empty consumer for a successful [SystemMessagePresenter.markAllRead].
 */
object MarkAllReadSuccessHandler : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // success no-op
    }
}
