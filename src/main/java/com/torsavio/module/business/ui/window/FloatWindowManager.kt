/*
 * Keeps one draggable overlay button on screen above other apps. showWithPermission checks the
 * overlay permission and passes to showWindow, which builds the view, its layout parameters and
 * its touch handling once; hideWindow removes the view and clears that shared state. Dragging
 * rewrites layoutParams and calls updateLayout. On release, the button animates horizontally to
 * the nearer screen edge through AnimatedXListener. A tap acts on the driver's work status from
 * LocationRepository, while the LiveData of the bound DriverWorkViewModel feeds observers that
 * refresh the button or bring the app forward.
 */
package com.torsavio.module.business.ui.window

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager

import androidx.lifecycle.LifecycleOwner

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.extens.dp2px
import com.bralevex.library.DriverWorkViewModel
import com.bralevex.library.LocationRepository
import com.bralevex.library.OverlayPermissionHelper
import com.bralevex.library.SystemBarColorHelper
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.storage.SPUtil

import kotlin.math.abs

/**
 *  description: 悬浮窗管理器
 */
object FloatWindowManager {

    /**
     * These are non-null only between a successful showWindow and hideWindow; listeners elsewhere
     * in this package read suspendLayout and layoutParams and tolerate null.
     */
    private var windowManager: WindowManager? = null
    internal var suspendLayout: SuspendWindowLayout? = null
    internal var layoutParams: WindowManager.LayoutParams? = null

    /**
     * Gap kept between the snapped button and the screen edge, and the default x when no position
     * is saved.
     */
    private var edgeMargin = 10f.dp2px()
    /**
     * Set once a drag passes touch slop and reset on each new show; hideWindow persists the
     * position only when it is true.
     */
    private var isPositionChanged = false
    /**
     * Last known position, read from shared preferences when the object is first used and written
     * back by hideWindow; y defaults to 200.
     */
    private var savedX: Int = SPUtil.getInt("WINDOW_X", edgeMargin)
    private var savedY: Int = SPUtil.getInt("WINDOW_Y", 200)
    private val screenSize = Point()
    private var statusBarHeight = 0
    private var windowViewModel: DriverWorkViewModel? = null

    /**
     * 显示悬浮窗
     * @param context 上下文
     * @param api 接口
     */
    @SuppressLint("CheckResult")
    private fun showWindow(context: Context, api: LxApi) {
        //每次显示都重新绑定ViewModel
        bindViewModel(context, api)
        // This guard stops a second call from adding another view while the overlay is shown; such
        // a call only rebinds the view model above.
        if (windowManager == null && suspendLayout == null) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            suspendLayout = SuspendWindowLayout(context)
            // Sets the button's status right away rather than waiting for the first LiveData
            // change.
            refreshStatus()
            // 获取屏幕尺寸
            windowManager?.defaultDisplay?.getSize(screenSize)
            // 设置拖动监听事件
            setupDragListener(context)
            // 设置LayoutParms的参数
            layoutParams = WindowManager.LayoutParams()
            // Overlay windows must use TYPE_APPLICATION_OVERLAY from API 26 (O) onward; older
            // releases use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams?.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                layoutParams?.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
            layoutParams?.format = PixelFormat.RGBA_8888
            // With LEFT or TOP gravity, x and y are offsets from the top-left corner, which the
            // drag and snap arithmetic assumes.
            layoutParams?.gravity = Gravity.LEFT or Gravity.TOP
            // Not focusable and not touch-modal, so key input and touches outside the button still
            // reach whatever is underneath.
            layoutParams?.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            layoutParams?.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams?.x = savedX
            layoutParams?.y = savedY
            // 将悬浮窗控件添加到WindowManager
            try {
                // If addView throws, the error is only logged and the fields stay set, so later
                // showWindow calls skip creation until hideWindow clears them.
                windowManager?.addView(suspendLayout, layoutParams)
            } catch (e: Exception) {
                LogUtil.e(e)
            }

            isPositionChanged = false
        }
    }

    /**
     * 根据用户的工作状态处理点击
     */
    private fun handleUserStatus(context: Context) {
        // OFFLINE starts work, ONLINE stops it and ON_SERVICE brings the app forward; any other
        // state does nothing.
        val workStatus = LocationRepository.Companion.getInstance().getWorkStatus().state
        if (workStatus == UserEntity.WorkStatus.OFFLINE.state) {
            windowViewModel?.startWork(context, true, false, true)
        } else if (workStatus == UserEntity.WorkStatus.ONLINE.state) {
            windowViewModel?.stopWork(context)
        } else if (workStatus == UserEntity.WorkStatus.ON_SERVICE.state) {
            bringAppToFront(context)
        }
    }

    /**
     * 设置划滚监听事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupDragListener(context: Context) {
        // 移动的距离大于通常认为的滑动距离，则不触发点击事件
        val conf = ViewConfiguration.get(context)
        val touchSlop = conf.scaledTouchSlop
        //确定状态栏高度，用于修正拖动时的纵坐标
        statusBarHeight = SystemBarColorHelper.getStatusBarHeight(context)
        suspendLayout?.setOnTouchListener(object : View.OnTouchListener {

            // True from ACTION_DOWN until the finger moves past touch slop; once cleared it stays
            // false for the rest of the gesture, even if the finger returns.
            private var isClick = false

            //记录手指按下时的位置
            private var touchOffsetX = 0
            private var touchOffsetY = 0

            //记录手指按下时在屏幕上的位置
            private var downRawX = 0
            private var downRawY = 0

            // The x the button snaps to on release, chosen in ACTION_UP.
            private var targetX = edgeMargin

            // The duration in ms is half the pixel distance: moving from x = 900 to a target of 30
            // takes 870 / 2 = 435 ms.
            private fun animateToEdge() {
                val animator =
                    ValueAnimator.ofInt(layoutParams!!.x, targetX).setDuration(
                        (Math.abs(layoutParams!!.x - targetX) / 2).toLong()
                    )
                animator.addUpdateListener(AnimatedXListener)
                animator.start()
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // 获取相对View的坐标，即以此View左上角为原点
                        touchOffsetX = event.x.toInt()
                        touchOffsetY = event.y.toInt()
                        // 获取相对屏幕的坐标，即以屏幕左上角为原点
                        downRawX = event.rawX.toInt()
                        downRawY = event.rawY.toInt()
                        // Returning true on down is what makes the view receive the following MOVE
                        // and UP events.
                        isClick = true
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // 移动的距离大于通常认为的滑动距离，则不触发点击事件
                        if (abs(downRawX - event.rawX) >= touchSlop ||
                            abs(downRawY - event.rawY) >= touchSlop
                        ) {
                            isClick = false
                            isPositionChanged = true
                        }
                        // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                        layoutParams?.x = (event.rawX - touchOffsetX).toInt()
                        layoutParams?.y = (event.rawY - touchOffsetY - statusBarHeight).toInt()
                        updateLayout()
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (suspendLayout != null && windowManager != null) {
                            // Snaps to the edge nearer the button's center. On a display 1080 px
                            // wide with a 120 px button, x = 500 gives a center of 560 ≥ 540, so
                            // the target is 1080 − 120 − edgeMargin; x = 400 gives 460 and snaps
                            // left to edgeMargin.
                            targetX = if (layoutParams!!.x + suspendLayout!!.measuredWidth / 2 >= windowManager!!
                                    .defaultDisplay.width / 2
                            ) windowManager!!.defaultDisplay.width - suspendLayout!!.measuredWidth - edgeMargin else edgeMargin
                            animateToEdge()
                        }
                        if (isClick) {
                            // A tap below the top 36 dp of the button acts on the work status; a
                            // tap in the top part only brings the app forward.
                            if (event.y > 36f.dp2px()) {
                                //如果点击按钮刷新，则短暂让按钮无效
                                suspendLayout?.isEnabled = false
                                //600毫秒后恢复可用
                                suspendLayout?.postDelayed(EnableGroupRunnable, 600)
                                handleUserStatus(context)
                            } else {
                                bringAppToFront(context)
                            }
                        }
                        // After a tap this returns false, so the view's own handling still runs; a
                        // drag consumes the event.
                        return !isClick
                    }
                }
                return false
            }

        })
    }

    /**
     * Does nothing before showWindow or after hideWindow, because layoutParams or windowManager is
     * then null.
     */
    internal fun updateLayout() {
        val params = layoutParams
        if (params != null) {
            windowManager?.updateViewLayout(suspendLayout, params)
        }
    }

    /**
     * Called by showWithPermission when overlay permission is missing, so the caller can ask for
     * it.
     */
    interface OnPermissionListener {
        fun onPermissionDenied()
    }

    /**
     * Each call creates a new DriverWorkViewModel and replaces the previous one. The context is
     * cast to LifecycleOwner, so it must implement that interface; the observers then stop with
     * its lifecycle.
     */
    private fun bindViewModel(context: Context, api: LxApi) {
        val viewModel = DriverWorkViewModel(api)
        windowViewModel = viewModel
        viewModel.orderLiveData?.observe(context as LifecycleOwner, OrderEntityObserver(context))
        viewModel.useTtsLiveData?.observe(context as LifecycleOwner, BooleanChangeObserver)
        viewModel.resultLiveData?.observe(context as LifecycleOwner, ResultToastObserver(context))
        viewModel.stopWorkLiveData?.observe(context as LifecycleOwner, AnyChangeObserver)
        viewModel.errorMessageLiveData?.observe(context as LifecycleOwner, MessageToastObserver(context))
    }

    /**
     * 启动具有权限判断的悬浮窗
     * @param context 上下位呢
     * @param api 接口
     * @param onPermissionListener 权限监听
     */
    fun showWithPermission(
        context: Context, api: LxApi,
        onPermissionListener: OnPermissionListener
    ) {
        // Without overlay permission the window is never built; only the listener is told.
        if (OverlayPermissionHelper.hasPermission(context)) {
            showWindow(context, api)
        } else {
            onPermissionListener.onPermissionDenied()
        }
    }

    /**
     * 启动后台服务
     */
    fun startSuspendService(context: Context) {
        context.startService(Intent(context, WindowSuspendService::class.java))
    }

    /**
     * 停止后台服务
     */
    fun stopSuspendService(context: Context) {
        context.stopService(Intent(context, WindowSuspendService::class.java))
    }


    /**
     * 刷新按钮显示状态
     */
    fun refreshStatus() {
        // Called when the view is created and by the change observers; does nothing while no
        // button exists.
        suspendLayout?.status = LocationRepository.Companion.getInstance().getWorkStatus().state
    }

    /**
     * 隐藏悬浮窗
     */
    fun hideWindow() {
        try {
            // Acts only while shown. When a drag happened since the last show, it saves the view's
            // current parameters, including any snap applied by the animation. Clearing all three
            // references makes the next showWindow rebuild the view and its parameters from
            // scratch.
            if (windowManager != null && suspendLayout != null) {
                // 保存悬浮窗的位置
                if (isPositionChanged) {
                    val lp = suspendLayout?.getLayoutParams() as WindowManager.LayoutParams
                    savedX = lp.x
                    savedY = lp.y
                    SPUtil.putInt("WINDOW_X", savedX)
                    SPUtil.putInt("WINDOW_Y", savedY)
                }
                windowManager?.removeViewImmediate(suspendLayout)
                windowManager = null
                suspendLayout = null
                windowViewModel = null
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * 拉出来APP
     */
    fun bringAppToFront(context: Context) {
        // Moves the app's first task to the front; when the app has no tasks, the overlay is
        // hidden instead.
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appTasks = mActivityManager.appTasks
        if (appTasks.size > 0) {
            try {
                appTasks[0].moveToFront()
            } catch (e: Exception) {
                LogUtil.e(e)
            }

        } else {
            hideWindow()
        }
    }
}
