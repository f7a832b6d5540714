package com.bralevex.library

import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity

/**
 * 当前登录司机：用户信息与营运状态
 */
class PrincipalEntityManager private constructor() {

    companion object {
        private val sInstance: PrincipalEntityManager by lazy { PrincipalEntityManager() }

        fun getInstance(): PrincipalEntityManager {
            return sInstance
        }
    }

    fun getUserEntity(): UserEntity {
        return UserCacheModel.getInstance().getUser()
    }

    fun getWorkStatus(): UserEntity.WorkStatus? {
        return LocationRepository.getInstance().getWorkStatus()
    }
}
