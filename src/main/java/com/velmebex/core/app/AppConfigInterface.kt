/*
 * Declares what an app-specific configuration must provide: setup and teardown against the
 * Application, the host URL lookup, optional response-code handlers, the environment type, hooks
 * for going to front and back, and the locale policy. Defaults let an implementation override only
 * config, getAppHostUrl, onAppToFront and unConfig.
 */
package com.velmebex.core.app

import android.app.Activity
import android.app.Application
import net.CodeHandler as ResponseHandler

interface AppConfigInterface {

    /**
     * 配置接口
     */
    fun config(app: Application)

    /**
     * 获取应用的地址host
     *
     * @param nativeServer 是不是原生服务
     * @param urlType 请求的url类型
     */
    fun getAppHostUrl(nativeServer: Boolean = true, urlType: String = "common"): String

    /**
     * 获取特定的code 的流程拦截，特定的处理
     */
    fun specifiedCodeHandlers(): List<ResponseHandler> = emptyList()

    /**
     * 注销
     */
    fun unConfig(app: Application)

    /**
     * 获取应用的构建环境类型
     */
    val envType: BuildEnvType get() = BuildEnvType.Online

    /**
     * 应用回到前台
     */
    fun onAppToFront(lastTopActivity: Activity?)

    /**
     * 应用退到后台或者被销毁
     */
    fun onAppToBackend(lastTopActivity: Activity?){}

    /**
     * 应用的本地化是否独立开来，独立，跟随app，
     * 非独立跟随系统新加的独立app语言
     */
    val localeByApp: Boolean get() = true
}
