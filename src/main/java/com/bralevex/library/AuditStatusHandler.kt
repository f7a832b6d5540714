/*
 * Routes a user entity by audit status: processing, failed or unauthenticated states post a
 * token-expired event, any other state updates the stored user, and null does nothing.
 */
package com.bralevex.library

import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import org.greenrobot.eventbus.EventBus

object AuditStatusHandler : (UserEntity?) -> Unit {
    override fun invoke(entity: UserEntity?) {
        entity?.let {
            when (it.auditStatus) {
                // None of these three states reaches the repository, so the stored user entity
                // stays unchanged.
                UserEntity.AuthStatus.AUTH_PROCESSING.state,
                UserEntity.AuthStatus.AUTH_FAIL.state,
                UserEntity.AuthStatus.NO_AUTH.state -> {
                    EventBus.getDefault().post(TokenExpiredEvent(false))
                }
                else -> {
                    LocationRepository.instance().updateUserEntity(it, false)
                }
            }
        }
    }
}
