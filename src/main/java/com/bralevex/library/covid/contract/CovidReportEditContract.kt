package com.bralevex.library.covid.contract

import com.bralevex.library.covid.entity.CovidReportCheckFaceBean
import com.bralevex.library.covid.entity.CovidReportEditRequestBean
import com.bralevex.library.covid.entity.CovidReportEditResponseBean
import com.bralevex.library.covid.entity.HealthReportRuleBean

//健康申报填写
interface CovidReportEditContract {

    interface View {
        //上次填写的数据
        fun queryBeforeDetailSuccess(data: CovidReportEditRequestBean?)

        fun queryBeforeDetailError(msg: String?)

        //提交申报
        fun editReportSuccess(data: CovidReportEditResponseBean?)

        fun editReportError(code: Int?, msg: String?)

        //申报规则
        fun checkHealthRuleSuccess(data: HealthReportRuleBean?)

        fun checkHealthRuleError(msg: String?)

        //口罩人脸识别
        fun checkFaceSuccess(filePath: String, adapterPosition: Int, data: CovidReportCheckFaceBean?)

        fun checkFaceError(filePath: String, adapterPosition: Int, msg: String?)
    }
}
