package com.bralevex.library.appeal.edit.ui

import com.bralevex.library.appeal.edit.bean.EditAppealParams

/**
 * 新建申诉参数的构造器
 */
object AppealEditDetailActivityNewParamsBuilderFactory : () -> EditAppealParams.Builder {
    override fun invoke(): EditAppealParams.Builder {
        return EditAppealParams.Builder()
    }
}
