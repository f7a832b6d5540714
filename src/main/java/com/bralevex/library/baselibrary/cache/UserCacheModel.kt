/*
 * Singleton holding the signed-in user, loaded lazily from SPUtil under the user key and kept in
 * memory afterwards. Every read goes through user, which falls back to an empty UserEntity when
 * nothing is stored, and login is judged only by a non-empty token. saveUser and clearUser write
 * storage first and then replace the cached entity, while workStatus and healthReportStatus live
 * only in memory.
 */
package com.bralevex.library.baselibrary.cache

import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.util.storage.SPUtil

/**
 * 账户信息
 */
class UserCacheModel private constructor() {
    private var userEntity: UserEntity? = null
    var workStatus = UserEntity.WorkStatus.OFFLINE
    var healthReportStatus: Int? = -1

    fun clearUser() {
        val entity = UserEntity()
        // Logging out stores an empty entity rather than removing the key, so later loads find
        // that empty entity.
        SPUtil.saveObject(SP_KEY_USER, entity)
        userEntity = entity
        healthReportStatus = -1
    }

    @get:JvmName("userValue")
    val user: UserEntity
        get() {

            var entity = userEntity
            if (entity == null) {
                entity = SPUtil.getObject(
                    SP_KEY_USER,
                    UserEntity::class.java
                )
                if (entity == null) {
                    entity = UserEntity()
                }
                userEntity = entity
            }

            return entity
        }

    @get:JvmName("isLoginValue")
    val isLogin: Boolean
        get() = user.token.isNotEmpty()

    fun getUser(): UserEntity = user

    fun isLogin(): Boolean = isLogin

    /**
     * 判断用户认证信息是否提交成功
     *
     * @return true:成功 false:失败
     */
    fun isUserAuthSuccess(): Boolean {
        val auditStatus: Int? = user.auditStatus
        val success: Int = UserEntity.AuthStatus.AUTH_SUCCESS.state
        // A missing audit status counts as not authenticated.
        return if (auditStatus == null) {
            false
        } else  auditStatus == success
    }


    fun saveUser(user: UserEntity, coverToken: Boolean = true) {
        try {
            // With coverToken false, the incoming entity takes the cached token and uid, so saving
            // other fields leaves the current session in place.
            if (!coverToken) {
                user.token = this.user.token
                user.uid = this.user.uid
            }
            SPUtil.saveObject(SP_KEY_USER, user)
            userEntity = user
        }catch (e:Exception){

        }
    }

    companion object {
        const val SP_KEY_USER = "user"
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: UserCacheModel by lazy {UserCacheModel() }

        @JvmStatic
        fun getInstance(): UserCacheModel = instance
    }
}
