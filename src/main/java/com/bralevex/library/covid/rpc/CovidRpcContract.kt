/*
 * Exposes one lazily created ReportRpcContractImpl instance for module-internal use.
 */
package com.bralevex.library.covid.rpc

internal val mCovidRpcContract: ReportRpcContract by lazy {
    ReportRpcContractImpl()
}
