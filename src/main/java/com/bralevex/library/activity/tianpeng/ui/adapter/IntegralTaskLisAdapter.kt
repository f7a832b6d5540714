package com.bralevex.library.activity.tianpeng.ui.adapter

import android.widget.TextView
import com.bralevex.library.u1f55
import com.bralevex.library.u4721
import com.bralevex.library.activity.R
import com.bralevex.library.activity.tianpeng.ui.bean.IntegralTask

class IntegralTaskLisAdapter :
    u1f55<IntegralTask, u4721>(R.layout.item_integral_task_info_layout) {
    override fun convert(helper: u4721, item: IntegralTask) {
        helper.㓢(R.id.task_name,item.name)
        helper.㓢(R.id.task_description,item.description)
        helper.ఈ(R.id.sign_in,item.taskNo==1002)
        var isDone = (item.taskStatus?:0)==1
        (helper.㓢(R.id.sign_in) as TextView).isSelected = isDone
        (helper.㓢(R.id.sign_in) as TextView).text = if (isDone) "已签到" else "签到"
        (helper.㓢(R.id.sign_in) as TextView).isEnabled = isDone.not()
        if (isDone.not()){
            helper.㓢(*intArrayOf(R.id.sign_in))
        }
    }
}
