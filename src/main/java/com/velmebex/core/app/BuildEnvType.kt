/*
 * The constants carry no data; only their names and declaration order tell them apart.
 */
package com.velmebex.core.app

/**
 * The environment a build is made for. AppConfigImp takes the first constant, so Online stays first.
 */
enum class BuildEnvType {
    Online, Develop, Training
}
