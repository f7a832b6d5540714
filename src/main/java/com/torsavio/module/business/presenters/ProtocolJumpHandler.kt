/*
 * LiveData observer that, on each new protocol response, navigates to the secure protocol route
 * and passes the response in the bundle under EXTRA_SECURE_PROTOCOL.
 */
package com.torsavio.module.business.presenters

import androidx.lifecycle.Observer
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.bralevex.library.baselibrary.utils.JumpUtil

object ProtocolJumpHandler : Observer<DriverProtocolResponse> {
    override fun onChanged(t: DriverProtocolResponse) {
        JumpUtil.gotoPath(
            "/app/secure_protocol",
            bundleMap = hashMapOf("EXTRA_SECURE_PROTOCOL" to t)
        )
    }
}
