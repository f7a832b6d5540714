/*
 * Declares, as a Retrofit service interface, the HTTP endpoints the code calls for orders,
 * messages, banners and ads, work status, appeals, reward activities, work-order and health
 * reports, wallet and withdrawals, and settings. Each method maps to one relative path under
 * app-bff or app-bff-common. With the RxJava call adapter, each call becomes an Observable that
 * sends the request when subscribed and emits the body parsed as HttpResult of the declared type.
 * Path segments, query strings and bodies come from the arguments: typed request objects pass
 * through the configured converter, while okhttp RequestBody arguments are sent exactly as the
 * caller built them. downloadOssTtsConfig is the one exception: it takes an absolute URL and
 * returns a plain Call.
 */
package com.torsavio.module.basecommon

import com.torsavio.module.basecommon.request.AppEventRequest
import com.torsavio.module.basecommon.request.BillListRequest
import com.torsavio.module.basecommon.request.BindAliPayAccountRequest
import com.torsavio.module.basecommon.request.BindBankCardRequest
import com.torsavio.module.basecommon.request.CancelOrderRequest
import com.torsavio.module.basecommon.request.CancelRelayOrderRequest
import com.torsavio.module.basecommon.request.CoordinateRequest
import com.torsavio.module.basecommon.request.DriverProtocolSaveRequest
import com.torsavio.module.basecommon.request.GeneratePresignedUrlRequest
import com.torsavio.module.basecommon.request.HomeAddressRequest
import com.torsavio.module.basecommon.request.MessageIdRequest
import com.torsavio.module.basecommon.request.MessageNoRequest
import com.torsavio.module.basecommon.request.MessageReadRequest
import com.torsavio.module.basecommon.request.ModeSettingRequest
import com.torsavio.module.basecommon.request.PushReadRequest
import com.torsavio.module.basecommon.request.SaveEpidemicLogRequest
import com.torsavio.module.basecommon.request.SendBillRequest
import com.torsavio.module.basecommon.request.UpdateDriverClientRequest
import com.torsavio.module.basecommon.request.WithdrawRequest
import com.torsavio.module.basecommon.response.TTSConfigBean
import com.torsavio.module.basecommon.response.account.CheckCity
import com.torsavio.module.basecommon.response.account.LogoutVisibleBean
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.basecommon.response.driver.BannerResponse
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.basecommon.response.driver.DriversPhoto
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.basecommon.response.driver.EventMessageResponse
import com.torsavio.module.basecommon.response.driver.HomePageMessageResponse
import com.torsavio.module.basecommon.response.driver.MessageListResponse
import com.torsavio.module.basecommon.response.driver.ModeSettingResponse
import com.torsavio.module.basecommon.response.driver.NaviSettingResponse
import com.torsavio.module.basecommon.response.driver.NeedPlatformPayResponse
import com.torsavio.module.basecommon.response.driver.PersonalActivitiesResponse
import com.torsavio.module.basecommon.response.driver.ProvinceBean
import com.torsavio.module.basecommon.response.driver.QueryToolsResponse
import com.torsavio.module.basecommon.response.driver.TTsConfigResponse
import com.torsavio.module.basecommon.response.driver.TiredResponse
import com.torsavio.module.basecommon.response.driver.TodaySummary
import com.torsavio.module.basecommon.response.driver.WithdrawRuleResponse
import com.torsavio.module.basecommon.response.map.HeatOverlayResponse
import com.torsavio.module.basecommon.response.order.BillDetail
import com.torsavio.module.basecommon.response.order.CancelOrderResponse
import com.torsavio.module.basecommon.response.order.CancelRuleCountResponse
import com.torsavio.module.basecommon.response.order.CancelRuleResponse
import com.torsavio.module.basecommon.response.order.DriverStatusResponse
import com.torsavio.module.basecommon.response.order.EpidemicResponse
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.response.order.OrderReportResponse
import com.torsavio.module.basecommon.response.order.OrderTrackResponse
import com.torsavio.module.basecommon.response.order.RealFeeResponse
import com.torsavio.module.basecommon.response.order.list.OrderBean
import com.torsavio.module.basecommon.response.wallet.AccountData
import com.torsavio.module.basecommon.response.wallet.Bill
import com.torsavio.module.basecommon.response.wallet.BillConfig
import com.torsavio.module.basecommon.response.wallet.BillMonthly
import com.torsavio.module.basecommon.response.wallet.WithdrawInfo
import com.torsavio.module.basecommon.response.wallet.WithdrawListResponse
import com.torsavio.module.basecommon.response.wallet.WithdrawResponse
import com.bralevex.library.LocationRepository
import com.bralevex.library.activity.ui.list.bean.ActivityWeekBean
import com.bralevex.library.activity.ui.mine.bean.MineRewardResult
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.appeal.edit.bean.AppealCauseBean
import com.bralevex.library.appeal.edit.bean.AppealResult
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appeal.list.bean.PunishOrderBean
import com.bralevex.library.baselibrary.entity.AppConfigResponse
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.entity.UserInfoAudit
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.covid.entity.CovidReportCheckFaceBean
import com.bralevex.library.covid.entity.CovidReportEditRequestBean
import com.bralevex.library.covid.entity.CovidReportEditResponseBean
import com.bralevex.library.covid.entity.HealthCountBean
import com.bralevex.library.covid.entity.HealthReportRuleBean
import com.bralevex.library.covid.entity.HealthStatusBean
import com.bralevex.library.order.report.entity.ReportEditRequestBean
import com.bralevex.library.order.report.entity.ReportEditResponseBean
import com.bralevex.library.order.report.entity.ReportListBean
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.order.report.entity.ReportReasonItemBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

import java.util.ArrayList

/**
 * Retrofit.create supplies the implementation, and its proxy reads each method's annotations on
 * the first call. Paths here have no leading slash, so they resolve against the base URL and keep
 * its path: a base path of /api/ turns app-bff/v1/today into /api/app-bff/v1/today. Each
 * Observable is cold, so subscribing twice sends the request twice. getActivityDetail and
 * withdrawlist default driverNo to LocationRepository's current user entity, and Kotlin evaluates
 * that default on each call where the argument is omitted. A later login change therefore shows up
 * without rebuilding the service.
 */
interface LxApi {


    /**
     * Takes no arguments, so the request line is always the same. Whatever order is current comes
     * back inside HttpResult as an OrderEntity.
     */
    @GET("app-bff/v1/drivers/orders/current")
    fun currentOrders(): Observable<HttpResult<OrderEntity>>

    /**
     * Shares the OrderEntity response type with currentOrders, so callers can parse both replies
     * the same way and differ only in the path they hit.
     */
    @GET("app-bff/v1/drivers/orders/wait")
    fun orderWait(): Observable<HttpResult<OrderEntity>>

    /**
     * Both paging values are non-null Ints, so both are always sent. For example, pageNum 1 and
     * pageSize 20 give app-bff/v1/orders?pageNum=1&pageSize=20. Retrofit does not check the range,
     * so the server decides what page 0 or a negative size means.
     */
    @GET("app-bff/v1/orders")
    fun getOrders(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int):
        Observable<HttpResult<OrderBean>>

    /**
     * Retrofit puts orderNo into the {orderNo} segment with URL encoding, so a slash inside the
     * value becomes %2F and stays within one segment instead of adding a path level.
     */
    @GET("app-bff/v1/orders/{orderNo}")
    fun orderDetail(@Path("orderNo") orderNo: String): Observable<HttpResult<OrderDetail>>

    //司机消息
    @GET("app-bff/v1/message/index/getList")
    fun getHomepageMessageList(): Observable<HttpResult<HomePageMessageResponse>>

    /**
     * Both paging arguments are nullable, and Retrofit leaves out any query parameter whose value
     * is null. Passing null for both requests the bare app-bff/v1/message/list, and the server's
     * own paging defaults then apply.
     */
    @GET("app-bff/v1/message/list")
    fun getMessageList(@Query("pageNum") pageNum: Int?, @Query("pageSize") pageSize: Int?):
        Observable<HttpResult<MessageListResponse>>

    //活动奖励消息
    @GET("app-bff/v1/message/activity/getList")
    fun getEventMessageList(@Query("pageNum") pageNum: Int?, @Query("pageSize") pageSize: Int?):
        Observable<HttpResult<EventMessageResponse>>

    /**
     * A null messageNo is dropped from the query string rather than sent as empty, so the request
     * reaches the server with no message key at all.
     */
    @GET("app-bff/v1/message/activity/detail")
    fun getEventMessageDetail(@Query("messageNo") messageNo: String?):
        Observable<HttpResult<EventMessage>>

    //删除单条消息
    @POST("app-bff/v1/message/delete")
    fun deleteTcpMsg(@Body request: MessageNoRequest?): Observable<HttpResult<Any?>>

    @POST("app-bff/v1/message/index/pushMsgDelete")
    fun deletePushMsg(@Body request: MessageIdRequest?): Observable<HttpResult<Any?>>


    //一键已读
    @POST("app-bff/v1/message/updateAllRead")
    fun updateAllReadMsg(): Observable<HttpResult<Any?>>

    //设置已读
    @POST("app-bff/v1/message/setRead")
    fun messageSetRead(@Body request: MessageReadRequest?): Observable<HttpResult<Any?>>

    //设置已读
    @POST("app-bff/v1/message/push/setRead")
    fun pushSetRead(@Body request: PushReadRequest?): Observable<HttpResult<Any?>>

    //设置司机客户端id
    @POST("app-bff/v1/message/save/driverCid")
    fun updateDriverClientId(@Body request: UpdateDriverClientRequest?): Observable<HttpResult<Any?>>

    //////////////////////////////////////首页////////////////////////////////////////
    @GET("app-bff/v1/getBanner")
    fun getBanner(): Observable<HttpResult<List<BannerResponse>>>


    /**
     * 查询广告信息
     */
    @GET("app-bff-common/v1/ad")
    fun getAds(@Query("adPlaceId") adPlaceId: Int): Observable<HttpResult<AdsResponse>>


    /**
     * The fixed pageNum and pageSize are added first, then every entry of params. Retrofit appends
     * each key rather than replacing it, so a map holding pageNum=3 next to pageNum 1 sends
     * pageNum=1&pageNum=3. A null map, or a null key or value inside it, makes Retrofit fail the
     * call.
     */
    @GET("app-bff/v1/rewardActivity/getOrderList")
    fun queryOrderList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @QueryMap params: Map<String, String>?
    ): Observable<HttpResult<OrderBean>>

    /**
     * Uses the v2 path, unlike the v1 order detail above, and declares the payload as nullable
     * BillDetail. A successful HttpResult can therefore still carry no fare data, and callers must
     * handle that.
     */
    @GET("app-bff/v2/orders/{orderNo}/fare")
    fun getBillDetail(@Path("orderNo") orderNo: String):
        Observable<HttpResult<BillDetail?>>

    /**
     * 查询司机工作状态
     */
    @GET("app-bff/v1/driver_status")
    fun queryDriverWorkStatus(): Observable<HttpResult<DriverStatusResponse>>

    /**
     * 开始工作
     */
    @POST("app-bff/v1/cars/start")
    fun startWork(@Body request: CoordinateRequest?): Observable<HttpResult<Any?>>

    /**
     * 停止工作
     */
    @POST("app-bff/v1/cars/stop")
    fun stopWork(@Body request: CoordinateRequest?): Observable<HttpResult<Any?>>

    /**
     * 省市列表
     */
    @GET("app-bff/v1/province/tree")
    fun getProvinceCity():
        Observable<HttpResult<List<ProvinceBean?>>>


    /**
     * 今日收入汇总
     */
    @GET("app-bff/v1/today")
    fun getTodaySummary():
        Observable<HttpResult<TodaySummary?>>

    /**
     * 查询城市是否允许司机取消订单
     */
    @GET("app-bff/v1/orders/driverCancel/enable")
    fun queryCancelEnable(@Query("cityCode") cityCode: String?): Observable<HttpResult<Int>>

    /**
     * 获取司机当前订单取消规则
     */
    @GET("app-bff/v1/orders/driverCancel/rule")
    fun queryCancelRule(@Query("orderNo") orderNo: String): Observable<HttpResult<CancelRuleResponse>>

    /**
     * 取消订单次数
     */
    @GET("app-bff/v1/orders/driverCancel/allowTimes")
    fun queryCancelTimes(@Query("ruleId") ruleId: String): Observable<HttpResult<CancelRuleCountResponse>>

    /**
     * 取消订单原因保存
     */
    @POST("app-bff/v1/orders/driverCancel/reason")
    fun updateDriverCancelReason(@Body request: CancelOrderRequest?): Observable<HttpResult<Any?>>

    /**
     * 取消订单
     */
    @POST("app-bff/v1/orders/driverCancel")
    fun driverCancelOrder(@Body body: RequestBody?): Observable<HttpResult<CancelOrderResponse>>

    /**
     * Posts a typed CancelRelayOrderRequest that the converter serializes, whereas
     * driverCancelOrder above posts a prebuilt RequestBody. The two cancel paths thus expect
     * different caller-side preparation.
     */
    @POST("app-bff/v1/orders/relayCancel")
    fun cancelRelayOrder(@Body request: CancelRelayOrderRequest?): Observable<HttpResult<Any?>>

    /**
     * Takes a raw okhttp RequestBody, which Retrofit sends as given. The caller fixes the media
     * type and encoding, and the converter never sees the payload. A null body is still refused by
     * Retrofit.
     */
    @POST("app-bff/v1/orders/ready")
    fun arriveStartAddress(@Body body: RequestBody?): Observable<HttpResult<Any?>>

    /**
     * Has the same raw-body signature as arriveStartAddress and arriveDestination. Nothing here
     * ties the three posts to one another; each sends only what its body holds.
     */
    @POST("app-bff/v1/orders/start")
    fun pickUpPassenger(@Body body: RequestBody?): Observable<HttpResult<Any?>>

    /**
     * Posts to orders/finish with a caller-built body and ignores the reply payload, typed as Any.
     * The caller learns the outcome only from the HttpResult wrapper.
     */
    @POST("app-bff/v1/orders/finish")
    fun arriveDestination(@Body body: RequestBody?): Observable<HttpResult<Any?>>

    /**
     * 发送司机账单给乘客
     */
    @POST("app-bff/v1/orders/pay")
    fun sendBillToPassenger(@Body body: SendBillRequest?): Observable<HttpResult<Any?>>

    /**
     * Takes the same SendBillRequest type as sendBillToPassenger. Only the choice of method picks
     * payFen over pay, so one prepared request object could go to either endpoint.
     */
    @POST("app-bff/v1/orders/payFen")
    fun sendBillToPassengerByFen(@Body body: SendBillRequest?): Observable<HttpResult<Any?>>

    /**
     * The status comes back as a nullable Int, so a successful reply may carry no status. The
     * meaning of each number is defined outside this interface.
     */
    @GET("app-bff/v1/orders/{orderNo}/status")
    fun getOrderStatus(@Path("orderNo") orderNo: String):
        Observable<HttpResult<Int?>>

    /**
     * 上传轨迹
     */
    @POST("app-bff/v1/report")
    fun reportWorkStatus(
        @Body body: RequestBody?
    ): Observable<HttpResult<Any?>>

    /**
     * The UserEntity is nullable, so callers must handle a reply whose data is missing even when
     * the request itself succeeds.
     */
    @GET("app-bff/v1/drivers/info")
    fun getDriverInfo(): Observable<HttpResult<UserEntity?>>

    /**
     * Has no parameters, and the AppConfigResponse type comes from the shared base library rather
     * than from this module's response packages.
     */
    @GET("app-bff/v1/config")
    fun getAppConfig(): Observable<HttpResult<AppConfigResponse>>

    /**
     * Returns the audit result as a non-null UserInfoAudit in the declared type. Like the other
     * GETs, it sends nothing until subscribed.
     */
    @GET("app-bff/v1/auditResult")
    fun getAuditResult(): Observable<HttpResult<UserInfoAudit>>


    //上传首次定位或选择订单的轨迹
    @POST("app-bff/v1/orders/{orderNo}/route")
    fun uploadFirstNavRoute(
        @Path("orderNo") orderNo: String?,
        @Body body: RequestBody?
    ): Observable<HttpResult<Any?>>

    //申诉详情
    @GET("app-bff/v1/risk/appeal/appDetails/{id}")
    fun queryAppealDetail(@Path("id") id: Long): Observable<HttpResult<PunishDetail>>

    //申述原因列表
    @GET("app-bff/v1/risk/appeal_type/option")
    fun queryAppealCauseList(): Observable<HttpResult<List<AppealCauseBean>>>

    //申述订单列表
    @GET("app-bff/v1/risk/punish/appSearch")
    fun queryAppealOrderList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<HttpResult<PunishOrderBean>>

    //提交申诉
    @POST("app-bff/v1/risk/appeal/create")
    fun uploadAppeal(@Body body: RequestBody?): Observable<HttpResult<AppealResult>>

    //编辑申诉
    @POST("app-bff/v1/risk/appeal/edit")
    fun editAppeal(@Body body: RequestBody?): Observable<HttpResult<Any?>>

    //获取冻结订单列表
    @GET("app-bff/v1/risk/punish/frozenOrder/appSearch")
    fun queryOrderAppealOrderList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<HttpResult<PunishOrderBean>>

    //提交冻结订单申诉
    @POST("app-bff/v1/risk/appeal/frozenOrder/create")
    fun uploadOrderAppeal(@Body body: RequestBody?): Observable<HttpResult<AppealResult>>

    //批量查询订单是否已申报列表
    @GET("app-bff/v1/risk/punish/orderList")
    fun querySelectAppealOrderList(@Query("orderNos") orderNos: ArrayList<String?>?):
        Observable<HttpResult<com.bralevex.library.appeal.edit.bean.OrderBean?>>

    //申述冻结订单详情
    @GET("app-bff/v1/risk/punish/frozenOrder/appDetails/{id}")
    fun queryOrderPunishDetail(@Path("id") id: Long): Observable<HttpResult<PunishDetail>>

    //活动奖励列表
    @GET("app-bff/v1/rewardActivity/list")
    fun queryActivityList(@QueryMap map: Map<String, String>?):
        Observable<HttpResult<List<ActivityItemBean>>>

    //活动奖励日期
    @GET("app-bff/v1/rewardActivity/getActivationDay")
    fun queryActivityWeek(): Observable<HttpResult<List<ActivityWeekBean>>>

    //我的奖励列表
    @GET("app-bff/v1/rewardActivity/rewardList")
    fun queryRewardList(
        @Query("type") type: Int,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<HttpResult<MineRewardResult>>

    //申述详情
    @GET("app-bff/v1/risk/punish/appDetails/{id}")
    fun queryPunishDetail(@Path("id") id: Long): Observable<HttpResult<PunishDetail>>

    //获取健康上报规则
    @GET("app-bff/v1/drivers/health/rule")
    fun queryHealthReportRule(): Observable<HttpResult<HealthReportRuleBean>>

    //工单投诉列表
    @GET("app-bff/v1/workOrder/list")
    fun queryReportList(@QueryMap map: Map<String, String>?): Observable<HttpResult<ReportListBean>>

    //获取申诉原因
    @GET("app-bff/v1/workOrder/getReason")
    fun queryReportReasonList(): Observable<HttpResult<List<ReportReasonItemBean>>>

    //工单投诉详情
    @GET("app-bff/v1/workOrder/details")
    fun queryReportDetails(@QueryMap map: Map<String, String>?):
        Observable<HttpResult<ReportListItemBean>>

    //提交工单投诉
    @POST("app-bff/v1/workOrder")
    fun createReport(@Body request: ReportEditRequestBean?): Observable<HttpResult<ReportEditResponseBean>>

    //获取行程疫情规则提示
    @GET("app-bff/v1/drivers/health/epidemic/rule")
    fun queryEpidemicRule(@Query("orderNo") orderNo: String):
        Observable<HttpResult<EpidemicResponse>>

    //查询订单是否已投诉
    @GET("app-bff/v1/workOrder/check")
    fun checkIfReportOrder(@Query("orderNo") orderNo: String): Observable<HttpResult<OrderReportResponse>>

    /**
     * The query map is optional in its Kotlin type, but Retrofit rejects a null map, so callers
     * should pass an empty map to send no filters. Each entry becomes one key=value pair,
     * URL-encoded.
     */
    @GET("app-bff/v1/drivers/health/queryStatus")
    fun queryHealthStatus(@QueryMap map: Map<String, String>?):
        Observable<HttpResult<HealthStatusBean>>

    /**
     * 查询城市是否开启其他导航
     * @param cityCode 城市编码
     */
    @GET("app-bff-common/v1/nevigation/other/enable/{cityCode}")
    fun queryNavigationEnableState(@Path("cityCode") cityCode: String): Observable<HttpResult<NaviSettingResponse>>

    /**
     * 查询tts动态播报配置
     */
    @GET("app-bff/v1/voiceContent")
    fun ttsConfig(): Observable<HttpResult<TTsConfigResponse>>

    /**
     * 提交疫情投诉编辑
     */
    @POST("app-bff/v1/drivers/health/insert")
    fun createReport(@Body request: CovidReportEditRequestBean?): Observable<HttpResult<CovidReportEditResponseBean>>

    /**
     * 查询疫情投诉详情
     */
    @GET("app-bff/v1/drivers/health/query")
    fun queryReportDetail(@QueryMap map: Map<String, String>?): Observable<HttpResult<CovidReportEditRequestBean>>

    /**
     * 查询是否投诶过疫情投诉
     */
    @GET("app-bff/v1/drivers/health/queryBefor")
    fun queryBeforeReportDetail(@QueryMap map: Map<String, String>): Observable<HttpResult<CovidReportEditRequestBean>>

    /**
     * 获取疫情投诉次数
     */
    @GET("app-bff/v1/drivers/health/count")
    fun queryHealthComplainCount(): Observable<HttpResult<HealthCountBean>>

    /**
     * 获取tts动态播报配置文件
     */
    @GET
    @Headers("Cache-Control:public,max-age=10")
    fun downloadOssTtsConfig(@Url url: String): Call<TTSConfigBean?>?

    /**
     * 上报驾驶员订单事件
     */
    @POST("app-bff-common/v1/driver-event/order/tape")
    fun sendAppEvent(@Body request: AppEventRequest): Observable<HttpResult<Any>>

    /**
     * 查询司机是否疲劳驾驶
     */
    @GET("app-bff/v1/prevent/tired/queryTiredStateAndNotify")
    fun queryDriverTired(): Observable<HttpResult<TiredResponse>>

    //活动奖励详情
    @GET("app-bff/v1/rewardActivity/getRewardActivityDetail")
    fun getActivityDetail(
        @Query("activityId") id: String?,
        @Query("activityDate") date: String?,
        @Query("driverNo")
        driverNo:String?=LocationRepository.instance.getUserEntity().driverNo
    ): Observable<HttpResult<ActivityItemBean?>>


    ///////////////////////////////我的页面//////////////////////////////////////
    /**
     *查询是否展示logout注销功能
     */
    @GET("app-bff-common/v1/logout/visable/{phoneNo}")
    fun logoutVisible(@Path("phoneNo") phoneNo: String?): Observable<HttpResult<LogoutVisibleBean?>>

    /**
     * 查询账单配置
     */
    @GET("app-bff/v1/accounts/getConfig")
    fun getBillConfig(): Observable<HttpResult<BillConfig>>

    /**
     * 账单列表
     */
    @POST("app-bff/v1/accounts/getTransactionsList")
    fun getBillList(@Body request: BillListRequest): Observable<HttpResult<BillMonthly>>

    /**
     * 账户信息查询
     */
    @GET("app-bff/v1/accounts/real")
    fun accountsReal(): Observable<HttpResult<AccountData?>>

    /**
     * 提现信息
     *
     * @param withdrawNo 提现编号
     */
    @GET("app-bff/v1/accounts/extract/details")
    fun withdrawInfo(@Query("withdrawNo") withdrawNo: String?): Observable<HttpResult<WithdrawInfo?>>

    /**
     * 账单明细详情
     *
     * @param accountId 交易编号
     */
    @GET("app-bff/v1/accounts/trans/{transNo}/detail")
    fun transNoDetail(@Path("transNo") accountId: String): Observable<HttpResult<Bill>>

    /**
     * 提现列表
     */
    @GET("app-bff/v1/accounts/getExtractList")
    fun withdrawlist(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("driverNo") driverNo: String?=LocationRepository.instance.getUserEntity().driverNo,
    ): Observable<HttpResult<WithdrawListResponse>>

    /**
     * 获取实时费用
     */
    @GET("app-bff/v1/orders/realFee")
    fun realFee(@Query("orderNo") orderNo: String): Observable<HttpResult<RealFeeResponse>>

    /**
     * 获取实时热力图
     *
     * @param uid       司机唯一标示
     * @param lat       纬度
     * @param lng       经度
     * @param centerLat 地图中心维度
     * @param centerLng 地图中心经度
     * @param osType    系统类型
     * @param deviceId  设备ID
     * @param driverNo  司机编号
     * @param cityCode  城市编号
     */
    @GET("app-bff-common/v1/heatMap/{uid}")
    fun fetchHeatOverlay(
        @Path("uid") uid: String, @Query("lat") lat: String,
        @Query("lng") lng: String,
        @Query("centerLat") centerLat: String,
        @Query("centerLng") centerLng: String,
        @Query("osType") osType: String, @Query("deviceId") deviceId: String,
        @Query("driverNo") driverNo: String,
        @Query("cityCode") cityCode: String
    ): Observable<HttpResult<HeatOverlayResponse?>>

    /**
     * Both query parameters are required. An Int mapType is written with toString, so mapType 1
     * and cityCode 110100 give checkCity?mapType=1&cityCode=110100.
     */
    @GET("app-bff/v1/checkCity")
    fun checkCityEnable(
        @Query("mapType") mapType: Int,
        @Query("cityCode") cityCode: String
    ):
        Observable<HttpResult<CheckCity>>

    /**
     * The typed HomeAddressRequest is serialized by the converter. The reply is declared as
     * HttpResult of non-null Any, but nothing in this interface checks that data is present.
     */
    @POST("app-bff/v1/drivers/homeAddress")
    fun homeAddress(@Body request: HomeAddressRequest): Observable<HttpResult<Any>>

    /**
     * orderNo fills the locus segment with URL encoding. The track is returned as one
     * OrderTrackResponse per request, with no paging parameters.
     */
    @GET("app-bff/v1/orders/{orderNo}/locus")
    fun getTripTrack(@Path("orderNo") orderNo: String):
        Observable<HttpResult<OrderTrackResponse>>

    /**
     * Returns a list inside HttpResult, so an empty list and a missing list are separate cases for
     * the caller to tell apart.
     */
    @GET("app-bff/v1/query/tool")
    fun queryTools(): Observable<HttpResult<List<QueryToolsResponse>>>

    /**
     * 绑定支付宝
     */
    @POST("app-bff/v1/accounts/alipay/binding")
    fun bindAliPayAccount(@Body request: BindAliPayAccountRequest): Observable<HttpResult<Any?>>


    /**
     * 获取提现规则
     */
    @GET("app-bff/v1/accounts/queryRule")
    fun queryWithdrawRule(): Observable<HttpResult<WithdrawRuleResponse>>

    /**
     * 提现
     */
    @POST("app-bff/v1/accounts/extract")
    fun withdraw(@Body request: WithdrawRequest): Observable<HttpResult<WithdrawResponse>>

    /**
     * 查询承运商的支付方式
     */
    @GET("app-bff/v1/orders/orderFeeAndAdvanceInfo/{orderNo}")
    fun getNeedPlatformPay(@Path("orderNo") orderNo: String): Observable<HttpResult<NeedPlatformPayResponse>>

    /**
     * 绑定银行卡
     */
    @POST("app-bff/v1/accounts/bindingCard")
    fun bindCard(@Body request: BindBankCardRequest): Observable<HttpResult<String>>

    //解绑银行卡
    @POST("app-bff/v1/accounts/unbind")
    fun unbind(): Observable<HttpResult<String?>>


    /**
     * oss 图片上传获取临时url
     */
    @POST("app-bff/v1/web/generatePresignedUrl")
    fun generatePresignedUrl(@Body request: GeneratePresignedUrlRequest): Observable<HttpResult<List<String>>>

    /**
     *疫情接口
     */
    @GET("app-bff/v1/web/checkFace")
    fun checkFace(@QueryMap params: Map<String?, String?>?):
        Observable<HttpResult<CovidReportCheckFaceBean?>>


    /**
     * 获取司机照片
     */
    @GET("app-bff/v1/drivers/photo")
    fun getDriversPhoto(@Query("type") type: String?): Observable<HttpResult<DriversPhoto?>>

    /**
     * Like getAds and sendAppEvent, this lives under app-bff-common rather than app-bff. Both
     * prefixes resolve against the same base URL, so one Retrofit instance serves them all. A null
     * request is refused by Retrofit.
     */
    @POST("app-bff-common/v1/epidemic/log")
    fun saveEpidemicLog(@Body request: SaveEpidemicLogRequest?): Observable<HttpResult<Any?>>

    /**
     * Reads from the v3 screen path that saveModeSetting writes to through put/screen. The
     * nullable ModeSettingResponse lets the server answer with no stored setting.
     */
    @GET("app-bff/v3/drivers/screen")
    fun loadModeSetting(): Observable<HttpResult<ModeSettingResponse?>>

    /**
     * 保存模式设置
     */
    @POST("app-bff/v3/drivers/put/screen")
    fun saveModeSetting(@Body request: ModeSettingRequest?): Observable<HttpResult<Any?>>

    /**
     * 司机协议
     */
    @GET("app-bff/v1/driver_protocol/content")
    fun getDriverProtocol(): Observable<HttpResult<Map<Int,DriverProtocolResponse>>>

    /** 司机协议勾选 */
    @POST("app-bff/v1/driver_protocol/save")
    fun saveProtocolStatus(@Body request: DriverProtocolSaveRequest?): Observable<HttpResult<Any>>

    /**
     * Takes no arguments and returns a list of PersonalActivitiesResponse under app-bff-common, so
     * each subscription fetches the whole list again.
     */
    @GET("app-bff-common/v1/personCenter/requireActivityList")
    fun requireActivityList(): Observable<HttpResult<List<PersonalActivitiesResponse>>>

}
