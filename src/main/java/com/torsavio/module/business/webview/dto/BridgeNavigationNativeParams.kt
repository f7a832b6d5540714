/*
 * Data holder pairing a url with optional params of any type, kept from code shrinking.
 */
package com.torsavio.module.business.webview.dto

import androidx.annotation.Keep

@Keep
data class BridgeNavigationNativeParams(var url: String, var params: Any?)
