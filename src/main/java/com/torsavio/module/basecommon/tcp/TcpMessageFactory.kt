/*
 * Builds outgoing NettyMsgEntity messages for the TCP channel: three location reports with
 * comma-separated bodies, and a driver status message with a JSON body. Each location builder
 * writes its fields in a fixed order, passes the StringBuilder through appendClientInfo for app
 * and device state, and then newMessage adds the type and server time. Receivers can only tell
 * fields apart by position, so the order of the append calls is the message format.
 */
package com.torsavio.module.basecommon.tcp

import android.content.Context
import com.torsavio.module.basecommon.extens.getBatteryCapacity
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.config.ParamConfig
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.device.DeviceUtil
import org.json.JSONObject

class TcpMessageFactory {
    companion object{


        /**
         * Every builder ends here. The message time is read after the body is built, so it can be
         * slightly later than the server time that appendClientInfo already wrote into the body.
         */
        private fun newMessage(type: Int, body: String): NettyMsgEntity {
            val nettyMessageEntity = NettyMsgEntity()
            nettyMessageEntity.type = type
            nettyMessageEntity.body = body
            nettyMessageEntity.time = VenusTimeManager.INSTANCE.getServerTime()
            return nettyMessageEntity
        }
        fun buildLocationMsg(context: Context, userEntity: UserEntity, locationEntity: VenusLocation): NettyMsgEntity {
            val sb = StringBuilder()
            // The body starts with the literal text 101 whatever type is passed to newMessage.
            // This builder writes 16 fields, and appendClientInfo adds two more, giving 18
            // comma-separated fields.
            sb.append("101").append(",")
                    .append(userEntity.uid).append(",")
                    .append(locationEntity.mapType).append(",")
                    .append(locationEntity.latitude).append(",")
                    .append(locationEntity.longitude).append(",")
                    .append(locationEntity.bearing).append(",")
                    .append(locationEntity.accuracy).append(",")
                    .append(locationEntity.altitude).append(",")
                    .append(locationEntity.speed).append(",")
                    .append(locationEntity.locationType).append(",")
                    .append(locationEntity.locationTime).append(",")
                    .append(locationEntity.cityCode).append(",")
                    .append(locationEntity.getMark()).append(",")
                    .append(DeviceUtil.getDeviceId(context)).append(",")
                    .append(userEntity.carNo).append(",")
                    .append(userEntity.rideTypeCode)
            val appendClientInfo = appendClientInfo(sb).toString()
            return newMessage(101, appendClientInfo)
        }

        fun buildBriefLocationMsg(context: Context, userEntity: UserEntity, locationEntity: VenusLocation): NettyMsgEntity {
            val sb = StringBuilder()
            // Variant sent as type 102 without bearing, accuracy, altitude, speed, location type
            // or mark, so it has 10 fields of its own and 12 after appendClientInfo.
            sb.append("101").append(",")
                    .append(userEntity.uid).append(",")
                    .append(locationEntity.mapType).append(",")
                    .append(locationEntity.latitude).append(",")
                    .append(locationEntity.longitude).append(",")
                    .append(locationEntity.locationTime).append(",")
                    .append(locationEntity.cityCode).append(",")
                    .append(DeviceUtil.getDeviceId(context)).append(",")
                    .append(userEntity.carNo).append(",")
                    .append(userEntity.rideTypeCode)
            val appendClientInfo = appendClientInfo(sb).toString()
            return newMessage(102, appendClientInfo)
        }

        fun buildOrderMsg(context: Context, orderEntity: OrderEntity,
                          userEntity: UserEntity,
                          locationEntity: VenusLocation): NettyMsgEntity {

            val sb = StringBuilder()
            // Type 103 adds orderNo as the third field, ParamConfig.phoneType after the device id
            // and orderStatus at the end, giving 19 fields of its own and 21 in total.
            sb.append("101").append(",")
                    .append(userEntity.uid).append(",")
                    .append(orderEntity.orderNo).append(",")
                    .append(locationEntity.mapType).append(",")
                    .append(locationEntity.latitude).append(",")
                    .append(locationEntity.longitude).append(",")
                    .append(locationEntity.bearing).append(",")
                    .append(locationEntity.accuracy).append(",")
                    .append(locationEntity.altitude).append(",")
                    .append(locationEntity.speed).append(",")
                    .append(locationEntity.locationType).append(",")
                    .append(locationEntity.locationTime).append(",")
                    .append(locationEntity.cityCode).append(",")
                    .append(locationEntity.getMark()).append(",")
                    .append(DeviceUtil.getDeviceId(context)).append(",")
                    .append(ParamConfig.phoneType).append(",")
                    .append(userEntity.carNo).append(",")
                    .append(userEntity.rideTypeCode).append(",")
                    .append(orderEntity.orderStatus)
            val msgBody = appendClientInfo(sb).toString()
            return newMessage(103, msgBody)
        }

        /**
         * Appends to the caller's builder and returns it, so callers can chain toString. The
         * leading comma joins onto the caller's last field, so callers must not end with a comma
         * themselves.
         */
        private fun appendClientInfo(sb: StringBuilder): StringBuilder {
            sb.append(",")
            val pageName : String?
            if(ActivityLifecycleManager.isForeground){
                sb.append("1")
                // In the foreground the flag is 1, and the page name is the class name of the
                // entry peek returns with its dots removed, so com.app.MainActivity becomes
                // comappMainActivity. If the chain yields null, StringBuilder appends the text
                // null. In the background the flag is 0 and the page name is b.
                pageName = ActivityLifecycleManager.activityStack.peek()?.javaClass?.name?.replace(".", "")
            }else{
                pageName = "b"
                sb.append("0")
            }
            // Joins battery capacity, LocationRepository's status, mode and source, and the server
            // time with underscores. A foreground call therefore appends ,1,comappMainActivity_
            // followed by these five values.
            val customInfo = "${BaseApplication.appContext.getBatteryCapacity()}" +
                    "_${LocationRepository.getInstance().locationStatus}" +
                    "_${LocationRepository.getInstance().locationMode}" +
                    "_${LocationRepository.getInstance().locationSource}" +
                    "_${VenusTimeManager.INSTANCE.getServerTime()}"
            sb.append(",").append(pageName).append("_")
                    .append(customInfo)
            return sb
        }

        /**
         * The driver number comes from the user stored in LocationRepository, not from a
         * parameter, and the caller chooses the message type.
         */
        fun buildDriverStatusMsg(orderNo: String, msgType: Int): NettyMsgEntity {
            val jsonObject = JSONObject()
            jsonObject.put("orderNo", orderNo)
            jsonObject.put("driverNo", LocationRepository.getInstance().userEntity.uid)
            return newMessage(msgType, jsonObject.toString())
        }
    }

}
