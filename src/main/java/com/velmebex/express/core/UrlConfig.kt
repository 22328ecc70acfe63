/*
 * Maps a server mode and URL type to the base URLs for native API calls, web pages and agreement
 * pages. nativeHostUrl and webHostUrl take the mode as an argument. getWebsiteBaseUrl and the
 * agreement helpers read ExpressApplication.serverMode themselves. The develop-mode hosts are
 * mutable vars, so changing one alters every URL derived from it afterwards.
 */
package com.velmebex.express.core

import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.ServerMode

class UrlConfig {

    /**
     * 获取接口域名根路径(后缀"/")
     * urlType: 接口类型, 用于区分不同接口组
     */
    companion object UrlBuilder {

        /**
         * Base for develop-mode shop API URLs. It ends with a slash because the path is appended
         * directly.
         */
        var debugApiHost: String = "https://dev01-th-api.dev.example/"

        fun debugShopApiUrl(): String {
            return debugApiHost + "api/cp_shop/v1/"
        }

        const val onlineShopApiUrl = "https://api.shipping.example/api/cp_shop/v1/"

        const val trainingShopApiUrl = "https://api-711-tra.shipping.example/api/cp_shop/v1/"

        const val devLocalApiUrl = "http://192.168.0.228:8080/"

        const val onlineUserGatewayUrl = "https://user-api.shipping.example/gw/fdp/"

        const val trainingUserGatewayUrl = "https://user-api-tra.shipping.example/gw/fdp/"

        /**
         * 接口类型
         */
        const val commonUrlType = "amazon-common"
        const val shopUrlType = "amazon-shop"


        /**
         * Unknown URL types fall back to the same shop API hosts as commonUrlType, while
         * shopUrlType selects the user gateway. For example, DEVELOP with shopUrlType returns
         * debugApiShopHost followed by gw/fdp/.
         */
        fun nativeHostUrl(serverMode: ServerMode, urlType: String): String {
            when (urlType) {
                commonUrlType -> {
                    return when (serverMode) {
                        ServerMode.TRAINING -> trainingShopApiUrl
                        ServerMode.DEVELOP -> debugShopApiUrl()
                        else -> onlineShopApiUrl
                    }
                }

                shopUrlType -> {
                    return when (serverMode) {
                        ServerMode.DEVELOP -> debugUserGatewayUrl()
                        ServerMode.TRAINING -> trainingUserGatewayUrl
                        else -> onlineUserGatewayUrl
                    }
                }

                else -> {
                    return when (serverMode) {
                        ServerMode.TRAINING -> trainingShopApiUrl
                        ServerMode.DEVELOP -> debugShopApiUrl()
                        else -> onlineShopApiUrl
                    }
                }
            }
        }

        const val webCommonUrlType = "amazon-web-common"
        const val trainingDroppointUrl = "http://droppoint-ui-tra.shipping.example/#/"

        /**
         * 线上-生产环境
         */
        const val onlineDroppointUrl = "https://droppoint.shipping.example/#/"

        var devLocalWebUrl: String = "http://192.168.0.228:8080/"

        const val trainingUserApiUrl = "https://user-api-tra.shipping.example/"

        const val onlineUserApiUrl = "https://user-api.shipping.example/"

        /**
         * webCommonUrlType selects the drop-point web hosts, and any other type selects the user
         * API hosts. A mode outside the three named ones falls back to onlineDroppointUrl. Develop
         * mode uses devLocalWebUrl for both.
         */
        fun webHostUrl(serverMode: ServerMode, urlType: String): String {
            return when (urlType) {
                webCommonUrlType -> {
                    when (serverMode) {
                        ServerMode.TRAINING -> trainingDroppointUrl
                        ServerMode.DEVELOP -> devLocalWebUrl
                        else -> onlineDroppointUrl
                    }
                }
                else -> {
                    when (serverMode) {
                        ServerMode.ONLINE -> onlineUserApiUrl
                        ServerMode.TRAINING -> trainingUserApiUrl
                        ServerMode.DEVELOP -> devLocalWebUrl
                        else -> onlineDroppointUrl
                    }
                }
            }
        }

        /**
         * Host behind debugUserGatewayUrl. It ends with a slash because the gateway path is
         * appended directly.
         */
        var debugApiShopHost: String = "https://dev-01-th-gateway-app-customer.dev.example/"

        fun debugUserGatewayUrl(): String {
            return debugApiShopHost + "gw/fdp/"
        }

        const val onlineWebsiteUrl = "https://www.shipping.example"
        const val trainingWebsiteUrl = "http://www-training.shipping.example"

        /**
         * Agreement URLs join the website base with a path. For example, TRAINING mode gives
         * trainingWebsiteUrl plus /fle/agreement/happy-return/. The base has no trailing slash, so
         * each path starts with one.
         */
        fun freightAgreementUrl(): String {
            return "${getWebsiteBaseUrl()}/fle/agreement/happy-return/"
        }

        fun insuranceAgreementUrl(): String {
            return "${getWebsiteBaseUrl()}/fle/agreement/flash-care/"
        }

        fun optInsureUrl(): String {
            return "${getWebsiteBaseUrl()}/fle/agreement/box-shield/"
        }

        fun speedAgreementUrl(): String {
            return "${getWebsiteBaseUrl()}/fle/agreement/on-time-delivery/"
        }


        var official_website_debug_url: String = "http://www-test.shipping.example"

        /**
         * Unlike the host helpers above, this reads the mode from ExpressApplication.serverMode at
         * call time. Modes other than TRAINING and DEVELOP use the online site.
         */
        fun getWebsiteBaseUrl(): String {
            return when (ExpressApplication.serverMode) {
                ServerMode.TRAINING ->  trainingWebsiteUrl

                ServerMode.DEVELOP -> official_website_debug_url

                else -> onlineWebsiteUrl
            }
        }
    }
}
