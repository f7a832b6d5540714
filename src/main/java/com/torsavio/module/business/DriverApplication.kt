package com.torsavio.module.business

import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.DriverWorkViewModel
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.crash.CrashHandler
import com.bralevex.library.http.base.VenusHttpClientHelper
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.module.personmodule.model.BindAliPayModel
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.config.EnvConfig
import com.torsavio.module.basecommon.tasks.AppInitializer
import com.torsavio.module.business.presenters.EventsHandler
import com.torsavio.module.business.toptip.AppLifecycleMonitor
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * 司机端 Application：路由、依赖注入、事件、存储、网络环境、崩溃处理和页面生命周期的初始化
 */
class DriverApplication : BaseApplication() {

    private val appModule = module {
        single<LxApi> { VenusHttpClientHelper.getInstance().baseBuilder.build().create(LxApi::class.java) }
        viewModel { DriverWorkViewModel(get()) }
        viewModel { BindAliPayModel(get()) }
    }

    override fun onCreate() {
        super.onCreate()
        SPUtil.init(this)
        BuildInfoCacheModel.instance.initBuildInfo(this)
        CrashHandler.init(this)
        // 网络环境：按本地保存的 env 选择服务地址
        val env = EnvConfig.ENV[SPUtil.getInt("env", 9)].second
        EnvConfigManager.baseUrl = env.baseUrl
        EnvConfigManager.webUrl = env.webUrl
        EnvConfigManager.fileUrl = env.fileUrl
        EnvConfigManager.integralUrl = env.integralUrl
        EnvConfigManager.tcpHost = env.tcpHost
        EnvConfigManager.tcpPort = env.tcpPort
        ARouter.init(this)
        startKoin {
            androidContext(this@DriverApplication)
            modules(appModule)
        }
        EventBus.getDefault().register(EventsHandler)
        registerActivityLifecycleCallbacks(ActivityLifecycleManager)
        registerActivityLifecycleCallbacks(AppLifecycleMonitor())
        AppInitializer.initMap(this)
    }
}
