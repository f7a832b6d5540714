/*
 * Response flag for whether logout is visible; defaults to false and may be null.
 */
package com.torsavio.module.basecommon.response.account

data class LogoutVisibleBean(
    var logoutVisable: Boolean? = false
)
