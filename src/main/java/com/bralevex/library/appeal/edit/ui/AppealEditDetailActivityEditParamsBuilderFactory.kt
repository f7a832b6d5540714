package com.bralevex.library.appeal.edit.ui

import com.bralevex.library.appeal.edit.bean.EditAppealParams

/**
 * 重新编辑申诉参数的构造器
 */
object AppealEditDetailActivityEditParamsBuilderFactory : () -> EditAppealParams.Builder {
    override fun invoke(): EditAppealParams.Builder {
        return EditAppealParams.Builder()
    }
}
