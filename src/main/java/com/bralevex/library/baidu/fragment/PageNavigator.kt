/*
 * Adds FullNavFragment to a container in the host activity and removes it again, acting as the
 * fragment's Exit so that the end of guidance removes it. startFullNavigation caches the fragment
 * under FullNavFragment.TAG only if the transaction did not throw, and stopFullNavigation removes
 * that cached fragment.
 */
package com.bralevex.library.baidu.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bralevex.library.baidu.listener.Exit
import com.bralevex.library.NavListener
import java.util.HashMap

class PageNavigator (private val mHost: FragmentActivity, private val mRootViewId: Int)  : Exit{

    /**
     * Keyed by tag, so a second start overwrites the entry and only the latest fragment is
     * removed.
     */
    private val mFragmentCache = HashMap<String, Fragment>()

    private val fragmentManager  = mHost.supportFragmentManager

    /**
     * exit 退出动作回调
     */
    override fun exit() {
        stopFullNavigation()
    }

    /**
     * 全屏导航
     */
    fun startFullNavigation(listener : NavListener?) : Boolean {
        //创建全屏导航fragment
        val fragment = FullNavFragment()
        fragment.mExit = this
        fragment.mNavListener = listener

        var result = false;

        try {
            fragmentManager?.run {
                beginTransaction()
            }?.run {
                add(mRootViewId, fragment, FullNavFragment.TAG)
                // commit only schedules the transaction, so a true result means it was queued. An
                // exception, such as committing after the state was saved, returns false instead.
                commit()
            }
            result = true;
        } catch (e: Exception) {
            result = false;
        }

        if (result){
            mFragmentCache[FullNavFragment.TAG] = fragment
        }

        return result;
    }

    /**
     * 销毁fragment
     */
    fun stopFullNavigation() {
        try {
            val fragment: Fragment? = mFragmentCache[FullNavFragment.TAG]
            if (null != fragment) {
                fragmentManager?.run {
                    beginTransaction()
                }?.run {
                    // The cache entry is kept after removal.
                    remove(fragment)
                    commit()
                }
            }
        } catch (e: java.lang.Exception) {
            // Failures are only printed; the caller is not told.
            e.printStackTrace()
        }
    }

}
