/*
 * Drives the my-points screen: it fetches the driver's points summary and the task list, and it
 * performs sign-in. Summary and sign-in failures show a toast, and task-list failures show the
 * empty view with the error message. A successful sign-in marks the tapped task row with status 1
 * and then fetches the summary again, so the points shown follow the server.
 */
package com.bralevex.library.activity.tianpeng.ui.presenter

import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.activity.tianpeng.ui.MyIntegralActivity
import com.bralevex.library.activity.tianpeng.ui.adapter.IntegralTaskLisAdapter
import com.bralevex.library.activity.tianpeng.ui.bean.IntegralTask
import com.bralevex.library.activity.tianpeng.ui.http.IntegralApiManager
import com.bralevex.library.baselibrary.http.exec

class MyIntegralPresenter(private val iView: MyIntegralActivity) {

    fun getIntegralDriverInfo(){
        exec(IntegralApiManager.instance.integralApi.queryIntegralDriverInfo(),
                iView, false,onSuccess = { result ->
            iView.setDriverIntegralData(result)
        }, onError = { ToastUtil.showToast(it.msg) }, onApiError = { ToastUtil.showToast(it.msg) })
    }

    fun getIntegralTaskList(){
        exec(IntegralApiManager.instance.integralApi.queryIntegralTaskList(),
                onSuccess = { result ->
                    if(result?.list.isNullOrEmpty()){
                        iView.setEmptyView(null)
                    } else{
                        iView.setIntegralTaskList(result!!.list)
                    }
                }, onError = { iView.setEmptyView(it.msg) }, onApiError = { iView.setEmptyView(it.msg) })
    }


    fun integralSignIn(adapter: IntegralTaskLisAdapter,position: Int) {
        exec(IntegralApiManager.instance.integralApi.integralSignIn(),
                onSuccess = { result ->
                    val data = adapter.getItem(position) as IntegralTask
                    data.taskStatus = 1
                    adapter.setData(position, data)
                    ToastUtil.showToast("已签到")
                    getIntegralDriverInfo()
                }, onError = { ToastUtil.showToast(it.msg) }, onApiError = { ToastUtil.showToast(it.msg) })
    }


}
