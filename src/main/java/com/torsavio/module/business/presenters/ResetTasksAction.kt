/*
 * No-argument action that starts location tracking and then initializes the cloud service with the
 * application context, in that order.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.LocationHelper
import com.bralevex.library.baselibrary.base.BaseApplication
import com.torsavio.module.basecommon.tasks.AppInitializer

object ResetTasksAction : Function0<Unit> {
    override fun invoke() {
        LocationHelper.instance.startLocation()
        AppInitializer.initCloudService(BaseApplication.appContext)
    }
}
