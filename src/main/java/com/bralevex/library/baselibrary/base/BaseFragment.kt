/*
 * Base fragment that reports the first time it becomes visible to the user and provides lifecycle
 * checks and a loading dialog. onFirstUserVisible fires once the activity has been created and
 * userVisibleHint is true, whichever of onActivityCreated and setUserVisibleHint comes last. The
 * isActivityCreated flag is then cleared, so later visibility changes do not repeat the callback
 * until onActivityCreated sets the flag again. The show and dismiss methods share one
 * loadingDialog field.
 */
package com.bralevex.library.baselibrary.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorrenor.widget.dialog.loading.LoadingDialog
import com.bralevex.library.log.LogUtil

open class BaseFragment :Fragment() {
    /**
     * Set in onAttach. Reading it before the fragment is attached throws, because it is lateinit.
     */
    protected lateinit var mContext: Context
    /**
     * Activity 是否已经创建，首次可见后重置
     */
    private var isActivityCreated = false
    /**
     * Shared by showLoadingDialog and dismissLoading; null means no dialog currently exists.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Fragment 首次对用户可见时回调
     */
    protected open fun onFirstUserVisible() {}


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isActivityCreated = true
        judgeIsFirstVisible()
    }

    /**
     * If the fragment is not yet added, only the hint is recorded. A hint set to true early is
     * picked up later when onActivityCreated runs the same check.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isAdded) {
            judgeIsFirstVisible()
        }
    }

    private fun judgeIsFirstVisible() {
        // Example: a fragment created with the hint false gets onActivityCreated, but nothing
        // fires. When setUserVisibleHint(true) arrives later, the callback runs and the flag is
        // cleared.
        if (isActivityCreated && userVisibleHint) {
            isActivityCreated = false
            onFirstUserVisible()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 判断当前activity是否可操作
     *
     * @return true 当前activity可操作
     * false 不可操作
     */
    fun canContinue(): Boolean {
        // Checks the fragment's own state first, then its host activity. A null activity means the
        // fragment is not attached.
        if (isDetached || isRemoving) {
            LogUtil.w("canContinue return false, Fragment isDetached OR isRemoving.")
            return false
        }
        val activity = activity
        if (null == activity || activity.isFinishing) {
            LogUtil.w("canContinue return false, activity is null Or isFinishing.")
            return false
        } else if (17 <= Build.VERSION.SDK_INT) {
            if (activity.isDestroyed) {
                LogUtil.w("canContinue return false, SDK_INT=${Build.VERSION.SDK_INT}, activity is isDestroyed.")
                return false
            }
        }
        return true
    }
    /**
     * 显示加载对话框
     */
    fun showLoadingDialog(){
        try {
            if (loadingDialog==null){
                // The dialog is bound to the host activity, so requireActivity throws when the
                // fragment is detached; that exception is caught and logged below. The message is
                // always empty here.
                loadingDialog = LoadingDialog.createDialog(requireActivity(), "")
                loadingDialog!!.show()
            }else if (loadingDialog?.isShowing==false){
                loadingDialog?.show()
            }
        }catch (e: Exception){
            LogUtil.e("showLoadingDialog error:", e);
        }
    }

    /**
     * 取消加载对话框
     */
    fun dismissLoading(){
        try {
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
