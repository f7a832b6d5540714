/*
 * Binds each IntegralTask to an item_integral_task_info_layout row with its name, description and
 * a sign-in button whose label, selection and enabled state follow the task status; taps on that
 * button go to the adapter's child-click listener.
 */
package com.bralevex.library.activity.tianpeng.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.activity.R
import com.bralevex.library.activity.tianpeng.ui.bean.IntegralTask

class IntegralTaskLisAdapter :
    BaseQuickAdapter<IntegralTask, BaseViewHolder>(R.layout.item_integral_task_info_layout) {
    override fun convert(helper: BaseViewHolder, item: IntegralTask) {
        helper.setText(R.id.task_name,item.name)
        helper.setText(R.id.task_description,item.description)
        // The button is shown only when taskNo is 1002.
        helper.setVisible(R.id.sign_in,item.taskNo==1002)
        // A null taskStatus counts as 0, so only status 1 marks the task done.
        var isDone = (item.taskStatus?:0)==1
        (helper.getView<TextView>(R.id.sign_in) as TextView).isSelected = isDone
        (helper.getView<TextView>(R.id.sign_in) as TextView).text = if (isDone) "已签到" else "签到"
        (helper.getView<TextView>(R.id.sign_in) as TextView).isEnabled = isDone.not()
        // Only an unfinished task registers the button for child clicks; a finished task's button
        // is also disabled.
        if (isDone.not()){
            helper.addOnClickListener(*intArrayOf(R.id.sign_in))
        }
    }
}
