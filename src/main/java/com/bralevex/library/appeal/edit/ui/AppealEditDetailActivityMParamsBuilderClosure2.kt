package com.bralevex.library.appeal.edit.ui

import com.bralevex.library.appeal.edit.bean.UploadAppealParams

/**
 * 新建申诉参数的构造器
 */
object AppealEditDetailActivityMParamsBuilderClosure2 : () -> UploadAppealParams.Builder {
    override fun invoke(): UploadAppealParams.Builder {
        return UploadAppealParams.Builder()
    }
}
