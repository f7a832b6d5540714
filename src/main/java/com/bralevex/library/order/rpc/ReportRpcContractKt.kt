package com.bralevex.library.order.rpc

/**
 * 工单投诉（行程报备）Rpc请求服务
 */
internal val mReportRpcContract: ReportRpcContract by lazy {
    ReportRpcContractImpl()
}
