/*
 * Shows a permission-explanation screen in the login flow. It lists four permission cards, and its
 * agreement links call actions held by the activity that ActivityLifecycleManager reports as the
 * last one. Cancel closes every tracked activity. Confirm requests five runtime permissions, and
 * whatever the result, it stores a flag and routes to "/login/mobile".
 */
package com.bralevex.library.login

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.SystemBarColorHelper
import com.bralevex.library.login.view.LoginPerItemView
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.storage.SPUtil
import kotlinx.android.synthetic.main.login_permission.*

@Route(path = "/login/permission")
class LoginPermissionActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.login_permission

    override fun initData(savedInstanceState: Bundle?) {
        SystemBarColorHelper.setBarColors(this, Color.WHITE, Color.BLACK)
    }

    override fun initView() {
        // The cards are added in this order, so the container shows storage, location, camera and
        // then recording.
        loginPerItemContainer.addView(
            LoginPerItemView(this).bind(
                R.drawable.ic_login_per_storage,
                "存储",
                "申请存储权限，读取网约车订单、活动等重要信息"
            )
        )
        loginPerItemContainer.addView(
            LoginPerItemView(this).bind(
                R.drawable.ic_login_per_location,
                "定位",
                "申请定位权限，在使用网约车业务时显示导航路线"
            )
        )
        loginPerItemContainer.addView(
            LoginPerItemView(this).bind(
                R.drawable.ic_login_per_camera,
                "拍照",
                "申请摄像头和相册权限，用于上传资料，提交反馈截图等"
            )
        )
        loginPerItemContainer.addView(
            LoginPerItemView(this).bind(
                R.drawable.ic_login_per_record,
                "录音/麦克风",
                "申请获取设备录音/麦克风权限，用于记录行程录音，保障司乘安全"
            )
        )
    }

    override fun registerListener() {
        // This is looked up once, when the listeners are registered. The agreement links do
        // nothing unless it is an InputMobileActivity whose action is non-null.
        val lastActivity = ActivityLifecycleManager.getLastActivity(this)
        loginPerTip2.setOnClickListener {
            (lastActivity as? InputMobileActivity)?.let {
                it.userPactAction?.invoke()
            }
        }
        loginPerTip4.setOnClickListener {
            (lastActivity as? InputMobileActivity)?.let {
                it.privacyPactAction?.invoke()
            }
        }
        loginPerBtnCancel.setOnClickListener {
            // This closes all activities the manager tracks, not just this screen.
            ActivityLifecycleManager.finishAllActivity()
        }
        loginPerBtnConfirm.setOnClickListener {
            PermissionManager.getInstance().requestPermission(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
                )
            ) {
                // Both callbacks run the same step, so the user moves on whether permissions are
                // granted or denied.
                onGranted {
                    saveShowedAndJump()
                }

                onDenied {
                    saveShowedAndJump()
                }
            }
        }
    }

    // Left empty so Back cannot dismiss the screen; the user must choose cancel or confirm.
    override fun onBackPressed() {
        //do nothing
    }

    private fun saveShowedAndJump() {
        // The flag is written as true before navigation.
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
        JumpUtil.gotoPath(
            "/login/mobile",
            activity = this
        )
    }
}
