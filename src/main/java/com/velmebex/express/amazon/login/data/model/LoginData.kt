package com.velmebex.express.amazon.login.data.model

/**
 * Account type codes. None takes the value 5; the 711 account is 6.
 */
const val ACCOUNT_AMAZON = 1

/**
 * tot account.
 */
const val ACCOUNT_TOT = 2

/**
 * bigc account.
 */
const val ACCOUNT_BIGC = 3

/**
 * tnp account.
 */
const val ACCOUNT_TNP = 4

/**
 * 711 account.
 */
const val ACCOUNT_711 = 6
