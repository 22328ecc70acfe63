/*
 * TRAINING precedes DEVELOP here, the reverse of BuildEnvType, so the two enums' ordinals do not
 * line up.
 */
package com.velmebex.core.app

/**
 * The server the app talks to, picked by ExpressApplication.serverEnv ("0", "1", "2").
 */
enum class ServerMode {
    ONLINE, TRAINING, DEVELOP
}
