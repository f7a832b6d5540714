package com.bralevex.library.activity.tianpeng.ui.http

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import com.bralevex.library.activity.tianpeng.ui.bean.DriverIntegralDataBean
import com.bralevex.library.activity.tianpeng.ui.bean.IntegralDetailBean
import com.bralevex.library.activity.tianpeng.ui.bean.IntegralTaskBean
import com.bralevex.library.baselibrary.http.HttpResult
import io.reactivex.Observable

/**
 * description: 积分中心接口
 */
interface IntegralApi {
    /**
     * description: 司机个人积分详情
     */
    @GET("points/v1/driver_points/info")
    fun queryIntegralDriverInfo(): Observable<HttpResult<DriverIntegralDataBean?>>

    /**
     * description: 司机个人积分明细
     * param pageNum 分页页码
     * param pageSize 分页大小
     */
    @GET("points/v1/driver_points/details")
    fun queryIntegralDetailsList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int):
            Observable<HttpResult<IntegralDetailBean?>>


    /**
     * description: 积分任务列表
     */
    @GET("points/v1/driver_points/tasks")
    fun queryIntegralTaskList(): Observable<HttpResult<IntegralTaskBean?>>


    /**
     * description: 司机签到
     */
    @POST("points/v1/driver_points/sign_in")
    fun integralSignIn(): Observable<HttpResult<Any?>>

}
