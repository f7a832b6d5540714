package com.bralevex.library

import com.torsavio.library.map.entity.RouteResult

/**
 * 算路结果回调
 */
interface RouteCallback {

    fun onRouteSuccess(result: RouteResult?)

    fun onRouteFail(msg: String?)
}
