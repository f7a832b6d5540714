package com.torsavio.module.business.ui.activity

import com.bralevex.library.LxRepository
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.InputMobileActivity
import com.bralevex.library.login.RegisterActivity
import com.torsavio.module.business.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    @Test
    fun loggedOutLoadsTheConfigAndAsksForThePhoneNumber() {
        UserCacheModel.instance.clearUser()
        LxRepository.instance.setConfigLoaded(false)
        val before = server.calls("app-bff/v1/config").size

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertEquals(InputMobileActivity::class.java.name, nextStarted(splash).component!!.className)
        await("the config request") { server.calls("app-bff/v1/config").size > before }
        await("the config to be kept") { LxRepository.instance.isConfigLoaded() }
    }

    @Test
    fun loggedInButNotAuditedGoesToRegistration() {
        UserCacheModel.instance.saveUser(UserEntity().apply {
            token = "token-1"
            auditStatus = UserEntity.AuthStatus.AUTH_PROCESSING.state
        })

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertEquals(RegisterActivity::class.java.name, nextStarted(splash).component!!.className)
    }
}
