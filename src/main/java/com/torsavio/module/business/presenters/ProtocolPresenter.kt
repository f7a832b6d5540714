/*
 * Saves acceptance of a protocol (status 1) using the response's type and version, which are sent
 * as null when the response is null.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.DriverProtocolSaveRequest
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.business.ui.activity.SecureProtocolActivity
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.baselibrary.http.exec

class ProtocolPresenter(private val api: LxApi) {

    fun submitProtocol(activity: SecureProtocolActivity, response: DriverProtocolResponse?) {
        exec(api.saveProtocolStatus(
            DriverProtocolSaveRequest(
                response?.protocolType,
                response?.protocolVersion,
                1
            )
        ), activity, true, { activity.agreeAndStart() }, { ex ->
            ToastNotifier.show(ex?.msg, 3)
            // Failures only show a toast and still call agreeAndStart, so a save error never
            // blocks the user.
            activity.agreeAndStart()
        }, { ex ->
            ToastNotifier.show(ex.msg, 3)
            activity.agreeAndStart()
        })
    }

}
