package com.bralevex.library.appeal.rpc

/**
 * 处置与申诉Rpc请求服务
 */
internal val mAppealRpcContract: AppealRpcContract by lazy {
    AppealRpcContractImpl()
}
