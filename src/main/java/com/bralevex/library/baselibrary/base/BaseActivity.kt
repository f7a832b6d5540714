/*
 * Base activity that runs a fixed creation sequence and provides shared helpers for navigation,
 * lifecycle checks, keyboard dismissal and a loading dialog. onCreate sets the layout from
 * getLayoutId, passes the launch intent to dealIntent, then calls initView, initData and
 * registerListener in that order. When a subclass opts in through
 * softInputClickOutsideAutoDismiss, dispatchTouchEvent checks each ACTION_DOWN while an EditText
 * has focus and hides the keyboard if the touch missed every enabled EditText in the window. The
 * show and dismiss methods share one loadingDialog field, so repeated shows reuse a single dialog.
 */
package com.bralevex.library.baselibrary.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.dorrenor.widget.dialog.loading.LoadingDialog
import com.bralevex.library.log.LogUtil

abstract class BaseActivity : SkioActivity() {

    /**
     * Holds the dialog between showLoadingDialog and dismissLoading; null means none has been
     * created yet or the last one was dismissed.
     */
    private var loadingDialog: Dialog? = null

    /**
     * A subclass can return 0 from getLayoutId to skip this step. Overridable so a subclass can
     * wrap its layout in a shared frame.
     */
    protected open fun setContentView() {
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
    }

    open fun dealIntent(intent: Intent) {}

    /**
     * The layout must be set before initView looks up views. dealIntent runs before initData, so
     * values read from the intent are ready when data is loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView()
        intent?.let {
            dealIntent(it)
        }
        initView()
        initData(savedInstanceState)
        registerListener()
    }

    /**
     * 页面上是否有包含输入框
     * 如果存在输入框，当触摸到空白区域的时候，系统会自动隐藏键盘
     * */
    open fun softInputClickOutsideAutoDismiss(): Boolean = false

    /**
     * 判断点击事件落点，焦点的View是否需要自动隐藏输入法
     * */
    private fun isShouldHideInput(v: View?, ev: MotionEvent, root: View?): Boolean {
        // Hiding can only start from a focused EditText; any other focused view, or no focus at
        // all, leaves the keyboard alone.
        if (v != null && v is EditText) {
            return !isEditTextTouched(ev, root)
        }
        return false
    }

    /**
     * 是否点击了输入框
     */
    private fun isEditTextTouched(ev: MotionEvent, root: View?): Boolean {
        // Depth-first search starting from the decor view; a disabled view is skipped together
        // with its whole subtree.
        if (root != null && root.isEnabled) {
            if (root is EditText) {
                val leftTop = intArrayOf(0, 0)
                //获取输入框当前的location位置
                root.getLocationInWindow(leftTop)
                // The view's window bounds are compared directly with ev.x and ev.y. Example: an
                // EditText at (40, 300) sized 200x60 counts as touched only for x strictly between
                // 40 and 240 and y strictly between 300 and 360, so a touch exactly on an edge
                // misses.
                val left = leftTop[0]
                val top = leftTop[1]
                val bottom = top + root.height
                val right = left + root.width
                if (ev.x > left && ev.x < right && ev.y > top && ev.y < bottom) {
                    return true
                }
            } else if (root is ViewGroup) {
                val childCount = root.childCount
                (0 until childCount).forEach { position ->
                    val child = root.getChildAt(position)
                    // Because forEach is inline, this return exits isEditTextTouched itself, not
                    // just the lambda, on the first descendant that contains the touch.
                    if (isEditTextTouched(ev, child)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 触摸空白区域自动隐藏输入法
     * */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //只对开启的页面才生效
        if (softInputClickOutsideAutoDismiss() && ev.action == MotionEvent.ACTION_DOWN) {
            val currentFocus = currentFocus
            val window = window
            if (isShouldHideInput(currentFocus,ev,window.decorView)) {
                // The !! holds because isShouldHideInput returns true only for a non-null
                // EditText.
                if (currentFocus!!.windowToken != null) {
                    // Moves focus off the EditText onto the decor view, then hides the keyboard
                    // using the EditText's window token.
                    window.decorView.requestFocus()
                    window.decorView.isFocusable = true
                    window.decorView.isFocusableInTouchMode = true
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
        // The event is always passed on, so the touched view still gets it after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData(savedInstanceState: Bundle?)

    abstract fun registerListener()

    /**
     * 判断当前activity是否可操作
     *
     * @return true 当前activity可操作
     * false 不可操作
     */
    fun canContinue(): Boolean {
        // A finishing activity fails first. isDestroyed is checked only on API 17 and later.
        if (isFinishing) {
            LogUtil.w("canContinue return false, activity.isFinishing")
            return false
        }
        if (17 <= Build.VERSION.SDK_INT) {
            if (isDestroyed) {
                LogUtil.w("canContinue return false, SDK_INT= ${Build.VERSION.SDK_INT}")
                return false
            }
        }
        return true
    }

    fun closeActivity() {
        finish()
    }

    fun openActivity(clazz: Class<*>) {
        openActivity(clazz, null)
    }

    fun openActivity(clazz: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, clazz).apply {
            // If an instance of the target activity is already in the task, it is brought to the
            // front rather than started again.
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            bundle?.let {
                putExtras(it)
            }
        }
        startActivity(intent)
    }

    /**
     * 显示加载对话框
     */
    fun showLoadingDialog(){
        showLoadingDialog(null)
    }

    /**
     * 显示加载对话框
     */
    fun showLoadingDialog(msg: String?){
        try {
            if (isFinishing){
                return
            }
            // msg is used only when the dialog is first created. A later call with a different msg
            // just re-shows the existing dialog with its old text.
            if (loadingDialog==null){
                loadingDialog = LoadingDialog.createDialog(this, msg)
                loadingDialog!!.show()
            }else if (loadingDialog?.isShowing==false){
                loadingDialog?.show()
            }
        }catch (e: Exception){
            LogUtil.e("showLoading error:", e);
        }
    }

    /**
     * 取消加载对话框
     */
    fun dismissLoading(){
        try {
            if (isFinishing){
                return
            }
            if (loadingDialog ==null){
                return
            }
            loadingDialog?.dismiss()
            // Clearing the field makes the next showLoadingDialog build a new dialog.
            loadingDialog = null
        }catch (e: Exception){
            LogUtil.e("dismissLoading error:", e);
        }
    }
}
