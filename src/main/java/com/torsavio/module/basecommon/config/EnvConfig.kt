package com.torsavio.module.basecommon.config

/**
 * 运行环境：ENV[SPUtil.getInt("env", 9)]，first 为环境编号，second 为该环境的服务地址
 * 1 开发，8 预发，5、9 生产，其余为测试
 *
 * 服务器地址取自一个设置（系统属性 lx.server，格式 host:httpPort:tcpPort），启动时读取一次，
 * 默认本机，各环境都指向它
 */
object EnvConfig {

    class Env(
        val name: String,
        val baseUrl: String,
        val webUrl: String,
        val fileUrl: String,
        val integralUrl: String,
        val tcpHost: String,
        val tcpPort: Int
    )

    private val SERVER = (System.getProperty("lx.server") ?: "127.0.0.1:8080:8081").split(":")

    private fun env(name: String): Env {
        val host = SERVER[0]
        val web = "http://$host:${SERVER[1]}"
        // 接口地址以 / 结尾（Retrofit baseUrl），H5 地址拼接时自带 /
        return Env(name, "$web/", web, "$web/", "$web/", host, SERVER[2].toInt())
    }

    @JvmField
    val ENV: List<Pair<Int, Env>> = listOf(
        "qa", "dev", "qa2", "qa3", "qa4", "pro2", "qa6", "online", "pre", "pro"
    ).mapIndexed { index, name -> Pair(index, env(name)) }
}
