/*
 * Holds a driver's login data and profile, vehicle and certification fields, which Moshi reads
 * from JSON. The enums give names to the integer status codes. The two extension methods turn
 * whichever of the optional profile fields are set into labelled rows for display, and format
 * timestamps as dates along the way.
 */
package com.bralevex.library.baselibrary.entity

import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * With generateAdapter set to true, Moshi's code generator builds the JSON adapter, so a key that
 * is missing from the JSON leaves the property at the default declared here.
 */
@JsonClass(generateAdapter = true)
class UserEntity {
    /******************************登录信息相关start*********************************/
    var failMsg: String? = null// 接口失败提示
    /**
     * uid and token are non-null and start empty, so callers can read them without null checks.
     */
    var uid: String = ""
    var token: String = ""


    /******************************登录信息相关end*********************************/


    /******************************司机基本信息相关start*********************************/

    var name: String? = null// 用户姓名
    var idcard: String? = null// 用户身份证
    var phone: String? = null// 用户手机号
    var driverType: String? = null// 驾驶类型：A1,A2,B1,B2,C1,C2
    var getDriverLicenseDate: Long? = null// 驾驶证初次领证时间
    var driverLicenseOff: Long? = null// 驾驶证有效截止日期
    var networkCarProofOff: Long? = null// 网约车驾驶证有效截止日期
    var networkCarNo: String? = null// 网约车驾驶证号 ，网约车运输证号
    var certificate: String? = null// 网约车运输证编号
    var fuelType: String? = null// 网约车发动机燃料类型
    var driverNo: String? = null// 网约车司机号
    /**
     * These raw codes line up with DriverStatus.state, but DriverStatus has no entry for 0, so a
     * lookup by code must handle that value.
     */
    var driverStatus: Int? = 0// 认证状态：0、新建；1、未激活；2、正常；3、封号
    var driverStatusShow: String? = null// 认证状态中文：未提交，未激活，正常，封号
    var seats: String? = null // 网约车座位数，座位数不包括驾驶位
    var cityCode: String? = null // 城市code
    var cityName: String? = null // 城市名称
    var rideTypeCode: Int? = 0 // 车型code,0快车；1专车；2豪华车
    var rideTypeShow: String? = null // 车型展示：快车,专车,豪华车
    var carTypeName: String? = null // 车辆显示名称
    var carNo: String? = null // 车牌号
    var carColor: String? = null // 车辆颜色
    var businessTypeCode: Int? = 0 // 0日租；1分时租赁；2全部
    var businessTypeShow: String? = null // 0日租；1分时租赁；2全部
    /**
     * These codes line up with AuthStatus.state.
     */
    var auditStatus: Int? = 0// 认证状态：0、未认证；1、审核中；2、认证成功；3、认证失败
    var submitTime: Long? = null
    var transDateStop: String? = null

    /**
     * 司机认证状态
     */
    enum class DriverStatus(val state: Int) {
        UN_ACTIVATE(1),//未激活
        NORMAL(2),//正常
        BLOCK(3)//封号
    }

    /**
     * 司机认证状态
     */
    enum class AuthStatus(val state: Int) {
        NO_AUTH(0),//未认证
        AUTH_PROCESSING(1),//审核中
        AUTH_SUCCESS(2),//认证成功
        AUTH_FAIL(3),//认证失败
    }

    /**
     * 司机工作状态
     */
    enum class WorkStatus(val state: Int) {
        /**
         * The two negative codes keep both unknown cases apart from the positive codes for online,
         * offline and in service.
         */
        UNKNOWN_INITIATIVE(-1),//未知，主动关闭推送
        UNKNOWN_PASSIVE(-2),//未知，被动关闭推送
        ONLINE(1),//在线
        OFFLINE(2),//离线
        ON_SERVICE(3)//服务中
    }

    /**
     * One display row, made of a label and its already-formatted text.
     */
    data class EntryInfo(val title: String, val value: String)

    /**
     * 获取补充司机信息信息
     */
    fun getUserExtension(): ArrayList<EntryInfo> {
        /**
         * Rows are added in a fixed order and null fields are skipped, so an entity with every
         * field null gives an empty list.
         */
        val arrayList = ArrayList<EntryInfo>()
        driverType?.let {
            arrayList.add(EntryInfo("准驾类型", it))
        }

        getDriverLicenseDate?.let {
            arrayList.add(EntryInfo("初次获取驾驶证日期", getTime(it)))
        }

        driverLicenseOff?.let {
            arrayList.add(EntryInfo("驾驶证有效截止日期", getTime(it)))
        }

        networkCarProofOff?.let {
            arrayList.add(EntryInfo("网约车驾驶证有效截止日期", getTime(it)))
        }

        networkCarNo?.let {
            arrayList.add(EntryInfo("网约车驾驶证号", it))
        }

        return arrayList
    }


    /**
     * Follows the same skip-null rule, so networkCarProofOff shows up in both this list and the
     * user list.
     */
    fun getCarExtension(): ArrayList<EntryInfo> {
        val arrayList = ArrayList<EntryInfo>()

        certificate?.let {
            arrayList.add(EntryInfo("网约车运输号", it))
        }

        networkCarProofOff?.let {
            arrayList.add(EntryInfo("网约车驾驶证有效截止日期", getTime(it)))
        }


        return arrayList
    }


    /**
     * Treats the value as epoch milliseconds and formats it in the device's default time zone. It
     * builds a new SimpleDateFormat on each call, so no non-thread-safe formatter is shared.
     */
    private fun getTime(timeStamp: Long): String {
        val pattern = "yyyy/MM/dd"
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeStamp))
    }


    /******************************司机基本信息相关end*********************************/


}
