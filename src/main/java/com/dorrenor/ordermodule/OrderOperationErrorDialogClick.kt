/*
 * A positive-button listener for an error dialog that always dismisses it and, when jumpHome is
 * true, returns the user to the home page.
 */
package com.dorrenor.ordermodule

import android.Manifest
import android.app.Activity
import com.torsavio.module.basecommon.event.BackToHomeEvent
import com.torsavio.module.basecommon.event.MainAction
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.permission.PermissionManager
import org.greenrobot.eventbus.EventBus

internal class OrderOperationErrorDialogClick(
    private val jumpHome: Boolean,
    private val activity: Activity
) : SkioAlertDialog.OnPositiveListener {
    override fun onClick(which: String?, dialog: SkioAlertDialog) {
        dialog.dismiss()
        if (jumpHome) {
            // The permission check picks which MainAction is posted. Without RECORD_AUDIO it posts
            // ACTION_STOP, and with it it posts ACTION_START_DIRECTLY.
            if (!PermissionManager.getInstance()
                    .hasPermission(activity, Manifest.permission.RECORD_AUDIO)
            ) {
                EventBus.getDefault()
                    .post(
                        MainAction(
                            MainAction.Action.ACTION_STOP
                        )
                    )
            } else {
                EventBus.getDefault()
                    .post(
                        MainAction(
                            MainAction.Action.ACTION_START_DIRECTLY
                        )
                    )
            }
            // BackToHomeEvent is posted after the MainAction and before the jump to /app/home.
            EventBus.getDefault()
                .post(BackToHomeEvent())
            JumpUtil.gotoPath("/app/home")
        }
    }
}
